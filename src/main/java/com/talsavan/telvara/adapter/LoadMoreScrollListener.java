/*
 * Turns scrolling into refresh and load-more callbacks. onScrolled records the direction of the
 * latest movement. When scrolling settles, a list stopped at the top after moving up calls
 * onRefresh, and a list stopped at the bottom after moving down calls onLoadMore.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.RecyclerView;

import com.telvara.tatalib.util.LogUtil;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * 滚动方向：上
     */
    private static final int DIRECTION_UP = 1;
    /**
     * 滚动方向：下
     */
    private static final int DIRECTION_DOWN = 2;

    private String tag = "onRvScrollListener";

    // 记录上次的滚动方向
    private int scrollDirection = 0;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LogUtil.logDebug(tag, "" + System.currentTimeMillis());
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // canScrollVertically(-1) is false at the top edge, and (1) is false at the bottom
            // edge.
            if (scrollDirection == DIRECTION_UP && !recyclerView.canScrollVertically(-1)) {
                onRefresh();
            } else if (scrollDirection == DIRECTION_DOWN && !recyclerView.canScrollVertically(1)) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            scrollDirection = DIRECTION_DOWN;
        } else if (dy < 0) {
            scrollDirection = DIRECTION_UP;
        } else {
            // A zero delta clears the direction, so an idle state that follows it triggers neither
            // callback.
            scrollDirection = 0;
        }
    }

    /**
     * The default only logs; it is protected and not abstract, so subclasses may override it.
     */
    protected void onRefresh() {
        LogUtil.logDebug(tag, "refreshListener");
    }

    protected abstract void onLoadMore();
}
