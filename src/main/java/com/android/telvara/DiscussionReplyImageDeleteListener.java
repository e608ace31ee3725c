/*
 * Removes one image from the reply draft at currentIndex, from both imagechoosed and bitmaplist,
 * then redraws the thumbnails.
 */
package com.android.telvara;

import android.view.View;

class DiscussionReplyImageDeleteListener implements View.OnClickListener {
    final DiscussionDetailActivity activity;
    private final int currentIndex;

    DiscussionReplyImageDeleteListener(DiscussionDetailActivity activity, int currentIndex) {
        this.activity = activity;
        this.currentIndex = currentIndex;
    }

    public void onClick(View v) {
        // Each list is checked against its own size, so an index beyond either list is skipped
        // instead of throwing.
        if (this.currentIndex < this.activity.imagechoosed.size()) {
            this.activity.imagechoosed.remove(this.currentIndex);
        }
        if (this.currentIndex < this.activity.bitmaplist.size()) {
            this.activity.bitmaplist.remove(this.currentIndex);
        }
        this.activity.refreshImages();
    }
}
