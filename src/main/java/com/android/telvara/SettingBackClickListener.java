/*
 * Closes the notification settings screen with finish() when the title bar's back button is
 * tapped.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class SettingBackClickListener implements View.OnClickListener {

    final NotificationSettingActivity activity;

    SettingBackClickListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
