/*
 * Lets the enter key in the password field start the same password check as the next button.
 */
package com.android.tataufo;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key in the password field checks the password, as "下一步" does.
 */
class PasswordKeyListener implements View.OnKeyListener {

    final ModifyPhoneOne activity;

    PasswordKeyListener(ModifyPhoneOne activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key's release acts, so one press checks once; any other key returns false and
        // is left to the field.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        String password = this.activity.passwordEdit.getText().toString();
        if (password.length() > 0) {
            this.activity.inputPassword = password;
            this.activity.showProgressDialog();
            this.activity.checkPassword(password);
        }
        // Enter is consumed even when the password is empty, in which case nothing happens.
        return true;
    }
}
