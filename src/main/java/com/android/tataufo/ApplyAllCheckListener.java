package com.android.tataufo;

import android.widget.CompoundButton;

/**
 * Checking "apply to all chats" makes the choice confirmable even without a new background.
 */
class ApplyAllCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ChangeChatBgActivity activity;

    ApplyAllCheckListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.updateConfirmEnabled(this.activity.getSelectedIndex());
    }
}
