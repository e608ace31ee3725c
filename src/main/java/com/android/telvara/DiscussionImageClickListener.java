/*
 * Opens ImagePagerActivity when a thread image is tapped, passing the whole URL array and the
 * tapped image's index as its start position.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;
import com.android.tataufo.ImagePagerActivity;

class DiscussionImageClickListener implements View.OnClickListener {
    final DiscussionImageLoadCallback imageCallback;
    private final int index;
    private final String[] realUrl;

    DiscussionImageClickListener(DiscussionImageLoadCallback imageCallback, String[] realUrl, int index) {
        this.imageCallback = imageCallback;
        this.realUrl = realUrl;
        this.index = index;
    }

    public void onClick(View v) {
        // The listener holds no Context of its own, so it reaches the activity through the image
        // callback's photoCallback.
        Intent intent = new Intent(this.imageCallback.photoCallback.activity, ImagePagerActivity.class);
        intent.putExtra("com.telvara.IMAGES", this.realUrl);
        intent.putExtra("com.telvara.IMAGE_POSITION", this.index);
        this.imageCallback.photoCallback.activity.startActivity(intent);
    }
}
