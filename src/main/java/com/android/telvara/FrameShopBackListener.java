package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button; the chosen series are already set as the result.
 */
class FrameShopBackListener implements View.OnClickListener {

    final FrameShopActivity activity;

    FrameShopBackListener(FrameShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
