/*
 * Pull-to-refresh for the conversation list. Completion is signalled right after
 * refreshConversationList returns, without waiting for any result.
 */
package com.android.telvara;

import com.android.tataufo.widget.MyListView;

/**
 * Pulling the conversation list reads the conversations again.
 */
class ConversationRefreshListener implements MyListView.OnRefreshListener {

    final ChatListActivity activity;

    ConversationRefreshListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.refreshConversationList();
        this.activity.conversationList.onRefreshComplete();
    }
}
