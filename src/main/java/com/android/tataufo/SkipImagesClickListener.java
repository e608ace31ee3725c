/*
 * Closes the frame chooser with RESULT_CANCELED, dismissing its dialog first if one exists.
 */
package com.android.tataufo;

import android.app.Activity;
import android.view.View;

/**
 * "不添加": leaves without adding the images.
 */
class SkipImagesClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    SkipImagesClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        // The result must be set before the activity finishes, or the caller will not receive it.
        this.activity.setResult(Activity.RESULT_CANCELED);
        ChooseFrameActivity.callSuperOnBackPressed(this.activity);
    }
}
