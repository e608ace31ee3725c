package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.util.ChatBgSettings;

/**
 * The "refuse backgrounds set by the other side" switch: the chat keeps its new state.
 */
class ChatBgDenyAppliedClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgDenyAppliedClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.denyApplied = this.activity.denyAppliedSwitch.isChecked();
        ChatBgSettings.setDenyApplied(this.activity, this.activity.targetId, this.activity.denyApplied);
    }
}
