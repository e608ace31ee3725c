/*
 * Confirms cancelling a group sign-up. It collects the ids of every member in the list at the
 * activity's signUpIndex, stores them in delete_id and starts a CancelSignUpRequest, then closes
 * both the dialog and the sign-up popup.
 */
package com.android.telvara;

import android.content.DialogInterface;

import com.android.telvara.model.AttendeeDetail;

import java.util.ArrayList;

class CancelGroupSignUpConfirmListener implements DialogInterface.OnClickListener {
	final CancelSignUpClickListener parent;

	CancelGroupSignUpConfirmListener(CancelSignUpClickListener listener) {
		parent = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		StringBuffer sb = new StringBuffer();
		// The entry at signUpIndex must be a group list; a single AttendeeDetail stored there
		// would fail this cast.
		@SuppressWarnings("unchecked")
		ArrayList<AttendeeDetail> al = (ArrayList<AttendeeDetail>) this.parent.parent.activity.eventDetail
				.getActivitiers().get(this.parent.parent.activity.signUpIndex);
		// Ids of the whole group, joined with '&'
		for (int i = 0; i < al.size(); i++)
			if (i == 0)
				sb.append(al.get(i).getId());
			else
				sb.append("&" + al.get(i).getId());
		// For members with ids 4, 9 and 12 the value becomes "4&9&12"; a one-member group gives
		// just that id.
		this.parent.parent.activity.delete_id = sb.toString();
		new CancelSignUpRequest(this.parent.parent.activity, true).execute(new String[] { "" });
		dialog.dismiss();
		this.parent.parent.popupWindow.dismiss();
	}
}
