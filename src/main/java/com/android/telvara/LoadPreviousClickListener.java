/*
 * Tapping the header above the comments calls the activity's reloadComments; the listener keeps no
 * state of its own.
 */
package com.android.telvara;

import android.view.View;

/**
 * "加载之前的评论" above the comments.
 */
class LoadPreviousClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    LoadPreviousClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.reloadComments();
    }
}
