package com.android.tataufo;

import android.view.View;

/**
 * Hides the rotation arrow shortly after a turn.
 */
class HideRotateIndicatorRunnable implements Runnable {

    final ChooseFrameActivity activity;

    HideRotateIndicatorRunnable(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.rotateIndicator.setVisibility(View.GONE);
    }
}
