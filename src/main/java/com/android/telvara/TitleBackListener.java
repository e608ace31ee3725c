/*
 * Sends the title bar's back tap to onBackPressed, so it behaves exactly like the device back key
 * on the check-in detail screen.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class TitleBackListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    TitleBackListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
