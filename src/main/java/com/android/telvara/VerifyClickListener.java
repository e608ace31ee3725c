package com.android.telvara;

import android.view.View;

/**
 * "Verify now": saves the school, then SchoolHandler opens the verification screen.
 */
class VerifyClickListener implements View.OnClickListener {

    final AddSchoolActivity activity;

    VerifyClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.checkRequiredFields() && this.activity.checkYears()) {
            this.activity.updateViewState(3);
            this.activity.verifySchool(null);
        }
    }
}
