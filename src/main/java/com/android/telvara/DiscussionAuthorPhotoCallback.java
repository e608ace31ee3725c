/*
 * Runs when the author's avatar has loaded: it sets the bitmap as the icon's background, then
 * starts loading the first post's pictures as thumbnails into the header grid. Each picture gets a
 * full-size address on the image host and a thumbnail path made by swapping the first "normal" in
 * its path for "thumbnail". Last, it marks the pictures as loaded on the activity.
 */
package com.android.telvara;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.tataufo.model.ImageInfo;
import com.android.telvara.util.AsyncBitmapLoader2.ImageCallBack;
import com.android.telvara.util.AsyncBitmapLoader2;

class DiscussionAuthorPhotoCallback implements AsyncBitmapLoader2.ImageCallBack {
    final DiscussionDetailActivity activity;

    DiscussionAuthorPhotoCallback(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), bitmap));
        }
        int i;
        // Skipped when there is no first post or it has no pictures; isPictureLoad is still set
        // below.
        if (!(this.activity.discussionpost == null || this.activity.discussionpost.getImageset() == null || this.activity.discussionpost.getImageset().length <= 0)) {
            ImageInfo[] imageInfos = this.activity.discussionpost.getImageset();
            String[] url = new String[imageInfos.length];
            String[] realurl = new String[imageInfos.length];
            for (i = 0; i < imageInfos.length; i++) {
                realurl[i] = "http://img.forum-app.example" + imageInfos[i].getUrl();
                url[i] = imageInfos[i].getUrl().replaceFirst("normal", "thumbnail");
            }
            i = 0;
            int k = 0;
            // i advances only for non-null thumbnail paths and chooses the image view and its row.
            // k advances for every entry and is the index into realurl handed to
            // DiscussionImageLoadCallback.
            for (String imageUrl : url) {
                if (imageUrl != null) {
                    // three thumbnails per row container
                    this.activity.image_container[i / 3].setVisibility(View.VISIBLE);
                    this.activity.asyncBitmapLoader.loadBitmap(this.activity.bbs_images[i], "http://img.forum-app.example" + imageUrl, new DiscussionImageLoadCallback(this, realurl, k));
                    i++;
                }
                k++;
            }
        }
        this.activity.isPictureLoad = true;
    }
}
