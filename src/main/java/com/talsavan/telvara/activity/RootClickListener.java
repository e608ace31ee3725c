/*
 * Hides the soft keyboard of ProfileAddTagActivity's input field when the root view is tapped, and
 * takes focus off that field.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击输入框以外的空白处：收起键盘
 */
class RootClickListener implements View.OnClickListener {
    private final ProfileAddTagActivity activity;

    RootClickListener(ProfileAddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.etAdd.getWindowToken(), 0);
        }
        // Runs whether or not the input method service was found, so focus is always cleared.
        activity.etAdd.clearFocus();
    }
}
