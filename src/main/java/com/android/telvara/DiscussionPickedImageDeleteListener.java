package com.android.telvara;

import android.view.View;

class DiscussionPickedImageDeleteListener implements View.OnClickListener {
    final DiscussionDetailActivity this$0;
    private final /* synthetic */ int val$currentIndex;

    DiscussionPickedImageDeleteListener(DiscussionDetailActivity this$0, int i) {
        this.this$0 = this$0;
        this.val$currentIndex = i;
    }

    public void onClick(View v) {
        if (this.val$currentIndex < this.this$0.imagechoosed.size()) {
            this.this$0.imagechoosed.remove(this.val$currentIndex);
        }
        if (this.val$currentIndex < this.this$0.bitmaplist.size()) {
            this.this$0.bitmaplist.remove(this.val$currentIndex);
        }
        this.this$0.refreshImages();
    }
}
