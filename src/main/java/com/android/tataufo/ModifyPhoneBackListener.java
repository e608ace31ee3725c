/*
 * Finishes ModifyPhoneTwo when the title bar's back button is clicked, setting no result of its
 * own.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class ModifyPhoneBackListener implements View.OnClickListener {

    final ModifyPhoneTwo activity;

    ModifyPhoneBackListener(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
