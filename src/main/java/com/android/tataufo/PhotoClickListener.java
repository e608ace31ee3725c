package com.android.tataufo;

import android.view.View;

/**
 * The own avatar: a new one is picked from the album (for the header, action -1).
 */
class PhotoClickListener implements View.OnClickListener {

	final MyHomepageEditActivity activity;

	PhotoClickListener(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.pickImage(-1);
	}
}
