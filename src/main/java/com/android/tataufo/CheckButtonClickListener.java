/*
 * Serves both the phone-change and the sign-up screen. The constructor used sets exactly one of
 * the two activity fields, and onClick picks its branch by which field is non-null.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "获取验证码": sends a code by SMS to the number entered.
 */
class CheckButtonClickListener implements View.OnClickListener {

    final ModifyPhoneTwo modifyActivity;
    final NewRegistPhoneActivity registActivity;

    CheckButtonClickListener(ModifyPhoneTwo activity) {
        this.modifyActivity = activity;
        this.registActivity = null;
    }

    CheckButtonClickListener(NewRegistPhoneActivity activity) {
        this.modifyActivity = null;
        this.registActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.modifyActivity != null) {
            ModifyPhoneTwo a = this.modifyActivity;
            // The button is disabled and its progress shown before the request is sent, so the
            // user cannot ask for a second code while the first is pending.
            a.setCheckButtonEnabled(false);
            a.checkButtonProgress.setVisibility(View.VISIBLE);
            // With no country chosen, an empty prefix is sent. The phone text is trimmed first.
            String prefix = a.selectedCountry != null ? a.selectedCountry.getTelePrefix() : "";
            a.sendCheckCode(a.phoneEdit.getText().toString().trim(), prefix, 0);
        } else {
            NewRegistPhoneActivity a = this.registActivity;
            a.setCheckButtonEnabled(false);
            a.checkButtonProgress.setVisibility(View.VISIBLE);
            a.requestCheckCode();
        }
    }
}
