/*
 * Watches the newsfeed list and asks for the next page once scrolling has stopped with the last
 * row visible. It shows the footer's loading state, then starts a background load that does not
 * force a reload.
 */
package com.android.tataufo;

import android.widget.AbsListView;

/**
 * Loads the next feed page when the list comes to rest at its end.
 */
class NewsfeedScrollListener implements AbsListView.OnScrollListener {

    final NewFatesActivity activity;

    NewsfeedScrollListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        // A load starts only when the last row is visible, no refresh is running, the feed already
        // holds items and the footer's isIdle returns false; an empty feed never starts one here.
        if (view.getLastVisiblePosition() >= view.getCount() - 1
                && !this.activity.refreshing
                && !this.activity.newsfeedItems.isEmpty()
                && this.activity.loadingFooter.isIdle() == false) {
            this.activity.loadingFooter.showLoading();
            this.activity.refreshInBackground(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
