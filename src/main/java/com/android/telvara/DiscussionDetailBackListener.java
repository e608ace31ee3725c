package com.android.telvara;

import android.view.View;

/**
 * The thread's back button: does what the back key does there (closes its panels first).
 */
class DiscussionDetailBackListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    DiscussionDetailBackListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
