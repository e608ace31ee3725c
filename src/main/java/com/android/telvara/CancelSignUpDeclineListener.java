/*
 * Declines the single-cancel prompt by closing the dialog and the sign-up popup, without sending
 * any request.
 */
package com.android.telvara;

import android.content.DialogInterface;

class CancelSignUpDeclineListener implements DialogInterface.OnClickListener {
	final CancelSignUpClickListener parent;

	CancelSignUpDeclineListener(CancelSignUpClickListener listener) {
		parent = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.parent.parent.popupWindow.dismiss();
	}
}
