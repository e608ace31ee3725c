/*
 * Opens SearchFriendInfoActivity for the event owner. It passes the owner's id as his_id, a fixed
 * source value of 3 and the activity's sex field as intent_user_sex.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

class InvitationDetailActivity$3 implements View.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$3(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(View v) {
		Intent i_userInfoActivity = new Intent(outer,
				SearchFriendInfoActivity.class);
		i_userInfoActivity.putExtra("his_id", outer.eventDetail.getOwnner()
				.getId());
		i_userInfoActivity.putExtra("source", 3);
		i_userInfoActivity.putExtra("intent_user_sex", outer.sex);
		outer.startActivity(i_userInfoActivity);
	}
}
