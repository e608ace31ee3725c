package com.android.telvara;

import android.os.Message;

/**
 * Pins the association post to the top, or unpins it (admins). The code names no address for
 * this, so the screen is told it failed (SigNewsDetailHandler.MSG_FAILED).
 */
class SetTopTask implements Runnable {

    final SigNewsDetailActivity activity;
    final boolean top;

    SetTopTask(SigNewsDetailActivity activity, boolean top) {
        this.activity = activity;
        this.top = top;
    }

    @Override
    public void run() {
        Message.obtain(this.activity.handler, SigNewsDetailHandler.MSG_FAILED, this.top ? "置顶失败" : "取消置顶失败")
                .sendToTarget();
    }
}
