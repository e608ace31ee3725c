package com.android.telvara;

import android.view.View;

/**
 * The post editor's back button: does what the back key does there (asks before dropping a draft).
 */
class PostDiscussionBackListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;

    PostDiscussionBackListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
