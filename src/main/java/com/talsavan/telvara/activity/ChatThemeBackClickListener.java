package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * The theme screen's back button (asks before dropping an unsaved choice).
 */
class ChatThemeBackClickListener implements MyCustomTitleWidget.LeftClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeBackClickListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
