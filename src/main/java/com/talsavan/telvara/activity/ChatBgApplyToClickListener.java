package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.util.ChatBgSettings;

/**
 * The "apply to the other side too" switch: the chat keeps its new state.
 */
class ChatBgApplyToClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgApplyToClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.applyTo = this.activity.applyToSwitch.isChecked();
        ChatBgSettings.setApplyTo(this.activity, this.activity.targetId, this.activity.applyTo);
    }
}
