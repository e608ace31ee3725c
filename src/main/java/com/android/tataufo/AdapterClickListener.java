/*
 * Serves as the click listener that NotificationAdapter sets on each item row's time view, and
 * keeps a reference to that adapter.
 */
package com.android.tataufo;

import android.view.View;

class AdapterClickListener implements View.OnClickListener{

	final NotificationAdapter adapter;
	
	AdapterClickListener(
			NotificationAdapter notificationAdapter) {
				adapter=notificationAdapter;
	}

	@Override
	public void onClick(View v) {
		
		
	}

}
