package com.android.telvara;

import android.os.Message;

import com.android.tataufo.model.SigNewsComment;

/**
 * Deletes a comment of the association post. The code names no address for this, so the screen
 * is told it failed (SigNewsDetailHandler.MSG_FAILED) and the comment stays.
 */
class DeleteCommentTask implements Runnable {

    final SigNewsDetailActivity activity;
    final SigNewsComment comment;

    DeleteCommentTask(SigNewsDetailActivity activity, SigNewsComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void run() {
        Message.obtain(this.activity.handler, SigNewsDetailHandler.MSG_FAILED, "删除评论失败").sendToTarget();
    }
}
