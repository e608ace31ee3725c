/*
 * On every switch change, the switch background is set to match the checked state and the value is
 * stored under "bbsnoti".
 */
package com.android.telvara;

import android.widget.CompoundButton;

import com.android.tataufo.util.UserSession;

/**
 * Saves whether 论坛 notifications are wanted ("bbsnoti").
 */
class BbsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NotificationSettingActivity activity;

    BbsCheckListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setBackgroundResource(isChecked ? R.drawable.switch_on : R.drawable.switch_off);
        UserSession.saveSettingEnabled(this.activity, "bbsnoti", isChecked);
    }
}
