package com.android.telvara;

import android.view.View;
import android.widget.ToggleButton;

/**
 * A tap on the 私信 switch shows its new state at once (ChatCheckListener saves it).
 */
class ChatClickListener implements View.OnClickListener {

    final NotificationSettingActivity activity;

    ChatClickListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setBackgroundResource(((ToggleButton) v).isChecked() ? R.drawable.switch_on : R.drawable.switch_off);
    }
}
