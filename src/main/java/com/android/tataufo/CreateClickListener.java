/*
 * Opens PostDiscussionActivity2 for the current forum and waits for its result under request code
 * 10.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.telvara.PostDiscussionActivity2;
import com.google.protobuf.nano.MessageNano;

import android.view.View;

/**
 * Opens the post editor for this forum; the new thread comes back as request 10 ("PUBED_RESULT").
 */
class CreateClickListener implements View.OnClickListener {

    final BBSSectionActivity2 activity;

    CreateClickListener(BBSSectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, PostDiscussionActivity2.class);
        // The forum goes across as protobuf nano bytes under "FORUM_INFO"; when forumInfo is still
        // null the editor opens without it instead of failing on serialization.
        if (this.activity.forumInfo != null) {
            intent.putExtra("FORUM_INFO", MessageNano.toByteArray(this.activity.forumInfo));
        }
        this.activity.startActivityForResult(intent, 10);
    }
}
