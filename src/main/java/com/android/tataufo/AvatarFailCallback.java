package com.android.tataufo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.ImageFileLoader;
import com.android.telvara.util.AsyncBitmapLoader;

/**
 * The large avatar of another user: when it can't be had, the path as given is loaded instead;
 * either way AvatarLoadCallback shows it.
 */
class AvatarFailCallback implements AsyncBitmapLoader.ImageCallBack {

    final FriendHomepageActivity activity;

    AvatarFailCallback(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            new AvatarLoadCallback(this.activity).imageLoad(imageView, bitmap);
            return;
        }
        new ImageFileLoader(this.activity.getCacheDir().getPath() + "/").load(imageView,
                AppConfig.imageHost + "/" + this.activity.taPath, new AvatarLoadCallback(this.activity));
    }
}
