package com.android.telvara;

import android.view.View;

/**
 * A tap on the content shows how many characters it may still have.
 */
class ContentClickListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;

    ContentClickListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateContentCount();
    }
}
