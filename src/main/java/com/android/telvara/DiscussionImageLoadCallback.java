/*
 * Takes the result of an async bitmap load for one thread image. A loaded bitmap is shown and made
 * tappable, and the tap opens the pager at this image's index; a failed load hides the view.
 */
package com.android.telvara;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader2.ImageCallBack;
import com.android.telvara.util.AsyncBitmapLoader2;

class DiscussionImageLoadCallback implements AsyncBitmapLoader2.ImageCallBack {
    final DiscussionAuthorPhotoCallback photoCallback;
    private final int index;
    private final String[] realUrl;

    DiscussionImageLoadCallback(DiscussionAuthorPhotoCallback photoCallback, String[] realUrl, int index) {
        this.photoCallback = photoCallback;
        this.realUrl = realUrl;
        this.index = index;
    }

    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            // The URL array and index go to the click listener, so the pager can page through all
            // images of the post.
            imageView.setOnClickListener(new DiscussionImageClickListener(this, this.realUrl, this.index));
            return;
        }
        // A null bitmap sets the view to GONE, so a failed image takes no space in the layout.
        imageView.setVisibility(View.GONE);
    }
}
