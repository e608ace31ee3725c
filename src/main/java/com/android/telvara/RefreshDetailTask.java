package com.android.telvara;

/**
 * Shows the association post the screen was opened with. The code names no address that answers
 * one post's detail, so the post held in the intent's model is shown as it is
 * (SigNewsDetailHandler.MSG_DETAIL), and its comments follow.
 */
class RefreshDetailTask implements Runnable {

    final SigNewsDetailActivity activity;

    RefreshDetailTask(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(SigNewsDetailHandler.MSG_DETAIL);
    }
}
