/*
 * Closes the activity's dialog if one is open, then hands over to the confirm listener's static
 * finish routine with true.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "保存并添加": saves the framed images and adds them.
 */
class SaveFramesClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    SaveFramesClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // dialog may be null when none has been shown.
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        ChooseFrameConfirmClickListener.finishWithImages(this.activity, true);
    }
}
