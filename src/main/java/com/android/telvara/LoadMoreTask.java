package com.android.telvara;

import android.os.Message;

import com.proto.api.bbs.message.CommentProto.CommentResponse;

import java.util.ArrayList;

/**
 * Loads the next page of the thread's replies (DiscussionDetailActivity2), the ones after those
 * shown, from the thread's posts (/forum/thread/<id>/posts/ with start and items). ResultHandler gets
 * them (MSG_MORE_LOADED, arg1 1 when the page is full and more may follow), or MSG_COMMENTS_FAILED.
 */
class LoadMoreTask implements Runnable {

    final DiscussionDetailActivity2 activity;
    /** The place among the thread's posts of the first reply asked for: the one after those shown. */
    final int start;

    LoadMoreTask(DiscussionDetailActivity2 activity) {
        this.activity = activity;
        this.start = activity.firstFloor + activity.comments.size();
    }

    @Override
    public void run() {
        try {
            ArrayList<CommentResponse.Comment> replies = LoadCommentsTask.replies(LoadCommentsTask.posts(this.activity,
                    this.activity.threadId, this.start, LoadCommentsTask.ITEMS), this.activity.threadId);
            Message.obtain(this.activity.handler, ResultHandler.MSG_MORE_LOADED,
                    replies.size() == LoadCommentsTask.ITEMS ? 1 : 0, 0, replies).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(ResultHandler.MSG_COMMENTS_FAILED);
        }
    }
}
