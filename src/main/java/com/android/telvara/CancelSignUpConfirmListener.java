/*
 * Confirms a single cancellation. It puts the current user's id, as text, into delete_id and
 * starts a CancelSignUpRequest, then closes the dialog and the sign-up popup.
 */
package com.android.telvara;

import android.content.DialogInterface;

class CancelSignUpConfirmListener implements DialogInterface.OnClickListener {
	final CancelSignUpClickListener parent;

	CancelSignUpConfirmListener(CancelSignUpClickListener listener) {
		parent = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the user's own id is used here, so there are no '&' separators as in the group
		// case.
		this.parent.parent.activity.delete_id = (this.parent.parent.activity.user_id + "");
		new CancelSignUpRequest(this.parent.parent.activity, true).execute(new String[] { "" });
		dialog.dismiss();
		this.parent.parent.popupWindow.dismiss();
	}
}
