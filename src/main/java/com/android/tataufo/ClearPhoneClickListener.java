/*
 * Empties the phone field of NewRegistPhoneActivity on each tap, reaching the field directly
 * through the activity given at construction.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the phone number.
 */
class ClearPhoneClickListener implements View.OnClickListener {

    final NewRegistPhoneActivity activity;

    ClearPhoneClickListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.phoneEdit.setText("");
    }
}
