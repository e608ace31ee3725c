/*
 * Reacts only to the back key: on its down event the reminder is dismissed if it is showing, and
 * the event is consumed even when no reminder shows. The up event and every other key return false
 * and pass on.
 */
package com.android.tataufo;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key while the rating reminder has focus closes the reminder.
 */
class RemindKeyListener implements View.OnKeyListener {

    final HisHomepageEditActivity activity;
    private final View remindView;

    RemindKeyListener(HisHomepageEditActivity activity, View remindView) {
        this.activity = activity;
        this.remindView = remindView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.activity.rateRemindPopup != null && this.activity.rateRemindPopup.isShowing()) {
                this.activity.rateRemindPopup.dismiss();
            }
            return true;
        }
        return false;
    }
}
