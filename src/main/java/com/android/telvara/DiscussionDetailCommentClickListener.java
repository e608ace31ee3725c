package com.android.telvara;

import android.view.View;

/**
 * The thread's comment button starts a comment on the thread itself.
 */
class DiscussionDetailCommentClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    DiscussionDetailCommentClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startPostComment();
    }
}
