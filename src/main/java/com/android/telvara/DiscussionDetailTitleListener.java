package com.android.telvara;

import android.view.View;

/**
 * A tap on the thread's title bar scrolls back to the top.
 */
class DiscussionDetailTitleListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    DiscussionDetailTitleListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.commentList.setSelection(0);
    }
}
