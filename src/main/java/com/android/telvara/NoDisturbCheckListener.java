package com.android.telvara;

import android.widget.CompoundButton;

/**
 * The main switch: on turns every kind of notification on and locks the single switches, off
 * lets them be set one by one.
 */
class NoDisturbCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NotificationSettingActivity activity;

    NoDisturbCheckListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setBackgroundResource(isChecked ? R.drawable.switch_on : R.drawable.switch_off);
        this.activity.setNotificationEnabled(isChecked);
    }
}
