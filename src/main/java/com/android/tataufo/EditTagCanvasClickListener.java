/*
 * Hides the soft keyboard through CommonUtils.hideSoftInput on each tap; the cast hands
 * EditTagActivity over as a plain Activity.
 */
package com.android.tataufo;

import android.app.Activity;

import com.android.tataufo.util.CommonUtils;

import android.view.View;

/**
 * A tap on the empty page closes the keyboard.
 */
class EditTagCanvasClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagCanvasClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftInput((Activity) this.activity);
    }
}
