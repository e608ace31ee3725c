package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.DiscussMain;

/**
 * Likes the thread, or takes the like back. The code names no address that takes a like on a
 * thread in this format, so the screen is told it failed and the like stays as it was.
 */
class LikeDiscussionTask implements Runnable {

    final DiscussionDetailActivity2 activity;
    final DiscussMain discussion;

    LikeDiscussionTask(DiscussionDetailActivity2 activity, DiscussMain discussion) {
        this.activity = activity;
        this.discussion = discussion;
    }

    @Override
    public void run() {
        Message.obtain(this.activity.handler, ResultHandler.MSG_ACTION_FAILED, "点赞失败").sendToTarget();
    }
}
