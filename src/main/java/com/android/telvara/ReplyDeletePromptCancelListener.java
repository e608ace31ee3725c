package com.android.telvara;

import android.content.DialogInterface;

/**
 * "取消" in a delete prompt of the thread: nothing is deleted.
 */
class ReplyDeletePromptCancelListener implements DialogInterface.OnClickListener {

    final DiscussionDetailActivity2 activity;

    ReplyDeletePromptCancelListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
