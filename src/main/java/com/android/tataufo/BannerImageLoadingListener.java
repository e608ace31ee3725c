package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Keeps the loaded banner image and shows it in the popup, or holds it back until the screen is
 * shown (onAttachedToWindow then calls notifyPending).
 */
class BannerImageLoadingListener extends SimpleImageLoadingListener {

    final NewFatesActivity activity;

    BannerImageLoadingListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        this.activity.bannerBitmap = loadedImage;
        if (this.activity.resumed) {
            this.activity.showImagePopup(loadedImage);
        } else {
            this.activity.pendingNotify = true;
        }
    }
}
