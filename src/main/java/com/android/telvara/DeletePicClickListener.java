package com.android.telvara;

import android.view.View;

/**
 * The delete mark on a chosen picture takes it (and its upload data) out of the comment.
 */
class DeletePicClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;
    final int index;

    DeletePicClickListener(DiscussionDetailActivity2 activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (this.index < this.activity.selectedImagePaths.size()) {
            this.activity.selectedImagePaths.remove(this.index);
        }
        if (this.index < this.activity.uploadImages.size()) {
            this.activity.uploadImages.remove(this.index);
        }
        this.activity.updatePictureGrid();
    }
}
