package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

/**
 * The gallery filter (all / community / own news pictures) loads the gallery again from its
 * start with that filter.
 */
class SearchHomepageGallerySpinnerListener implements AdapterView.OnItemSelectedListener {

    static final String[] MODES = { "all", "community", "personal" };

    final SearchHomepageActivity activity;

    SearchHomepageGallerySpinnerListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= MODES.length) {
            return;
        }
        this.activity.galleryPosition = position;
        this.activity.galleryItems.clear();
        this.activity.loadPage(MODES[position], 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
