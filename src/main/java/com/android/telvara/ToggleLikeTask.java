package com.android.telvara;

import android.os.Message;

/**
 * Likes the association post, or takes the like back. The code names no address that takes a
 * like on an association post, so the screen is told it failed (SigNewsDetailHandler.MSG_FAILED)
 * and the like stays as it was.
 */
class ToggleLikeTask implements Runnable {

    final SigNewsDetailActivity activity;
    final boolean like;

    ToggleLikeTask(SigNewsDetailActivity activity, boolean like) {
        this.activity = activity;
        this.like = like;
    }

    @Override
    public void run() {
        Message.obtain(this.activity.handler, SigNewsDetailHandler.MSG_FAILED, this.like ? "点赞失败" : "取消点赞失败")
                .sendToTarget();
    }
}
