/*
 * Closes the phone book binding screen without setting a result.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class BindingBackListener implements View.OnClickListener {

    final BindingPhonebookActivity activity;

    BindingBackListener(BindingPhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
