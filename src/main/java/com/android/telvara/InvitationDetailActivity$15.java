/*
 * Dialog button handler whose click body is empty, so pressing it runs no code of its own.
 */
package com.android.telvara;

import android.content.DialogInterface;

class InvitationDetailActivity$15 implements DialogInterface.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$15(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
