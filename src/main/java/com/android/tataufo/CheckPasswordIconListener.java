/*
 * Flips ModifyPhoneOne's passwordVisible flag and switches the password field's input type between
 * visible and hidden password text.
 */
package com.android.tataufo;

import android.text.InputType;
import android.view.View;

/**
 * The eye icon shows or hides the password.
 */
class CheckPasswordIconListener implements View.OnClickListener {

    final ModifyPhoneOne activity;

    CheckPasswordIconListener(ModifyPhoneOne activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.passwordVisible = !this.activity.passwordVisible;
        // Changing the input type can move the cursor, so the selection end is saved and put back.
        // A negative value, as returned when there is no selection, becomes 0.
        int selection = this.activity.passwordEdit.getSelectionEnd();
        this.activity.passwordEdit.setInputType(this.activity.passwordVisible
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.activity.passwordEdit.setSelection(Math.max(0, selection));
    }
}
