package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * The add slot placed after newly picked images: opens the picker for more images (request 44).
 */
class AddPictureListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;

    AddPictureListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent("telvara.ACTION_MULTIPLE_PICK"), 44);
    }
}
