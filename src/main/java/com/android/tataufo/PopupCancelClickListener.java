/*
 * Dismisses the activity's banner popup on click; the null check means a click before any popup
 * was created does nothing.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Closes the banner popup.
 */
class PopupCancelClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    PopupCancelClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
    }
}
