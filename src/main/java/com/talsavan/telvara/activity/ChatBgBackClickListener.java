/*
 * Back button on the chat background screen; it finishes the activity directly instead of going
 * through onBackPressed, so no back-press handling on that screen runs.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * The chat background screen's back button: closes the screen.
 */
class ChatBgBackClickListener implements MyCustomTitleWidget.LeftClickListener {

    final ChangeChatBgActivity activity;

    ChatBgBackClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
