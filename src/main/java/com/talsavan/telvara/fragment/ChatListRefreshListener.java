/*
 * Forwards each pull-to-refresh gesture on the chat list to ChatListFrag.refreshConversations, and
 * does nothing else.
 */
package com.talsavan.telvara.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新会话列表
 */
class ChatListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ChatListFrag frag;

    ChatListRefreshListener(ChatListFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh() {
        frag.refreshConversations();
    }
}
