package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button (asks before dropping an unsaved choice).
 */
class ChatBgBackListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgBackListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
