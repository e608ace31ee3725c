/*
 * Handles pull-to-refresh on the swipe list by loading nothing and telling the list at once that
 * the refresh is complete.
 */
package com.android.tataufo;

import com.android.tataufo.widget.MySwipeListView;

class RefreshListener implements MySwipeListView.OnRefreshListener{

	final NotificationEditActivity activity;
	
	RefreshListener(
			NotificationEditActivity notificationEditActivity) {
				activity=notificationEditActivity;
	}

	@Override
	public void onRefresh() {
		activity.mySwipeListView.onRefreshComplete();
	}

}
