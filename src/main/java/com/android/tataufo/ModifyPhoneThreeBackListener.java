/*
 * Finishes ModifyPhoneThree when the title bar's back button is clicked, setting no result of its
 * own.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class ModifyPhoneThreeBackListener implements View.OnClickListener {

    final ModifyPhoneThree activity;

    ModifyPhoneThreeBackListener(ModifyPhoneThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
