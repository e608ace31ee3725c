package com.android.telvara;

/**
 * Loads the page of comments around a notification's comment (DiscussionDetailActivity2). The code names no address that answers the thread's
 * comments in this format, so ResultHandler gets MSG_LOAD_FAILED and the screen shows the failed load.
 */
class LoadCommentsPageTask implements Runnable {

    final DiscussionDetailActivity2 activity;

    LoadCommentsPageTask(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
    }
}
