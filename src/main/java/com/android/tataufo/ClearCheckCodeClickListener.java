/*
 * Empties the code field of NewRegistPhoneActivity when its clear button is tapped.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the code.
 */
class ClearCheckCodeClickListener implements View.OnClickListener {

    final NewRegistPhoneActivity activity;

    ClearCheckCodeClickListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.checkCodeEdit.setText("");
    }
}
