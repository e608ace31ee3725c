package com.android.telvara;

import android.view.View;

/**
 * The title bar's edit button turns the conversations' edit mode on and off.
 */
class ChatListEditClickListener implements View.OnClickListener {

    final ChatListActivity activity;
    private boolean editing = false;

    ChatListEditClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.editing = !this.editing;
        if (this.editing) {
            this.activity.enterEditing();
        } else {
            this.activity.exitEditing();
        }
    }
}
