/*
 * Dismisses the activity's popup if one exists; the tap does nothing else.
 */
package com.android.telvara;

import android.view.View;

/**
 * The tips popup's cancel: nothing is sent.
 */
class CancelListener implements View.OnClickListener {

    final ChooseFateItemActivity activity;

    CancelListener(ChooseFateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
    }
}
