/*
 * Starts the camera through the activity with request code 43; the first photo's listener uses 42.
 */
package com.android.telvara;

import android.view.View;

/**
 * Takes the second photo (request 43).
 */
class Mask2ClickListener implements View.OnClickListener {

    final VerifyByImageActivity activity;

    Mask2ClickListener(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.launchCamera(43);
    }
}
