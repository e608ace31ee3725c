/*
 * Requests the next page of friend trends when the list comes to rest with its last row visible.
 */
package com.talsavan.telvara.fragment;

import android.widget.AbsListView;

/**
 * 滑到列表底部并停下时加载下一页
 */
class TrendsScrollListener implements AbsListView.OnScrollListener {
    private final FriendTrendsFrag frag;

    TrendsScrollListener(FriendTrendsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount counts every row of the list; with 20 rows the load fires once the last visible
        // position reaches 19. An empty list never triggers it.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            FriendTrendsFrag.loadFeedsOf(frag, false);
        }
    }

    /**
     * Nothing happens while the list moves; the check waits for the idle state.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
