/*
 * Switches ChatListActivity to panel 0, the private conversations, while GroupTabClickListener
 * selects panel 1.
 */
package com.android.telvara;

import android.view.View;

/**
 * Shows the private conversations.
 */
class FriendTabClickListener implements View.OnClickListener {

    final ChatListActivity activity;

    FriendTabClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setDisplayPanel(0);
    }
}
