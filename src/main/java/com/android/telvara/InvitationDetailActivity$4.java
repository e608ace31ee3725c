/*
 * Pull-to-refresh listener for the custom list view that delegates to the activity's
 * refreshActivity.
 */
package com.android.telvara;

import com.android.tataufo.widget.MyListView.OnRefreshListener;

class InvitationDetailActivity$4 implements MyListView.OnRefreshListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$4(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onRefresh() {
		outer.refreshActivity();
	}
}
