/*
 * Picture button of the reply bar: it opens a multiple-pick screen by its action string, and the
 * activity's onActivityResult receives the chosen paths under PICK_IMAGES.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

class DiscussionAddPicListener implements View.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionAddPicListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent("telvara.ACTION_MULTIPLE_PICK"), DiscussionDetailActivity.PICK_IMAGES);
    }
}
