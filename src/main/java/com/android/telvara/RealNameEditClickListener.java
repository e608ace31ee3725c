/*
 * Opens SelfEditItemActivity to edit the real name, passing the item's label from resources and
 * the current text, with request code 1 so the result can be matched on return.
 */
package com.android.telvara;

import com.android.tataufo.SelfEditItemActivity;
import com.android.tataufo.SlefInfoEditActivity;

import android.content.Intent;
import android.view.View;

class RealNameEditClickListener implements View.OnClickListener {

	final SlefInfoEditActivity activity;

	RealNameEditClickListener(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent_itemedit = new Intent(activity,
				SelfEditItemActivity.class);
		intent_itemedit.putExtra("intent_selfedit_name",
				activity.getString(R.string.name_userinfo_name));
		intent_itemedit.putExtra("intent_selfedit_content", activity.realName
				.getText().toString());
		activity.startActivityForResult(intent_itemedit, 1);
	}
}
