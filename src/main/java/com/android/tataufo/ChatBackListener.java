package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button (closes an open emoji panel first, as the back key does).
 */
class ChatBackListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatBackListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
