/*
 * Forwards a tap on the title bar's save button to the screen's submitSchool, passing null as its
 * argument.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's save button.
 */
class SaveClickListener implements View.OnClickListener {

    final AddSchoolActivity activity;

    SaveClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitSchool(null);
    }
}
