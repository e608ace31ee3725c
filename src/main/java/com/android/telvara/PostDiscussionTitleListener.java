package com.android.telvara;

import android.view.View;

/**
 * A tap on the post editor's title field shows how many characters it may still have.
 */
class PostDiscussionTitleListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;

    PostDiscussionTitleListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateTitleCount();
    }
}
