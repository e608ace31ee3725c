/*
 * Connects the list's pull-to-refresh to FriendManageActivity.fetchFriends, passing true for this
 * refresh-driven load.
 */
package com.android.telvara;

import com.android.tataufo.widget.MyListView;

/**
 * Pulling the friend list loads it again.
 */
class FriendListRefreshListener implements MyListView.OnRefreshListener {

    final FriendManageActivity activity;

    FriendListRefreshListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.fetchFriends(true);
    }
}
