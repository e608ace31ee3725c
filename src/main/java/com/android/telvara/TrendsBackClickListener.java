package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button (the caller gets the changed item back, as with the back key).
 */
class TrendsBackClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    TrendsBackClickListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
