package com.android.tataufo;

import android.view.View;

/**
 * The own avatar: a new one is picked from the album (for the header, action -1); on the name
 * verification step the portrait's photo chooser opens.
 */
class PhotoClickListener implements View.OnClickListener {

	final MyHomepageEditActivity activity;
	final NameVerifyActivity verifyActivity;

	PhotoClickListener(MyHomepageEditActivity activity) {
		this.activity = activity;
		this.verifyActivity = null;
	}

	PhotoClickListener(NameVerifyActivity activity) {
		this.activity = null;
		this.verifyActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.verifyActivity != null) {
			this.verifyActivity.showPhotoChooser();
			return;
		}
		this.activity.pickImage(-1);
	}
}
