package com.android.tataufo;

import android.view.View;

/**
 * Shows the next image, with its own series and frame selected.
 */
class NextImageClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    NextImageClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrevImageClickListener.showImage(this.activity, this.activity.currentIndex + 1);
    }
}
