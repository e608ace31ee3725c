/*
 * Empties the code field of ModifyPhoneTwo when its clear button is tapped.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the code.
 */
class ClearCheckCodeListener implements View.OnClickListener {

    final ModifyPhoneTwo activity;

    ClearCheckCodeListener(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.checkCodeEdit.setText("");
    }
}
