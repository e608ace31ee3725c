package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button (the caller gets the changed post back, as with the back key).
 */
class SigNewsBackClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    SigNewsBackClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
