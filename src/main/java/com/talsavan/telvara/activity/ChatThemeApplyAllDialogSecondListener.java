package com.talsavan.telvara.activity;

import android.view.View;

/**
 * "Apply to all chats?" answered yes: the theme is saved and the screen closes.
 */
class ChatThemeApplyAllDialogSecondListener implements View.OnClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeApplyAllDialogSecondListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.applyThemeAndFinish();
    }
}
