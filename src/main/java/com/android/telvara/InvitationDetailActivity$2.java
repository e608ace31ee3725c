/*
 * Back handler that returns eventDetail to the caller in the result Intent with result code 0,
 * then finishes the activity.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

class InvitationDetailActivity$2 implements View.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$2(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("eventDetail", outer.eventDetail);
		outer.setResult(0, data);
		outer.finish();
	}
}
