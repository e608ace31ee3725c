/*
 * Listener for one option of the share popup. Its click body is empty, so the tap does nothing.
 */
package com.android.telvara;

import android.view.View;

class InvitationDetailActivity$7$3 implements View.OnClickListener {
	final InvitationDetailActivity$7 parent;

	InvitationDetailActivity$7$3(InvitationDetailActivity$7 listener) {
		parent = listener;
	}

	public void onClick(View v) {
	}
}
