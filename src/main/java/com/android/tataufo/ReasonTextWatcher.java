/*
 * After every edit, sets the apply page's info text to the reason's current length followed by 字,
 * e.g. 12字 for twelve characters; an empty field shows 0字.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters the join reason has.
 */
class ReasonTextWatcher implements TextWatcher {

    final ApplyToJoinActivity activity;

    ReasonTextWatcher(ApplyToJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.infoText.setText(s.length() + "字");
    }
}
