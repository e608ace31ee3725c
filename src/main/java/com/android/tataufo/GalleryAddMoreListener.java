package com.android.tataufo;

import android.view.View;

/**
 * "Load more" under the gallery: the next pictures of the chosen category.
 */
class GalleryAddMoreListener implements View.OnClickListener {

	final MyHomepageEditActivity activity;

	GalleryAddMoreListener(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.loadGallery(GalleryFilterSelectedListener.CATEGORIES[this.activity.galleryFilterPosition],
				this.activity.photoItems.size());
	}
}
