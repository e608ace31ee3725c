/*
 * Finishes ModifyPhoneOne when the title bar's back button is clicked, setting no result of its
 * own.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class ModifyPhoneOneBackListener implements View.OnClickListener {

    final ModifyPhoneOne activity;

    ModifyPhoneOneBackListener(ModifyPhoneOne activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
