/*
 * Stores the chosen gallery filter and reloads the gallery for it.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.util.ApiUrls;

/**
 * The gallery filter (all, community, own news pictures) loads that category's pictures.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final FriendHomepageActivity activity;

    SpinnerSelectListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before loading, so the activity keeps the current filter; the
        // same position is then passed with timelineUrl to loadGallery.
        this.activity.galleryPosition = position;
        this.activity.loadGallery(ApiUrls.timelineUrl, position);
    }

    /**
     * Nothing selected leaves the last loaded gallery in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
