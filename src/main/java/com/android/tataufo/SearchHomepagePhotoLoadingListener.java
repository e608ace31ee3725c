/*
 * One listener is made per photo slot and carries that slot's index into the activity's
 * photoProgress array. The image loader calls it as that slot's load starts, fails or completes.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One photo of the user's photo grid: its progress shows while loading, and the loaded photo
 * opens the image pager at its index.
 */
class SearchHomepagePhotoLoadingListener extends SimpleImageLoadingListener {

    final SearchHomepageActivity activity;
    /**
     * This index is both the slot in photoProgress and the page the pager opens at, so it must be
     * within photoProgress's bounds.
     */
    private final int index;

    SearchHomepagePhotoLoadingListener(SearchHomepageActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.activity.photoProgress[this.index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load hides the progress but attaches no click listener, so that photo never
        // opens the pager.
        this.activity.photoProgress[this.index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.activity.photoProgress[this.index].setVisibility(View.GONE);
        // The click listener is attached only after a successful load, and it opens the pager at
        // this slot's index.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchHomepagePhotoLoadingListener.this.activity.openImagePager(SearchHomepagePhotoLoadingListener.this.index);
            }
        });
    }
}
