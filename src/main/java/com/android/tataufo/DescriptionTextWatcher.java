/*
 * Updates AssociationDescriptionActivity's counter with the characters left out of 140 after every
 * edit; only afterTextChanged does any work.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 140 characters are left (never below 0).
 */
class DescriptionTextWatcher implements TextWatcher {

    final AssociationDescriptionActivity activity;

    DescriptionTextWatcher(AssociationDescriptionActivity activity) {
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
        // E.g. 25 characters give 115 left; 150 characters would give -10, which is clamped to 0.
        int left = 140 - s.length();
        if (left < 0) {
            left = 0;
        }
        this.activity.countView.setText("还可输入 " + left + " 字");
    }
}
