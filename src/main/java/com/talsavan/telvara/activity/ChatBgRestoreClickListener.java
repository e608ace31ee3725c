/*
 * Resets the chat background to the default for the current target and confirms it with a toast.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.R;
import com.talsavan.telvara.util.ChatBgSettings;
import com.talsavan.telvara.util.ToastHelper;

/**
 * Restores the default background: the chosen picture is forgotten.
 */
class ChatBgRestoreClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgRestoreClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both the in-memory choice and the stored setting for targetId are cleared, so the screen
        // and later reads of the setting agree.
        this.activity.selectedBgPath = null;
        ChatBgSettings.setBgPath(this.activity, this.activity.targetId, null);
        ToastHelper.show(R.string.chat_bg_restored);
    }
}
