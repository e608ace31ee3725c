/*
 * Closes the screen without setting a result in this listener.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class FateItemBackClickListener implements View.OnClickListener {

    final ChooseFateItemActivity activity;

    FateItemBackClickListener(ChooseFateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
