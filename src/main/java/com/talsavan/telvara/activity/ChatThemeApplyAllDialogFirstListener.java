package com.talsavan.telvara.activity;

import android.view.View;

/**
 * "Apply to all chats?" answered no: the popup closes and the choice stays open.
 */
class ChatThemeApplyAllDialogFirstListener implements View.OnClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeApplyAllDialogFirstListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
    }
}
