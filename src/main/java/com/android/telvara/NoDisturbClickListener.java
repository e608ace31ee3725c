package com.android.telvara;

import android.view.View;
import android.widget.ToggleButton;

/**
 * A tap on the main switch shows its new state at once (NoDisturbCheckListener saves it).
 */
class NoDisturbClickListener implements View.OnClickListener {

    final NotificationSettingActivity activity;

    NoDisturbClickListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setBackgroundResource(((ToggleButton) v).isChecked() ? R.drawable.switch_on : R.drawable.switch_off);
    }
}
