/*
 * Image-loader callback for one photo on a chat or friend homepage. Each callback finds the
 * progress overlay at its index in whichever activity the constructor stored, shows it when
 * loading starts and hides it on failure or completion. Only a completed load gets a click
 * handler, so a photo that failed to load does not open the pager. Exactly one of the two activity
 * fields is non-null; progressView and the click handler both test the chat field and fall back to
 * the friend one.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads one photo of a homepage's photo grid: its progress overlay shows while loading, and the
 * loaded photo opens the image pager at its index.
 */
class PhotoLoadListener extends SimpleImageLoadingListener {

    /**
     * Set only by the chat constructor and null otherwise; its null check picks the activity for
     * every callback.
     */
    final ChatHomepageActivity chatHomepageActivity;
    final FriendHomepageActivity friendHomepageActivity;
    private final int index;

    PhotoLoadListener(ChatHomepageActivity activity, int index) {
        this.chatHomepageActivity = activity;
        this.friendHomepageActivity = null;
        this.index = index;
    }

    PhotoLoadListener(FriendHomepageActivity activity, int index) {
        this.chatHomepageActivity = null;
        this.friendHomepageActivity = activity;
        this.index = index;
    }

    /**
     * index must lie inside the chosen activity's progress array, or each callback throws
     * ArrayIndexOutOfBoundsException.
     */
    private View progressView() {
        if (this.chatHomepageActivity != null) {
            return this.chatHomepageActivity.infoPhotoProgress[this.index];
        }
        return this.friendHomepageActivity.photoProgressViews[this.index];
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressView().setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressView().setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PhotoLoadListener.this.chatHomepageActivity != null) {
                    PhotoLoadListener.this.chatHomepageActivity.openImagePager(PhotoLoadListener.this.index);
                } else {
                    PhotoLoadListener.this.friendHomepageActivity.openImagePager(PhotoLoadListener.this.index);
                }
            }
        });
    }
}
