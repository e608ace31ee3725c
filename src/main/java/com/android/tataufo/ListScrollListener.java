package com.android.tataufo;

import android.widget.AbsListView;

/**
 * Loads more association news when the list comes to rest at its end, unless everything is
 * loaded.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    final AssocDetailActivity assocDetailActivity;
    final AssociationDetailActivity associationDetailActivity;

    ListScrollListener(AssocDetailActivity activity) {
        this.assocDetailActivity = activity;
        this.associationDetailActivity = null;
    }

    ListScrollListener(AssociationDetailActivity activity) {
        this.assocDetailActivity = null;
        this.associationDetailActivity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || view.getLastVisiblePosition() < view.getCount() - 1) {
            return;
        }
        if (this.assocDetailActivity != null) {
            if (this.assocDetailActivity.currentTab == 0 && !this.assocDetailActivity.footerLoader.isLoadFinished()) {
                this.assocDetailActivity.loadMoreNews();
            }
        } else if (!this.associationDetailActivity.loadingFooter.isLoadingEnabled()) {
            // isLoadingEnabled is true once everything is loaded (the footer is no longer
            // clickable).
            this.associationDetailActivity.loadNews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
