package com.android.telvara;

import com.android.tataufo.widget.MyListView;

/**
 * Pulling the group list loads the user's associations again (ChatListHandler ends the pull).
 */
class AssociationRefreshListener implements MyListView.OnRefreshListener {

    final ChatListActivity activity;

    AssociationRefreshListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.requestGroupPage();
    }
}
