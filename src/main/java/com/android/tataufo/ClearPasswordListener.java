/*
 * Empties the password field of ModifyPhoneOne on each tap by setting its text to an empty string.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the password.
 */
class ClearPasswordListener implements View.OnClickListener {

    final ModifyPhoneOne activity;

    ClearPasswordListener(ModifyPhoneOne activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.passwordEdit.setText("");
    }
}
