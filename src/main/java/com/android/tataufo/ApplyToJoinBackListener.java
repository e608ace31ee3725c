/*
 * Back button handler of the join form. It finishes the screen without setting a result here.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class ApplyToJoinBackListener implements View.OnClickListener {

    final ApplyToJoinActivity activity;

    ApplyToJoinBackListener(ApplyToJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
