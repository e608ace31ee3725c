/*
 * Asks the activity's list view to load more rows when scrolling stops with the last row in view.
 * onScroll does nothing.
 */
package com.android.tataufo;

import android.widget.AbsListView;

/**
 * The chat homepage's list: reaching its last row while idle loads the next page.
 */
class ChatHomepageScrollListener implements AbsListView.OnScrollListener {

    final ChatHomepageActivity activity;

    ChatHomepageScrollListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The check runs only once scrolling has come to rest. With 21 rows (positions 0 to 20), a
        // last visible position of 20 meets it and onLoad is called.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            this.activity.listView.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
