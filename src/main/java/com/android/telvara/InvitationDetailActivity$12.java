/*
 * Responds to a tap on a comment row by opening an action sheet, chosen by whether the signed-in
 * user wrote that comment.
 */
package com.android.telvara;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.ActivityComment;

class InvitationDetailActivity$12 implements AdapterView.OnItemClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$12(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The first two rows are list headers
		if ((position <= 1) || (position > outer.comments.size() + 1))
			return;
		outer.commentChoosed = ((ActivityComment) outer.comments.get(position - 2));
		SharedPreferences settings = outer.getSharedPreferences("userinfo", 0);
		Boolean passreg = Boolean.valueOf(settings.getBoolean("registpass", false));
		// Stops for users who are not fully signed in: userid missing (the -100 default), a userid
		// of -1, or registpass false. commentChoosed has already been set by this point.
		if ((settings.getLong("userid", -100L) == -100L)
				|| (settings.getLong("userid", -100L) == -1L)
				|| (!passreg.booleanValue()))
			return;
		// Own comments open the sheet with page value and request code 50; other users' comments
		// use 60. Both results come back to the activity's onActivityResult.
		if (outer.commentChoosed.getCreated_by_id() == outer.user_id) {
			Intent intent1 = new Intent(outer, ActionSheetActivity.class);
			intent1.putExtra("bbs_action_page", 50);
			outer.startActivityForResult(intent1, 50);
		} else {
			Intent intent = new Intent(outer, ActionSheetActivity.class);
			intent.putExtra("bbs_action_page", 60);
			outer.startActivityForResult(intent, 60);
		}
	}
}
