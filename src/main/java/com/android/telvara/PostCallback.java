package com.android.telvara;

import android.os.Message;

/**
 * Publishes the thread written in PostDiscussionActivity2. The code names no address that takes
 * a new thread in this format (nor one to store it under for a later retry), so the editor is
 * told it failed (DiscussionHandler.MSG_FAILED) and keeps the text for another try.
 */
class PostCallback implements Runnable {

    final PostDiscussionActivity2 activity;

    PostCallback(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message.obtain(this.activity.handler, DiscussionHandler.MSG_FAILED, "发布失败，请稍后再试").sendToTarget();
    }
}
