/*
 * Reloads friend trends from the beginning on pull-to-refresh; the true flag is what separates
 * this from the scroll listener's next-page load.
 */
package com.talsavan.telvara.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新好友动态：从第 1 页重新加载
 */
class TrendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final FriendTrendsFrag frag;

    TrendsRefreshListener(FriendTrendsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh() {
        FriendTrendsFrag.loadFeedsOf(frag, true);
    }
}
