/*
 * Delegates the title bar's back button to the activity's onBackPressed, so a click behaves like
 * the device back key.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class NameVerifyBackListener implements View.OnClickListener {

    final NameVerifyActivity activity;

    NameVerifyBackListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
