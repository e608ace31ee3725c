package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

/**
 * The gallery filter (all pictures, association pictures, own newsfeed pictures): a new choice
 * loads that gallery from its start.
 */
class GalleryFilterSelectedListener implements AdapterView.OnItemSelectedListener {

	/** The gallery categories, in the order of the filter's entries. */
	static final String[] CATEGORIES = { "all", "sig", "personal" };

	final MyHomepageEditActivity activity;

	GalleryFilterSelectedListener(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == this.activity.galleryFilterPosition && !this.activity.photoItems.isEmpty()) {
			return;
		}
		this.activity.galleryFilterPosition = position;
		this.activity.loadGallery(CATEGORIES[position], 0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
