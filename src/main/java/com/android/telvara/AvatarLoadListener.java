/*
 * Hooks Universal Image Loader's failure callback to show the bundled small photo in place of an
 * avatar that could not load.
 */
package com.android.telvara;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Falls back to the default small photo when the user's avatar can't be loaded.
 */
class AvatarLoadListener extends SimpleImageLoadingListener {

    final AssocCheckInDetailActivity activity;

    AvatarLoadListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Views that are not ImageViews are left unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.yuanfen_photo_small);
        }
    }
}
