package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button (the caller gets the changed item back, as with the back key).
 */
class BackClickListener3 implements View.OnClickListener {

    final TrendsDetailActivity activity;

    BackClickListener3(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
