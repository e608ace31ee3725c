package com.android.telvara;

import io.rong.imkit.RongIM;

/**
 * The chat library's unread count changed: the conversation list is read again so its counts
 * stay right.
 */
class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

    final ChatListActivity activity;

    UnreadCountListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageIncreased(int count) {
        this.activity.handler.sendEmptyMessage(ChatListHandler.MSG_UNREAD_CHANGED);
    }
}
