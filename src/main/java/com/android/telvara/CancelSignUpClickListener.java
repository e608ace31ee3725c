/*
 * Picks which cancel prompt to show when the cancel sign-up button is pressed, using the
 * activity's hasSignUp and isFirst fields. A hasSignUp of 1 gets the single-cancel dialog with its
 * confirm and decline listeners. Otherwise the group dialog is shown when isFirst is set, and a
 * toast appears in every other case.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class CancelSignUpClickListener implements View.OnClickListener {
	final SignUpsClickListener parent;

	CancelSignUpClickListener(SignUpsClickListener listener) {
		parent = listener;
	}

	public void onClick(View v) {
		// The dialog listeners reach back through this object to the parent SignUpsClickListener,
		// which owns the popup they dismiss. The toast path leaves that popup open.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.parent.activity);
		// A group sign-up can be cancelled only by the member who started it (isFirst). Everyone
		// else gets a short toast instead.
		if (this.parent.activity.hasSignUp == 1)
			builder.setMessage("你已经报名，确定要取消报名吗？")
					.setPositiveButton("确定",
							new CancelSignUpConfirmListener(this))
					.setNegativeButton("取消",
							new CancelSignUpDeclineListener(this))
					.create().show();
		else if (this.parent.activity.isFirst)
			builder.setMessage("你跟好友是组团报名，确定要取消你们的报名吗？")
					.setPositiveButton("确定",
							new CancelGroupSignUpConfirmListener(this))
					.setNegativeButton("取消",
							new CancelGroupSignUpDeclineListener(this))
					.create().show();
		else
			Toast.makeText(this.parent.activity,
					"你不是报名的发起者，请联系好友取消报名～", Toast.LENGTH_SHORT).show();
	}
}
