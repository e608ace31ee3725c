/*
 * Opens the multiple-image picker through the custom action. The picked images come back to the
 * activity's onActivityResult under request code PICK_IMAGES.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

class DiscussionMoreImagesListener implements View.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionMoreImagesListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent("telvara.ACTION_MULTIPLE_PICK"), DiscussionDetailActivity.PICK_IMAGES);
    }
}
