/*
 * Asks the frame chooser to rotate its current image, passing false to pick the counter-clockwise
 * direction.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Turns the shown image a quarter counter-clockwise.
 */
class RotateCcwClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    RotateCcwClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.rotateCurrentImage(false);
    }
}
