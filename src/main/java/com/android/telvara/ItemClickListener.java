package com.android.telvara;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.FeedReply;

/**
 * A tap on a reply: the user's own reply offers deleting it (ActionSheetActivity, request 80);
 * another's starts an answer to its writer and scrolls to it once the keyboard is up.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final TrendsDetailActivity activity;

    ItemClickListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - this.activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= this.activity.replies.size()) {
            return;
        }
        FeedReply reply = this.activity.replies.get(index);
        if (String.valueOf(this.activity.currentUserId).equals(reply.getUser_id())) {
            this.activity.replyIndex = index;
            Intent intent = new Intent(this.activity, ActionSheetActivity.class);
            intent.putExtra("bbs_action_page", 30);
            this.activity.startActivityForResult(intent, 80);
            return;
        }
        this.activity.updateInputHint(Long.parseLong(reply.getUser_id()), reply.getUser_name(), true);
        this.activity.inputKeyboard.requestInput();
        this.activity.scrollTarget = position;
        this.activity.scrollPending = true;
    }
}
