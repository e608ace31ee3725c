/*
 * Only scroll-state changes are handled, and onScroll is empty.
 */
package com.talsavan.telvara.activity;

import android.widget.AbsListView;

/**
 * 发现列表一次加载全部，不分页；列表开始滚动时收起打开着的条目菜单。
 */
class DiscoveryScrollListener implements AbsListView.OnScrollListener {
    private final DiscoveryActivity activity;

    DiscoveryScrollListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, dragging or flinging, closes a visible popupMenu. A null or hidden
        // menu is left as it is.
        if (scrollState != SCROLL_STATE_IDLE && activity.popupMenu != null && activity.popupMenu.isShowing()) {
            activity.popupMenu.dismiss();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
