package com.android.telvara;

import android.os.Message;

import com.proto.api.bbs.message.CommentProto.CommentResponse;

import java.util.ArrayList;

/**
 * Loads the comments before the ones shown (DiscussionDetailActivity2): the page of the thread's
 * posts (/forum/thread/<id>/posts/ with start and items) that ends at the first reply shown.
 * ResultHandler gets them with the place of the first (MSG_EARLIER_LOADED; none when the first reply
 * is shown already), or MSG_RELOAD_FAILED.
 */
class ReloadTask implements Runnable {

    final DiscussionDetailActivity2 activity;
    /** The place among the thread's posts of the first reply shown. */
    final int end;

    ReloadTask(DiscussionDetailActivity2 activity) {
        this.activity = activity;
        this.end = activity.firstFloor;
    }

    @Override
    public void run() {
        int start = Math.max(1, this.end - LoadCommentsTask.ITEMS);
        try {
            ArrayList<CommentResponse.Comment> replies = new ArrayList<CommentResponse.Comment>();
            if (start < this.end) {
                replies = LoadCommentsTask.replies(LoadCommentsTask.posts(this.activity, this.activity.threadId,
                        start, this.end - start), this.activity.threadId);
            }
            Message.obtain(this.activity.handler, ResultHandler.MSG_EARLIER_LOADED, 0, start, replies).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(ResultHandler.MSG_RELOAD_FAILED);
        }
    }
}
