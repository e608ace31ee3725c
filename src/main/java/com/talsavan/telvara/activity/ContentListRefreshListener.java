/*
 * The true passed to loadContents marks a reset load. The scroll listener passes false to fetch
 * the next page instead.
 */
package com.talsavan.telvara.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新内容列表：当前标签从第一页重新加载
 */
class ContentListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ContentListActivity activity;

    ContentListRefreshListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadContents(true);
    }
}
