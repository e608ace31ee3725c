package com.android.telvara;

import android.content.DialogInterface;

class InvitationDetailActivity$8$1$2 implements DialogInterface.OnClickListener {
	final InvitationDetailActivity$8$1 parent;

	InvitationDetailActivity$8$1$2(InvitationDetailActivity$8$1 listener) {
		parent = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Declining the prompt also closes the action popup.
		dialog.dismiss();
		this.parent.parent.popupWindow.dismiss();
	}
}
