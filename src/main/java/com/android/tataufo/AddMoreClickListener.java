/*
 * Click handler for the gallery's "more" row. It calls loadGallery with the timeline URL and the
 * galleryPosition the activity holds at click time.
 */
package com.android.tataufo;

import android.view.View;

import com.android.tataufo.util.ApiUrls;

/**
 * The gallery's "more" line loads the chosen category again.
 */
class AddMoreClickListener implements View.OnClickListener {

    final FriendHomepageActivity activity;

    AddMoreClickListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadGallery(ApiUrls.timelineUrl, this.activity.galleryPosition);
    }
}
