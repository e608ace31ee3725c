package com.android.tataufo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * The user page's handler: MSG_BLURRED shows the avatar and its blurred copy behind the header
 * (SearchHomepageBlurThread).
 */
class SearchHomepageHandler extends Handler {

    static final int MSG_BLURRED = 1;

    final SearchHomepageActivity activity;

    SearchHomepageHandler(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_BLURRED) {
            return;
        }
        Bitmap[] bitmaps = (Bitmap[]) msg.obj;
        this.activity.avatarImage.setImageBitmap(bitmaps[0]);
        if (bitmaps[1] != null) {
            this.activity.blurImage.setImageBitmap(bitmaps[1]);
        }
    }
}
