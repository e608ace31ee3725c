/*
 * Watches the list's scroll state and asks the list to load more once scrolling stops at the
 * bottom.
 */
package com.android.tataufo;

import android.widget.AbsListView;

/**
 * On the timeline, reaching the list's end loads the next page (the list's load-more footer).
 */
class SearchHomepageScrollListener implements AbsListView.OnScrollListener {

    final SearchHomepageActivity activity;

    SearchHomepageScrollListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All conditions must hold. Scrolling has stopped, and the last row is visible (last
        // position ≥ count − 1, e.g. 19 with 20 rows). The current tab is 1, more pages exist, and
        // no load is running, so no second request starts.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1
                && this.activity.currentTab == 1 && this.activity.hasMore && !this.activity.loading) {
            this.activity.listView.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
