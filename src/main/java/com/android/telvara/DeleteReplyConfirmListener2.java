package com.android.telvara;

import android.content.DialogInterface;
import android.os.Message;

/**
 * "确定" of the delete dialog of a comment or reply. The code names no address that deletes a
 * comment of a thread in this format, so the screen is told it failed and the comment stays.
 */
class DeleteReplyConfirmListener2 implements DialogInterface.OnClickListener {

    final DiscussionDetailActivity2 activity;

    DeleteReplyConfirmListener2(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message.obtain(this.activity.handler, ResultHandler.MSG_ACTION_FAILED, "删除失败").sendToTarget();
    }
}
