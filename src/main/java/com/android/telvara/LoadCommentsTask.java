package com.android.telvara;

import android.os.Message;

import com.android.tataufo.model.SigNewsComment;

import java.util.ArrayList;

/**
 * Loads the comments of a thread (DiscussionDetailActivity2: thread id, forum id) or of an
 * association post (SigNewsDetailActivity). An association post carries its replies in the
 * model it was opened with; they go to SigNewsDetailHandler (MSG_COMMENTS). For a thread the
 * code names no address that answers its detail and comments, so ResultHandler gets
 * MSG_LOAD_FAILED and the screen shows the failed load.
 */
class LoadCommentsTask implements Runnable {

    final DiscussionDetailActivity2 discussionActivity;
    final SigNewsDetailActivity sigNewsActivity;
    final long threadId;
    final int forumId;

    LoadCommentsTask(DiscussionDetailActivity2 activity, long threadId, int forumId) {
        this.discussionActivity = activity;
        this.sigNewsActivity = null;
        this.threadId = threadId;
        this.forumId = forumId;
    }

    LoadCommentsTask(SigNewsDetailActivity activity) {
        this.discussionActivity = null;
        this.sigNewsActivity = activity;
        this.threadId = -1;
        this.forumId = -1;
    }

    @Override
    public void run() {
        if (this.discussionActivity != null) {
            this.discussionActivity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
            return;
        }
        ArrayList<SigNewsComment> replies = this.sigNewsActivity.sigNewsModel.getReplies();
        Message.obtain(this.sigNewsActivity.handler, SigNewsDetailHandler.MSG_COMMENTS,
                replies != null ? new ArrayList<SigNewsComment>(replies) : new ArrayList<SigNewsComment>())
                .sendToTarget();
    }
}
