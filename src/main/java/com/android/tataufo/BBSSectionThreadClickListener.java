/*
 * Opens a tapped forum thread in the discussion screen, with the thread protobuf serialised into
 * the intent. It also records which entry of posts was opened.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.DiscussionDetailActivity2;
import com.google.protobuf.nano.MessageNano;
import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;

/**
 * A tap on a thread opens it; an edit or removal comes back as request 11 for editIndex.
 */
class BBSSectionThreadClickListener implements AdapterView.OnItemClickListener {

    final BBSSectionActivity2 activity;

    BBSSectionThreadClickListener(BBSSectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ThreadInfo)) {
            return;
        }
        // Saved before leaving so the returning result can be matched to this entry; indexOf
        // compares by equality and gives -1 if posts does not hold the item.
        this.activity.editIndex = this.activity.posts.indexOf(item);
        Intent intent = new Intent(this.activity, DiscussionDetailActivity2.class);
        // ThreadInfo is a nano protobuf message, so it travels as its encoded bytes.
        intent.putExtra("key_discussion", MessageNano.toByteArray((ThreadInfo) item));
        this.activity.startActivityForResult(intent, 11);
    }
}
