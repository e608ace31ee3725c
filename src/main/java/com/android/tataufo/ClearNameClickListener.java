/*
 * Empties the real-name field of NameVerifyActivity on each tap by writing an empty string into
 * it.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the real name.
 */
class ClearNameClickListener implements View.OnClickListener {

    final NameVerifyActivity activity;

    ClearNameClickListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.realNameEdit.setText("");
    }
}
