package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDeleteReplyConfirmListener implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionDeleteReplyConfirmListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.this$0.deleteDiscussion(true);
    }
}
