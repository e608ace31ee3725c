/*
 * Sends the title bar's back button through onBackPressed, so it acts like the device back key.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class PathBackClickListener implements View.OnClickListener {

    final VerifyPathActivity activity;

    PathBackClickListener(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
