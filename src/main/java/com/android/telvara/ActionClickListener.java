package com.android.telvara;

import android.view.View;

/**
 * The thread's action icon opens the action sheet (report).
 */
class ActionClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    ActionClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openActionSheet();
    }
}
