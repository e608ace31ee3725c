package com.talsavan.telvara.activity;

import android.view.View;

/**
 * "Save before leaving?" answered yes: applies the choice as the confirm button does.
 */
class ChatThemeExitDialogSecondListener implements View.OnClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeExitDialogSecondListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.onConfirmApply();
    }
}
