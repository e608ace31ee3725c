package com.android.telvara;

/**
 * Loads the next page of the thread's comments (DiscussionDetailActivity2). The code names no address that answers the thread's
 * comments in this format, so ResultHandler gets MSG_LOAD_FAILED and the screen shows the failed load.
 */
class LoadMoreTask implements Runnable {

    final DiscussionDetailActivity2 activity;

    LoadMoreTask(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
    }
}
