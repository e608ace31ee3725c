/*
 * Closes the phone book screen directly with finish, which skips any onBackPressed handling the
 * screen has.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class PhonebookBackClickListener implements View.OnClickListener {

    final PhonebookActivity activity;

    PhonebookBackClickListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
