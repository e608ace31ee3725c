/*
 * On a tap of the current photo, makes sure the activity's urls_big list exists and is empty, then
 * asks the activity for the large-photo links. flag is passed unchanged, unlike in
 * PhotoClickListener, which subtracts 1.
 */
package com.android.telvara;

import android.view.View;

import java.util.ArrayList;

class CurrentPhotoClickListener implements View.OnClickListener {

	final CurrentPhotoLoadCallback loadCallback;
	private final int flag;

	CurrentPhotoClickListener(final CurrentPhotoLoadCallback loadCallback, final int flag) {
		this.loadCallback = loadCallback;
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		if (loadCallback.activity.urls_big == null) {
			loadCallback.activity.urls_big = new ArrayList<String>();
			loadCallback.activity.loadBigPhotoURLs(flag);
		} else {
			loadCallback.activity.urls_big.clear();
			loadCallback.activity.loadBigPhotoURLs(flag);
		}

	}
}
