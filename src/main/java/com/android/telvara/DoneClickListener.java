/*
 * Merges the photos. When that produces a bitmap, it locks the button, shows progress and starts
 * the upload.
 */
package com.android.telvara;

import com.telvara.tatalib.util.ToastUtils;

import android.view.View;

/**
 * "完成": sends the two photos, joined into one picture.
 */
class DoneClickListener implements View.OnClickListener {

    final VerifyByImageActivity activity;

    DoneClickListener(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mergeImages();
        // A null mergedBitmap counts as a failed merge: a toast is shown and the button stays
        // clickable for another try.
        if (this.activity.mergedBitmap == null) {
            ToastUtils.show(this.activity, "图片处理失败，请尝试重试", 0);
            return;
        }
        // Turning off clicks stops a second upload from starting while the first is in progress.
        v.setClickable(false);
        this.activity.doneProgress.setVisibility(View.VISIBLE);
        this.activity.doneText.setText(R.string.submitting);
        this.activity.uploadImages();
    }
}
