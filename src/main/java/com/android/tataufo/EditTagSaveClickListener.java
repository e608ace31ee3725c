package com.android.tataufo;

import android.view.View;

/**
 * "保存" in the leave prompt: saves the tags as the finish button does.
 */
class EditTagSaveClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagSaveClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        if (this.activity.association != null) {
            this.activity.saveIfChanged();
        } else {
            this.activity.submit();
        }
    }
}
