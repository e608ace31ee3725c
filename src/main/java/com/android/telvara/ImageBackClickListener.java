package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button (asks before dropping taken photos).
 */
class ImageBackClickListener implements View.OnClickListener {

    final VerifyByImageActivity activity;

    ImageBackClickListener(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
