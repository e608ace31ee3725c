package com.android.telvara;

import android.view.View;

class InvitationDetailActivity$8$2 implements View.OnClickListener {
	final InvitationDetailActivity$8 parent;

	InvitationDetailActivity$8$2(InvitationDetailActivity$8 listener) {
		parent = listener;
	}

	/**
	 * Closes the action popup without changing anything.
	 */
	public void onClick(View v) {
		this.parent.popupWindow.dismiss();
	}
}
