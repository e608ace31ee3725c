package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button (asks what to do with the images, as the back key does).
 */
class ChooseFrameBackClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    ChooseFrameBackClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
