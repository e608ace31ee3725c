package com.android.telvara;

import android.view.View;

/**
 * A picture's delete mark: drops that picture and its upload bytes, then lays the slots out again.
 */
class DeleteImageListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;
    private final int index;

    DeleteImageListener(PostDiscussionActivity2 activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (this.index < this.activity.pictureList.size()) {
            this.activity.pictureList.remove(this.index);
        }
        if (this.index < this.activity.uploadImages.size()) {
            this.activity.uploadImages.remove(this.index);
        }
        this.activity.refreshPictureSlots();
    }
}
