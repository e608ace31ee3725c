/*
 * Starts the friend chooser from the chat list when 选择好友 is tapped; it is started without a
 * request code, so no answer comes back here.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.FriendChooserActivity;

import android.view.View;

/**
 * "选择好友" opens the friend chooser to start a conversation.
 */
class SelectFriendClickListener implements View.OnClickListener {

    final ChatListActivity activity;

    SelectFriendClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, FriendChooserActivity.class));
    }
}
