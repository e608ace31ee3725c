/*
 * Pull-down callback from the swipe layout that delegates straight to
 * DiscoveryActivity.refreshList, with no arguments or state of its own.
 */
package com.talsavan.telvara.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新发现列表
 */
class DiscoveryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final DiscoveryActivity activity;

    DiscoveryRefreshListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshList();
    }
}
