package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDeleteReplyCancelListener implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionDeleteReplyCancelListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
