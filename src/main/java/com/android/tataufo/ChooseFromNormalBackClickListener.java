/*
 * Finishes ChooseFromNormalActivity when the title bar's back button is tapped, without setting a
 * result here.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class ChooseFromNormalBackClickListener implements View.OnClickListener {

    final ChooseFromNormalActivity activity;

    ChooseFromNormalBackClickListener(ChooseFromNormalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
