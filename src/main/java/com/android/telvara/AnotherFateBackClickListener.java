/*
 * Finishes the activity it was built with, which closes the screen and returns to the one below
 * it.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class AnotherFateBackClickListener implements View.OnClickListener {

    final ChooseAnotherFateActivity activity;

    AnotherFateBackClickListener(ChooseAnotherFateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
