/*
 * Asks the frame chooser to rotate its current image, passing true to pick the clockwise
 * direction.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Turns the shown image a quarter clockwise.
 */
class RotateCwClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    RotateCwClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.rotateCurrentImage(true);
    }
}
