/*
 * Opens PostActivityComment for the current event, passing its pk under the "enventid" key, and
 * waits for a result with request code 67.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

class InvitationDetailActivity$10 implements View.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$10(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(outer, PostActivityComment.class);
		intent.putExtra("enventid", outer.eventDetail.getPk());
		outer.startActivityForResult(intent, 67);
	}
}
