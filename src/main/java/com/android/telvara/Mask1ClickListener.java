/*
 * Starts the camera through the activity with request code 42; the second photo's listener uses
 * 43.
 */
package com.android.telvara;

import android.view.View;

/**
 * Takes the first photo (request 42).
 */
class Mask1ClickListener implements View.OnClickListener {

    final VerifyByImageActivity activity;

    Mask1ClickListener(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.launchCamera(42);
    }
}
