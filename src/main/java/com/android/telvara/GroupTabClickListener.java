/*
 * Switches ChatListActivity to panel 1, the association group chats, while FriendTabClickListener
 * selects panel 0.
 */
package com.android.telvara;

import android.view.View;

/**
 * Shows the association group chats.
 */
class GroupTabClickListener implements View.OnClickListener {

    final ChatListActivity activity;

    GroupTabClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setDisplayPanel(1);
    }
}
