package com.android.telvara;

import android.os.Message;

/**
 * Loads the thread's detail again (DiscussionDetailActivity2) from the addresses LoadCommentsTask
 * reads: the thread (/forum/thread/<id>/) and its first post for the likes; with init, the first page
 * of replies too, as when the screen opens. ResultHandler gets MSG_DETAIL_LOADED (and
 * MSG_COMMENTS_LOADED), or MSG_LOAD_FAILED.
 */
class LoadDiscussionThread extends Thread {

    final DiscussionDetailActivity2 activity;
    final boolean init;

    LoadDiscussionThread(DiscussionDetailActivity2 activity, boolean init) {
        this.activity = activity;
        this.init = init;
    }

    @Override
    public void run() {
        if (this.init) {
            new LoadCommentsTask(this.activity, this.activity.threadId, this.activity.forumId).run();
            return;
        }
        try {
            Message.obtain(this.activity.handler, ResultHandler.MSG_DETAIL_LOADED, LoadCommentsTask.detail(
                    this.activity.threadId, this.activity.forumId,
                    LoadCommentsTask.posts(this.activity, this.activity.threadId, 0, 1))).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
        }
    }
}
