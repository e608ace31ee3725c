package com.android.tataufo;

import android.view.View;

/**
 * A photo of the own photo wall opens the photos from it.
 */
class PhotoPreviewListener implements View.OnClickListener {

	final MyHomepageEditActivity activity;
	private final int position;

	PhotoPreviewListener(MyHomepageEditActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.activity.openImagePreview(this.position);
	}
}
