/*
 * Handles the enter key in the code field of either the phone-change or the sign-up screen,
 * whichever constructor was used.
 */
package com.android.tataufo;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key in the code field goes on to the next step, as the next button does.
 */
class CheckCodeKeyListener implements View.OnKeyListener {

    final ModifyPhoneTwo modifyActivity;
    final NewRegistPhoneActivity registActivity;

    CheckCodeKeyListener(ModifyPhoneTwo activity) {
        this.modifyActivity = activity;
        this.registActivity = null;
    }

    CheckCodeKeyListener(NewRegistPhoneActivity activity) {
        this.modifyActivity = null;
        this.registActivity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of enter is acted on, so one press moves on once. Other keys return
        // false and reach the field as usual.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (this.modifyActivity != null) {
            // The next step runs only when every input is valid; the sign-up screen also needs a
            // valid password.
            if (this.modifyActivity.phoneValid && this.modifyActivity.codeValid) {
                ModifyPhoneNextListener.next(this.modifyActivity);
            }
        } else if (this.registActivity.phoneValid && this.registActivity.passwordValid && this.registActivity.codeValid) {
            this.registActivity.goToSchoolStep();
        }
        // Enter is consumed even when the inputs are not valid, so the field does not get it.
        return true;
    }
}
