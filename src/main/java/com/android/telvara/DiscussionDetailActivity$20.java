package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDetailActivity$20 implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionDetailActivity$20(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.this$0.deleteDiscussion(true);
    }
}
