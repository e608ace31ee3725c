package com.android.tataufo;

import android.view.View;
import android.widget.AbsListView;

/**
 * On the paged list (opened from a discussion; only it shows the footer text), reaching its
 * end loads the next page.
 */
class LikedMemberScrollListener implements AbsListView.OnScrollListener {

    final LikedMemberActivity activity;

    LikedMemberScrollListener(LikedMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1
                && this.activity.footerMoreText.getVisibility() == View.VISIBLE && !this.activity.loadedAll && !this.activity.loading) {
            this.activity.loadMoreData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
