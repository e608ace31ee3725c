/*
 * Title bar confirm button on the chat theme screen; it runs the same onConfirmApply path that the
 * exit dialog's "yes" uses.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * The title bar's confirm: applies the chosen theme.
 */
class ChatThemeConfirmClickListener implements MyCustomTitleWidget.RightClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeConfirmClickListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onConfirmApply();
    }
}
