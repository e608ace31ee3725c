/*
 * Starts taking the series into use through addFrame, asking for a success toast.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "添加": takes the series into use, unless it already is.
 */
class FrameDetailAddClickListener implements View.OnClickListener {

    final FrameDetailActivity activity;

    FrameDetailAddClickListener(FrameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.frame == null || this.activity.frame.isUse()) {
            return;
        }
        // The style id is narrowed to int for addFrame. Passing true makes the handler toast
        // "添加成功".
        this.activity.addFrame((int) this.activity.frame.getStyleId(), true);
    }
}
