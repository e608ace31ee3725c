package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;
import com.telvara.tatalib.util.TaskExecutor;

import java.util.List;

/**
 * Results of BBSSectionActivity2's loads: MSG_POSTS ends a page load (obj, the page of threads;
 * null: the load failed, the footer says so), MSG_REQUESTS_DONE says the stored requests were sent, after which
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
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REQUESTS_DONE) {
            TaskExecutor.getInstance().execute(new LoadPostsTask(this.activity, false));
        } else if (msg.what == MSG_POSTS && msg.obj == null) {
            this.activity.listView.onRefreshComplete();
            this.activity.footerProgress.setVisibility(View.GONE);
            this.activity.footerText.setText(R.string.load_fail);
            this.activity.footerParent.setVisibility(View.VISIBLE);
            this.activity.resetLoadState();
        } else if (msg.what == MSG_POSTS) {
            // a page: a refresh replaces the threads shown, a further page is added after them
            List<ThreadInfo> page = (List<ThreadInfo>) msg.obj;
            if (msg.arg1 == 1) {
                this.activity.posts.clear();
            }
            this.activity.posts.addAll(page);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.listView.onRefreshComplete();
            this.activity.reachedEnd = page.size() < LoadPostsTask.ITEMS;
            this.activity.footerProgress.setVisibility(View.GONE);
            this.activity.footerText.setText(this.activity.reachedEnd ? R.string.allpostloaded : R.string.clickloadmore);
            this.activity.footerParent.setVisibility(View.VISIBLE);
            this.activity.resetLoadState();
        }
    }
}
