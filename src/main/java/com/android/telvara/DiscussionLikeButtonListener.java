/*
 * Handles the like button on the thread's first post. The thread's creator only gets a toast;
 * anyone else toggles the like through post_like, using the state captured when this listener was
 * created.
 */
package com.android.telvara;

import android.view.View;
import android.widget.Toast;

class DiscussionLikeButtonListener implements View.OnClickListener {
    final DiscussionDetailActivity activity;
    private final boolean nowState;

    DiscussionLikeButtonListener(DiscussionDetailActivity activity, boolean nowState) {
        this.activity = activity;
        this.nowState = nowState;
    }

    public void onClick(View v) {
        if (this.activity.userID == this.activity.discussion.getCreated_by_id()) {
            Toast.makeText(this.activity, "自己不能赞哦~", Toast.LENGTH_SHORT).show();
        } else {
            this.activity.post_like(this.nowState, this.activity.discussionpost);
        }
    }
}
