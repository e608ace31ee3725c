package com.android.tataufo;

import android.view.View;

/**
 * The next arrow goes on to the school step.
 */
class PhoneNextClickListener implements View.OnClickListener {

    final NewRegistPhoneActivity activity;

    PhoneNextClickListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goToSchoolStep();
    }
}
