/*
 * Dismisses the activity's dialog if one is open, then calls
 * ChooseFrameConfirmClickListener.finishWithImages with false, the choice that keeps the images as
 * they are.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "添加": adds the images as they are.
 */
class KeepImagesClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    KeepImagesClickListener(ChooseFrameActivity activity) {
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
