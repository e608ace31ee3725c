package com.android.telvara;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader2.ImageCallBack;
import com.android.telvara.util.AsyncBitmapLoader2;

class DiscussionImageLoadCallback implements AsyncBitmapLoader2.ImageCallBack {
    final DiscussionAuthorPhotoCallback this$1;
    private final /* synthetic */ int val$index;
    private final /* synthetic */ String[] val$realUrl;

    DiscussionImageLoadCallback(DiscussionAuthorPhotoCallback this$1, String[] strArr, int i) {
        this.this$1 = this$1;
        this.val$realUrl = strArr;
        this.val$index = i;
    }

    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setVisibility(0);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new DiscussionImageClickListener(this, this.val$realUrl, this.val$index));
            return;
        }
        imageView.setVisibility(8);
    }
}
