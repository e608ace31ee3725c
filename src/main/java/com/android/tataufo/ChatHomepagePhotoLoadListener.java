/*
 * Links the loading of one info-tab photo to the progress view at the same index in the activity's
 * infoPhotoProgress array. The photo only becomes clickable once its image has loaded.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One photo of the chat homepage's info tab: its progress shows while it loads; once loaded, a
 * tap opens the photos from it.
 */
class ChatHomepagePhotoLoadListener extends SimpleImageLoadingListener {

    final ChatHomepageActivity activity;
    /**
     * The photo's index picks its progress view and is also the page the image pager opens at.
     */
    private final int index;

    ChatHomepagePhotoLoadListener(ChatHomepageActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.activity.infoPhotoProgress[this.index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load hides the progress but sets no click listener, so this listener gives the
        // photo no tap action.
        this.activity.infoPhotoProgress[this.index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.activity.infoPhotoProgress[this.index].setVisibility(View.GONE);
        // The listener is set only on success, so the pager is opened only for a photo whose image
        // has loaded.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatHomepagePhotoLoadListener.this.activity.openImagePager(ChatHomepagePhotoLoadListener.this.index);
            }
        });
    }
}
