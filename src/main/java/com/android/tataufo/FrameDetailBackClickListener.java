/*
 * Back button of the frame detail screen: it finishes the screen without setting a result.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class FrameDetailBackClickListener implements View.OnClickListener {

    final FrameDetailActivity activity;

    FrameDetailBackClickListener(FrameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
