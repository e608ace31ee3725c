package com.android.telvara;

import android.view.View;

/**
 * On the post editor a tap on the title field shows how many characters it may still have; on
 * a thread a tap on the title bar scrolls back to the top.
 */
class TitleClickListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;
    final DiscussionDetailActivity2 discussionActivity;

    TitleClickListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
        this.discussionActivity = null;
    }

    TitleClickListener(DiscussionDetailActivity2 activity) {
        this.activity = null;
        this.discussionActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.discussionActivity != null) {
            this.discussionActivity.commentList.setSelection(0);
            return;
        }
        this.activity.updateTitleCount();
    }
}
