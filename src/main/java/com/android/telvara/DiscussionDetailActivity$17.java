package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDetailActivity$17 implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionDetailActivity$17(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
