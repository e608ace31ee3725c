/*
 * Closes the sign-up popup owned by the parent SignUpsClickListener when its view is tapped.
 */
package com.android.telvara;

import android.view.View;

class SignUpsPopupDismissListener implements View.OnClickListener {
	final SignUpsClickListener parent;

	SignUpsPopupDismissListener(SignUpsClickListener listener) {
		parent = listener;
	}

	public void onClick(View v) {
		this.parent.popupWindow.dismiss();
	}
}
