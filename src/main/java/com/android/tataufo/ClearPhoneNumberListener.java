/*
 * Empties the phone field of ModifyPhoneTwo on each tap, reaching the field directly through the
 * activity given at construction.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the phone number.
 */
class ClearPhoneNumberListener implements View.OnClickListener {

    final ModifyPhoneTwo activity;

    ClearPhoneNumberListener(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.phoneEdit.setText("");
    }
}
