/*
 * Image-loader callback for one photo on the fate homepage edit page: the progress view at index
 * is shown when loading starts and hidden when it fails or completes. The click handler is set on
 * the loaded view only after a completed load, so a failed photo stays unclickable; index must lie
 * inside photoProgressViews.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One photo of the fate's photo grid: its progress shows while loading, and the loaded photo
 * opens the image pager at its index.
 */
class PhotoLoadingListener extends SimpleImageLoadingListener {

    final HisHomepageEditActivity activity;
    private final int index;

    PhotoLoadingListener(HisHomepageEditActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.activity.photoProgressViews[this.index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.activity.photoProgressViews[this.index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.activity.photoProgressViews[this.index].setVisibility(View.GONE);
        // Attached here rather than up front, so only a shown photo opens the pager, and at its
        // own index.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoLoadingListener.this.activity.openImagePager(PhotoLoadingListener.this.index);
            }
        });
    }
}
