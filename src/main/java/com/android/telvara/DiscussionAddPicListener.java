package com.android.telvara;

import android.content.Intent;
import android.view.View;

class DiscussionAddPicListener implements View.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionAddPicListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.startActivityForResult(new Intent("telvara.ACTION_MULTIPLE_PICK"), 837);
    }
}
