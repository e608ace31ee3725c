package com.android.tataufo;

import android.widget.AbsListView;

/**
 * Reaching the end of the list loads the next timeline page (the list's load-more footer).
 */
class TimelineScrollListener implements AbsListView.OnScrollListener {

    final HisHomepageEditActivity activity;

    TimelineScrollListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            this.activity.listView.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
