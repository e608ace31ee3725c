package com.android.telvara;

/**
 * Loads the thread's detail again (DiscussionDetailActivity2). The code names no address that
 * answers a thread's detail in this format, so ResultHandler gets MSG_LOAD_FAILED.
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
        this.activity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
    }
}
