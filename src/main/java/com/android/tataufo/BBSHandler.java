package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telvara.tatalib.util.TaskExecutor;

/**
 * Results of BBSSectionActivity2's loads: MSG_POSTS ends a page load (obj null: the load
 * failed, the footer says so), MSG_REQUESTS_DONE says the stored requests were sent, after which
 * the threads are loaded.
 */
class BBSHandler extends Handler {

    static final int MSG_POSTS = 1;
    static final int MSG_REQUESTS_DONE = 2;

    final BBSSectionActivity2 activity;

    BBSHandler(BBSSectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REQUESTS_DONE) {
            TaskExecutor.getInstance().execute(new LoadPostsTask(this.activity, false));
        } else if (msg.what == MSG_POSTS && msg.obj == null) {
            this.activity.listView.onRefreshComplete();
            this.activity.footerProgress.setVisibility(View.GONE);
            this.activity.footerText.setText(R.string.load_fail);
            this.activity.footerParent.setVisibility(View.VISIBLE);
            this.activity.resetLoadState();
        }
    }
}
