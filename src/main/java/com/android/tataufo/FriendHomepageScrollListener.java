/*
 * Asks the list to load more once scrolling stops with the final row visible. It does not check
 * whether a load is already running.
 */
package com.android.tataufo;

import android.widget.AbsListView;

/**
 * Reaching the end of the list loads the next timeline page.
 */
class FriendHomepageScrollListener implements AbsListView.OnScrollListener {

    final FriendHomepageActivity activity;

    FriendHomepageScrollListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with a count of 20, the load starts when the last visible position is 19.
        // getCount includes any header and footer rows.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            this.activity.listView.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
