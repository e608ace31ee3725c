/*
 * Opens LikedMemberActivity for the thread the detail screen shows, passing the thread id under
 * activityId and isFromDiscussion set to true.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.LikedMemberActivity;

/**
 * The "more" avatar opens everyone who liked the thread.
 */
class MoreLikersClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    MoreLikersClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, LikedMemberActivity.class);
        // The id is stored as a String extra, not a long.
        intent.putExtra("activityId", String.valueOf(this.activity.threadId));
        intent.putExtra("isFromDiscussion", true);
        this.activity.startActivity(intent);
    }
}
