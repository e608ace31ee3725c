/*
 * Starts binding the new phone number. Once both the phone and the code are valid, it copies the
 * trimmed number and the selected country's prefix into the activity. It then shows the progress
 * dialog and calls queryPhoneStatus.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "下一步": binds the new number with its code.
 */
class ModifyPhoneNextListener implements View.OnClickListener {

    final ModifyPhoneTwo activity;

    ModifyPhoneNextListener(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        next(this.activity);
    }

    /** Shared with CheckCodeKeyListener. */
    static void next(ModifyPhoneTwo activity) {
        // Invalid input is ignored silently: no dialog and no request.
        if (!activity.phoneValid || !activity.codeValid) {
            return;
        }
        activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
        // With no country selected, the prefix is an empty string.
        activity.countryPrefix = activity.selectedCountry != null ? activity.selectedCountry.getTelePrefix() : "";
        activity.showProgressDialog();
        activity.queryPhoneStatus();
    }
}
