/*
 * Opens ImagePagerActivity at the tapped picture's index, with every picture of the post turned
 * into a full URL.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.util.AppConfig;
import com.talsavan.telvara.activity.ImagePagerActivity;

/**
 * A picture of the post opens the full-size pictures at that one.
 */
class ImageClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;
    private final String[] images;
    private final int index;

    ImageClickListener(SigNewsDetailActivity activity, String[] images, int index) {
        this.activity = activity;
        this.images = images;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // A null or empty array opens nothing.
        if (this.images == null || this.images.length == 0) {
            return;
        }
        String[] urls = new String[this.images.length];
        for (int i = 0; i < urls.length; i++) {
            // Entries that start with "http" are kept as they are; any other gets
            // AppConfig.IMAGE_BASE_URL put in front, so "a/b.jpg" becomes the base URL followed by
            // "a/b.jpg".
            urls[i] = this.images[i] != null && this.images[i].startsWith("http") ? this.images[i]
                    : AppConfig.IMAGE_BASE_URL + this.images[i];
        }
        Intent intent = new Intent(this.activity, ImagePagerActivity.class);
        intent.putExtra("com.telvara.IMAGES", urls);
        // The index is the tapped picture's position in images, so the pager opens on that
        // picture.
        intent.putExtra("com.telvara.IMAGE_POSITION", this.index);
        this.activity.startActivity(intent);
    }
}
