/*
 * Runs on the forum screen's thread and handles two messages. One is a page of threads, which is
 * merged into the list while the paging counters advance. The other marks the end of resent stored
 * requests, after which it shows the footer and starts a load.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.telvara.model.Discussion1;
import com.android.telvara.model.Discussions1;

/**
 * The forum screen's handler: pages of threads from PostLoadThread, and the end of the resent
 * stored requests (PendingRequestTask), after which the threads are loaded.
 */
class PostListHandler extends Handler {

    static final int MSG_POSTS = 1;
    static final int MSG_PENDING_DONE = 2;

    final BBSSectionActivity activity;

    PostListHandler(BBSSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_POSTS: {
            this.activity.listView.onRefreshComplete();
            this.activity.footerProgress.setVisibility(View.GONE);
            Discussions1 page = (Discussions1) msg.obj;
            // A null page means the load failed, and clearing isLoading lets a later scroll try
            // again.
            if (page == null) {
                this.activity.isLoading = false;
                this.activity.footerMore.setText("加载数据失败");
                return;
            }
            // arg1 1 marks a refresh, so the old list and paging are reset and the new page
            // becomes the first.
            if (msg.arg1 == 1) {
                this.activity.discussions.clear();
                this.activity.resetPaging();
            }
            Discussion1[] data = page.getData();
            for (Discussion1 discussion : data) {
                this.activity.discussions.add(discussion);
            }
            this.activity.offset += data.length;
            this.activity.pageNo++;
            // Any page shorter than PAGE_SIZE, including an empty one, is taken as the last.
            this.activity.reachedEnd = data.length < PostLoadThread.PAGE_SIZE;
            this.activity.isLoading = false;
            this.activity.adapter.notifyDataSetChanged();
            if (this.activity.reachedEnd) {
                this.activity.footerMore.setText("已加载全部内容");
                // The list's tag records the end state: 1 when everything is loaded, an empty
                // string otherwise.
                this.activity.listView.setTag(1);
            } else {
                this.activity.footerMore.setText(R.string.load_more);
                this.activity.listView.setTag("");
            }
            break;
        }
        case MSG_PENDING_DONE:
            this.activity.footerParent.setVisibility(View.VISIBLE);
            this.activity.footerProgress.setVisibility(View.VISIBLE);
            this.activity.footerMore.setText(R.string.loading);
            new PostLoadThread(this.activity, true).start();
            break;
        default:
            break;
        }
    }
}
