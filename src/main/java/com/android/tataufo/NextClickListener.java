package com.android.tataufo;

import android.view.View;

/**
 * "下一步": checks the account password before the new number can be entered.
 */
class NextClickListener implements View.OnClickListener {

    final ModifyPhoneOne activity;

    NextClickListener(ModifyPhoneOne activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.inputPassword = this.activity.passwordEdit.getText().toString();
        if (this.activity.inputPassword.length() == 0) {
            return;
        }
        this.activity.showProgressDialog();
        this.activity.checkPassword(this.activity.inputPassword);
    }
}
