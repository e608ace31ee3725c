/*
 * Starts ImagePagerActivity with the url array and the index given at construction, so the pager
 * opens on that picture among all of them.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.talsavan.telvara.activity.ImagePagerActivity;

/**
 * A picture of the thread opens the pictures full size, starting at the one tapped.
 */
class PosterPicClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;
    /**
     * The full list of picture urls, passed whole so the pager can page through all of them; index
     * is the position in it to open first.
     */
    final String[] urls;
    final int index;

    PosterPicClickListener(DiscussionDetailActivity2 activity, String[] urls, int index) {
        this.activity = activity;
        this.urls = urls;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ImagePagerActivity.class);
        intent.putExtra("com.telvara.IMAGES", this.urls);
        intent.putExtra("com.telvara.IMAGE_POSITION", this.index);
        this.activity.startActivity(intent);
    }
}
