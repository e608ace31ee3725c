/*
 * On each change of the 社团 notification switch, swaps its background between the on and off
 * pictures and saves the new state under the "signoti" setting through UserSession.
 */
package com.android.telvara;

import android.widget.CompoundButton;

import com.android.tataufo.util.UserSession;

/**
 * Saves whether 社团 notifications are wanted ("signoti").
 */
class SigCheckListener implements CompoundButton.OnCheckedChangeListener {

    final NotificationSettingActivity activity;

    SigCheckListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setBackgroundResource(isChecked ? R.drawable.switch_on : R.drawable.switch_off);
        UserSession.saveSettingEnabled(this.activity, "signoti", isChecked);
    }
}
