/*
 * Closes the event detail screen with finish() when the title bar's back button is tapped.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class SigEventBackListener implements View.OnClickListener {

    final SigEventDetailActivity activity;

    SigEventBackListener(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
