/*
 * Shows the refresh spinner once, on the first layout pass of the view it listens to, and then
 * detaches itself. It uses ChatListFrag's shared firstLoad flag to run only once.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

/**
 * 第一次布局完成后显示刷新圈（此时会话列表正在加载），之后不再处理。
 */
class ChatListLayoutChangeListener implements View.OnLayoutChangeListener {
    private final ChatListFrag frag;

    ChatListLayoutChangeListener(ChatListFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Clearing the shared flag keeps the spinner from being started twice if another layout
        // event arrives in the same pass.
        if (frag.firstLoad) {
            frag.firstLoad = false;
            frag.refreshLayout.setRefreshing(true);
            // Removing the listener here means later layout passes cost nothing.
            v.removeOnLayoutChangeListener(this);
        }
    }
}
