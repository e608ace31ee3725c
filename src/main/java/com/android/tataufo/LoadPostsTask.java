package com.android.tataufo;

import android.os.Message;

/**
 * Loads a page of the forum's threads for BBSSectionActivity2 (from the top on a refresh, else
 * after the threads shown). The code names no address that answers the forum's thread pages in
 * this format, so the page comes back empty (obj null), which BBSHandler shows as a failed load.
 */
class LoadPostsTask implements Runnable {

    final BBSSectionActivity2 activity;
    private final boolean refresh;

    LoadPostsTask(BBSSectionActivity2 activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        this.activity.loading = true;
        Message msg = Message.obtain(this.activity.loadHandler, BBSHandler.MSG_POSTS, null);
        msg.arg1 = this.refresh ? 1 : 0;
        msg.sendToTarget();
    }
}
