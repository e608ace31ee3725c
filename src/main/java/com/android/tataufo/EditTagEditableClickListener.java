package com.android.tataufo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.View;

/**
 * A tap on the chosen tags puts the cursor into the tag input and opens the keyboard.
 */
class EditTagEditableClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagEditableClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.tagInput.isEnabled()) {
            this.activity.tagInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this.activity.tagInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
