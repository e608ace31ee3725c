package com.talsavan.telvara.activity;

import android.widget.CompoundButton;

/**
 * Checking "apply to all chats" makes the choice confirmable even without a new theme.
 */
class ChatThemeApplyAllCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ChangeChatThemeActivity activity;

    ChatThemeApplyAllCheckedListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.updateApplyAll(this.activity.getSelectedIndex());
    }
}
