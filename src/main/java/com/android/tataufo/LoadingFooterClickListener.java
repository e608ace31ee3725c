package com.android.tataufo;

import android.view.View;

/**
 * A tap on the feed's loading footer (after a failure or as "load more") fetches the next page.
 */
class LoadingFooterClickListener implements View.OnClickListener {

    final NewFatesActivity.LoadingFooter footer;

    LoadingFooterClickListener(NewFatesActivity.LoadingFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        NewFatesActivity activity = (NewFatesActivity) v.getContext();
        if (activity.refreshing) {
            return;
        }
        this.footer.showLoading();
        // An empty feed has nothing to continue from, so it is fetched from the start.
        activity.refreshInBackground(activity.newsfeedItems.isEmpty());
    }
}
