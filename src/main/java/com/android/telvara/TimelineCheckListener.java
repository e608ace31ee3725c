/*
 * Keeps the timeline-notification switch's look and its stored setting in step: each change picks
 * the on or off drawable and saves the choice under "timelinenoti".
 */
package com.android.telvara;

import android.widget.CompoundButton;

import com.android.tataufo.util.UserSession;

/**
 * Saves whether 动态 notifications are wanted ("timelinenoti").
 */
class TimelineCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NotificationSettingActivity activity;

    TimelineCheckListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setBackgroundResource(isChecked ? R.drawable.switch_on : R.drawable.switch_off);
        UserSession.saveSettingEnabled(this.activity, "timelinenoti", isChecked);
    }
}
