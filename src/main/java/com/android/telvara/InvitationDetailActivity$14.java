/*
 * Dialog button handler that passes the activity's currently chosen comment, commentChoosed, to
 * deleteDiscussion.
 */
package com.android.telvara;

import android.content.DialogInterface;

class InvitationDetailActivity$14 implements DialogInterface.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$14(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		outer
				.deleteDiscussion(outer.commentChoosed);
	}
}
