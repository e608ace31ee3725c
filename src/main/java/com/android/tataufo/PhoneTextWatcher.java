/*
 * Shared by the phone-change and sign-up screens; the constructor used leaves the other activity
 * null. Each edit trims the text, shows or hides the clear button, stores the number's validity in
 * the activity and then lets that screen update its buttons.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.tataufo.util.CommonUtils;

/**
 * Checks the phone number as it is typed: a valid number (a mainland number for +86, else at
 * least two digits) makes "send code" usable unless a countdown runs; the clear button shows
 * while there is text.
 */
class PhoneTextWatcher implements TextWatcher {

    final ModifyPhoneTwo modifyActivity;
    final NewRegistPhoneActivity registActivity;

    PhoneTextWatcher(ModifyPhoneTwo activity) {
        this.modifyActivity = activity;
        this.registActivity = null;
    }

    PhoneTextWatcher(NewRegistPhoneActivity activity) {
        this.modifyActivity = null;
        this.registActivity = activity;
    }

    /**
     * A null prefix or "+86" is judged by CommonUtils.isValidPhoneNumber. Any other prefix accepts
     * a length above one, so "12" passes and "1" fails.
     */
    static boolean isValid(String phone, String prefix) {
        if (prefix == null || "+86".equals(prefix)) {
            return CommonUtils.isValidPhoneNumber(phone);
        }
        return phone.length() > 1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = s.toString().trim();
        if (this.modifyActivity != null) {
            ModifyPhoneTwo a = this.modifyActivity;
            a.clearPhoneButton.setVisibility(phone.length() > 0 ? View.VISIBLE : View.GONE);
            // With no country selected, a null prefix is passed and the number is checked as a
            // mainland number.
            a.phoneValid = isValid(phone, a.selectedCountry != null ? a.selectedCountry.getTelePrefix() : null);
            // While the resend countdown runs, the send-code button stays disabled even for a
            // valid number.
            a.setCheckButtonEnabled(a.phoneValid && !a.resendRunning);
            a.updateNextButtonState();
        } else {
            NewRegistPhoneActivity a = this.registActivity;
            a.clearPhoneButton.setVisibility(phone.length() > 0 ? View.VISIBLE : View.GONE);
            a.phoneValid = isValid(phone, a.selectedCountry != null ? a.selectedCountry.getTelePrefix() : null);
            a.setCheckButtonEnabled(a.phoneValid && !a.resendRunning);
            a.updateNextButton();
        }
    }
}
