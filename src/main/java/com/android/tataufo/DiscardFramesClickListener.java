/*
 * Closes the activity's dialog when one exists, then finishes ChooseFrameActivity through
 * ChooseFrameConfirmClickListener.finishWithImages, the confirm button's finishing path, with its
 * flag set to false.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "不保存": adds the images without the frames and turns.
 */
class DiscardFramesClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    DiscardFramesClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        ChooseFrameConfirmClickListener.finishWithImages(this.activity, false);
    }
}
