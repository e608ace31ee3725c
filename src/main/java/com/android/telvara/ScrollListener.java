package com.android.telvara;

import android.widget.AbsListView;

/**
 * When the thread's comment list comes to rest at its end, the next comments load.
 */
class ScrollListener implements AbsListView.OnScrollListener {

    final DiscussionDetailActivity2 activity;

    ScrollListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
            this.activity.loadMoreComments();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
