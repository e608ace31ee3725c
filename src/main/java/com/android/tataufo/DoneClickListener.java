/*
 * Finishes ModifyPhoneThree on a tap, returning to whatever screen lies below it in the back
 * stack.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "完成" closes the last step.
 */
class DoneClickListener implements View.OnClickListener {

    final ModifyPhoneThree activity;

    DoneClickListener(ModifyPhoneThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
