package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * An empty picture slot shown when the editor is built or restored: opens the picker for more images (request 44).
 */
class AddImageListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;

    AddImageListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent("telvara.ACTION_MULTIPLE_PICK"), 44);
    }
}
