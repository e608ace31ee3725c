/*
 * Keeps the name-clear button in step with the real-name field. Only afterTextChanged acts: any
 * text shows the button, and an empty field hides it with GONE, so it also gives up its space.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The clear button shows while the real name has text.
 */
class RealNameTextWatcher implements TextWatcher {

    final NameVerifyActivity activity;

    RealNameTextWatcher(NameVerifyActivity activity) {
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
        this.activity.clearNameButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
