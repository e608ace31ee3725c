/*
 * Switches NewRegistPhoneActivity's password field between masked and visible input, keeping the
 * cursor in place.
 */
package com.android.tataufo;

import android.text.InputType;
import android.view.View;

/**
 * The eye icon shows or hides the password.
 */
class TogglePasswordClickListener implements View.OnClickListener {

    final NewRegistPhoneActivity activity;

    TogglePasswordClickListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The variation is tested with a mask because the input type also holds the text class
        // bits.
        boolean visible = (this.activity.passwordEdit.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        // The cursor end is saved before the type changes and set again afterwards; max(0, …)
        // turns -1 (no selection) into 0.
        int selection = this.activity.passwordEdit.getSelectionEnd();
        this.activity.passwordEdit.setInputType(visible
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.activity.passwordEdit.setSelection(Math.max(0, selection));
    }
}
