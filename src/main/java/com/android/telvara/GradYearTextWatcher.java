/*
 * Re-enables AddSchoolActivity's title-bar save action after any edit of the watched field; only
 * afterTextChanged acts, and the other two callbacks are empty.
 */
package com.android.telvara;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An edit of the field makes the entry savable again.
 */
class GradYearTextWatcher implements TextWatcher {

    final AddSchoolActivity activity;

    GradYearTextWatcher(AddSchoolActivity activity) {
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
        // Any change, including clearing the field, makes the save action clickable, and no
        // validation happens here.
        this.activity.titleBar.setRightTextClickable(true);
    }
}
