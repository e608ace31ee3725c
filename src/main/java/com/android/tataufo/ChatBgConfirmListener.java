package com.android.tataufo;

import android.view.View;

/**
 * The title bar's confirm: applies the chosen background.
 */
class ChatBgConfirmListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgConfirmListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.confirmApply();
    }
}
