/*
 * Worker thread that loads the avatar synchronously, has the activity blur it and posts both
 * bitmaps to the handler as MSG_BLURRED. A null url or a failed load sends no message at all.
 */
package com.android.tataufo;

import android.graphics.Bitmap;

import com.android.tataufo.util.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads the user's avatar and blurs it for the page's header background; SearchHomepageHandler
 * shows both.
 */
class SearchHomepageBlurThread extends Thread {

    final SearchHomepageActivity activity;

    SearchHomepageBlurThread(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.avatarUrl == null) {
            return;
        }
        // Relative paths get the image host prepended, so a/b.jpg becomes IMAGE_HOST/a/b.jpg;
        // values starting with http are used unchanged.
        String url = this.activity.avatarUrl.startsWith("http") ? this.activity.avatarUrl
                : AppConfig.IMAGE_HOST + "/" + this.activity.avatarUrl;
        Bitmap avatar = null;
        try {
            avatar = ImageLoader.getInstance().loadImageSync(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (avatar == null) {
            return;
        }
        Bitmap blurred = this.activity.blurBitmap(avatar);
        // obj is a two-element array: index 0 holds the avatar and index 1 the blurred copy.
        this.activity.handler.obtainMessage(SearchHomepageHandler.MSG_BLURRED, new Bitmap[] { avatar, blurred }).sendToTarget();
    }
}
