/*
 * On a tap of a numbered photo, creates or empties the activity's urls_big list and requests the
 * large-photo links for flag - 1, so flag 3 asks for 2.
 */
package com.android.telvara;

import android.view.View;

import java.util.ArrayList;

class PhotoClickListener implements View.OnClickListener {

	final PhotoLoadCallback loadCallback;
	private final int flag;

	PhotoClickListener(final PhotoLoadCallback loadCallback, final int flag) {
		this.loadCallback = loadCallback;
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		if (loadCallback.activity.urls_big == null) {
			loadCallback.activity.urls_big = new ArrayList<String>();
			loadCallback.activity.loadBigPhotoURLs(flag - 1);
		} else {
			loadCallback.activity.urls_big.clear();
			loadCallback.activity.loadBigPhotoURLs(flag - 1);
		}
	}
}
