/*
 * Dismisses the activity's popup when one exists, then finishes EditTagActivity without setting a
 * result here, so changed tags are dropped.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "不保存" in the leave prompt: leaves without saving.
 */
class EditTagDiscardClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagDiscardClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.finish();
    }
}
