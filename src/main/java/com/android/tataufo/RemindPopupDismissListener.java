package com.android.tataufo;

import android.widget.PopupWindow;

/**
 * The rating reminder closed: it gives the key focus back to the page.
 */
class RemindPopupDismissListener implements PopupWindow.OnDismissListener {

    final HisHomepageEditActivity activity;

    RemindPopupDismissListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (this.activity.rateRemindPopup != null) {
            this.activity.rateRemindPopup.setFocusable(false);
        }
    }
}
