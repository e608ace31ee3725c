package com.android.tataufo;

import com.android.tataufo.widget.MyListView;

/**
 * Pulling the feed down reloads the fate cards and the newsfeed from the start.
 */
class NewsfeedRefreshListener implements MyListView.OnRefreshListener {

    final NewFatesActivity activity;

    NewsfeedRefreshListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.refreshFates("");
    }
}
