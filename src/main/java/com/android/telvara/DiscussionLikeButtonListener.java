package com.android.telvara;

import android.view.View;
import android.widget.Toast;

class DiscussionLikeButtonListener implements View.OnClickListener {
    final DiscussionDetailActivity this$0;
    private final /* synthetic */ boolean val$nowState;

    DiscussionLikeButtonListener(DiscussionDetailActivity this$0, boolean z) {
        this.this$0 = this$0;
        this.val$nowState = z;
    }

    public void onClick(View v) {
        if (this.this$0.userID == this.this$0.discussion.getCreated_by_id()) {
            Toast.makeText(this.this$0, "自己不能赞哦~", 0).show();
        } else {
            this.this$0.post_like(this.val$nowState, this.this$0.discussionpost);
        }
    }
}
