/*
 * Hides the soft keyboard through CommonUtils.hideSoftInput on a tap, the same action
 * EditTagCanvasClickListener takes for the page.
 */
package com.android.tataufo;

import android.app.Activity;

import com.android.tataufo.util.CommonUtils;

import android.view.View;

/**
 * A tap on the title bar closes the keyboard.
 */
class EditTagTitleClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagTitleClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftInput((Activity) this.activity);
    }
}
