package com.android.telvara;

/**
 * Loads the comments before the ones shown (DiscussionDetailActivity2). The code names no address that answers the thread's
 * comments in this format, so ResultHandler gets MSG_RELOAD_FAILED and the screen shows the failed load.
 */
class ReloadTask implements Runnable {

    final DiscussionDetailActivity2 activity;

    ReloadTask(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(ResultHandler.MSG_RELOAD_FAILED);
    }
}
