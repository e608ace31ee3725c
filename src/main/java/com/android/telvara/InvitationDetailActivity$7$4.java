/*
 * Closes the share popup when its root view, rather than one of the bound option texts, is tapped.
 */
package com.android.telvara;

import android.view.View;

class InvitationDetailActivity$7$4 implements View.OnClickListener {
	final InvitationDetailActivity$7 parent;

	InvitationDetailActivity$7$4(InvitationDetailActivity$7 listener) {
		parent = listener;
	}

	public void onClick(View view) {
		this.parent.popupWindow.dismiss();
	}
}
