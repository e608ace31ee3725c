/*
 * Dismisses the admin popup when one exists, and the null check makes a tap harmless before the
 * menu was ever shown.
 */
package com.android.telvara;

import android.view.View;

/**
 * A tap beside the admin menu closes it.
 */
class PopupDismissListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    PopupDismissListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
    }
}
