/*
 * A click on the back arrow acts like the system back key by calling the activity's onBackPressed.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The back arrow.
 */
class PhoneBackClickListener implements View.OnClickListener {

    final NewRegistPhoneActivity activity;

    PhoneBackClickListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
