/*
 * Serves both the phone-change and the sign-up screens. The constructor used leaves the other
 * activity null, and afterTextChanged branches on which one is set.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Follows the password as it is typed: on the phone change the next button needs any password,
 * on sign-up at least six characters.
 */
class PasswordTextWatcher implements TextWatcher {

    final ModifyPhoneOne modifyActivity;
    final NewRegistPhoneActivity registActivity;

    PasswordTextWatcher(ModifyPhoneOne activity) {
        this.modifyActivity = activity;
        this.registActivity = null;
    }

    PasswordTextWatcher(NewRegistPhoneActivity activity) {
        this.modifyActivity = null;
        this.registActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.modifyActivity != null) {
            // The clear icon is shown only while the field holds text.
            this.modifyActivity.clearPasswordIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            this.modifyActivity.updateNextButton();
        } else {
            // Validity is stored before updateNextButton reads it; for example, five characters
            // give false and six give true.
            this.registActivity.passwordValid = s.length() >= 6;
            this.registActivity.updateNextButton();
        }
    }
}
