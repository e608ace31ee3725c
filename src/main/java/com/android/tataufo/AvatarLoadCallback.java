package com.android.tataufo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;

/**
 * A homepage's avatar came in: it is shown, and a blurred copy fills the header's background; a
 * picture that could not be had shows the default avatar.
 */
class AvatarLoadCallback implements AsyncBitmapLoader.ImageCallBack {

    private final ChatHomepageActivity chatActivity;
    private final FriendHomepageActivity friendActivity;

    AvatarLoadCallback(ChatHomepageActivity activity) {
        this.chatActivity = activity;
        this.friendActivity = null;
    }

    AvatarLoadCallback(FriendHomepageActivity activity) {
        this.chatActivity = null;
        this.friendActivity = activity;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.default_avatar);
            return;
        }
        imageView.setImageBitmap(bitmap);
        Bitmap blurred;
        ImageView background;
        if (chatActivity != null) {
            blurred = chatActivity.blurBitmap(bitmap);
            background = chatActivity.blurImageView;
        } else {
            blurred = friendActivity.blurBitmap(bitmap);
            background = friendActivity.blurImageView;
        }
        if (blurred != null && background != null) {
            background.setImageBitmap(blurred);
        }
    }
}
