/*
 * Click handler that passes the current eventDetail to the activity's cancelActivity.
 */
package com.android.telvara;

import android.view.View;

class InvitationDetailActivity$6 implements View.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$6(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(View v) {
		outer.cancelActivity(outer.eventDetail);
	}
}
