/*
 * After each edit to the code field of either phone screen, updates the clear button, the
 * codeValid flag and the next button of the screen whose constructor was used.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A code of four or more characters counts as entered; the clear button shows while there is
 * text.
 */
class CheckCodeTextWatcher implements TextWatcher {

    final ModifyPhoneTwo modifyActivity;
    final NewRegistPhoneActivity registActivity;

    CheckCodeTextWatcher(ModifyPhoneTwo activity) {
        this.modifyActivity = activity;
        this.registActivity = null;
    }

    CheckCodeTextWatcher(NewRegistPhoneActivity activity) {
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
        // Outer spaces do not count. " 123 " trims to "123", whose length 3 leaves codeValid
        // false, while "1234" is valid; any non-empty trimmed text shows the clear button.
        String code = s.toString().trim();
        if (this.modifyActivity != null) {
            this.modifyActivity.clearCheckCodeButton.setVisibility(code.length() > 0 ? View.VISIBLE : View.GONE);
            this.modifyActivity.codeValid = code.length() >= 4;
            // The next button is refreshed after codeValid has been set, so its state follows the
            // new value.
            this.modifyActivity.updateNextButtonState();
        } else {
            this.registActivity.clearCheckCodeButton.setVisibility(code.length() > 0 ? View.VISIBLE : View.GONE);
            this.registActivity.codeValid = code.length() >= 4;
            this.registActivity.updateNextButton();
        }
    }
}
