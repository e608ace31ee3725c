/*
 * Hands the thread's main post to the activity's likeDiscussion on click; until discussMain is
 * set, the click does nothing.
 */
package com.android.telvara;

import android.view.View;

/**
 * The thread's like button.
 */
class LikeClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    LikeClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.discussMain != null) {
            this.activity.likeDiscussion(this.activity.discussMain);
        }
    }
}
