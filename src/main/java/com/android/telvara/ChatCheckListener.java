/*
 * Persists the 私信 notification switch each time its checked state changes, and redraws the switch
 * to match.
 */
package com.android.telvara;

import android.widget.CompoundButton;

import com.android.tataufo.util.UserSession;

/**
 * Saves whether 私信 notifications are wanted ("chatnoti").
 */
class ChatCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NotificationSettingActivity activity;

    ChatCheckListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Drawn here as well as on click, so setChecked calls made in code also update the
        // background.
        buttonView.setBackgroundResource(isChecked ? R.drawable.switch_on : R.drawable.switch_off);
        UserSession.saveSettingEnabled(this.activity, "chatnoti", isChecked);
    }
}
