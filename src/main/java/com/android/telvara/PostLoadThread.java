package com.android.telvara;

import android.net.Uri;
import android.os.Message;

import com.android.telvara.model.Discussions1;
import com.android.tataufo.util.HttpUtils;
import com.google.gson.Gson;

/**
 * Loads a page of 14 threads of the forum, from the start on a refresh, else after the ones
 * shown (offset); PostListHandler gets the page (obj null on failure), arg1 = 1 for a refresh.
 * The same forum request as BBSActivity.requestNextPage.
 */
class PostLoadThread extends Thread {

    static final int PAGE_SIZE = 14;
    static final String URL_PREFIX = "http://py.forum.example/forum/forum=";

    final BBSSectionActivity activity;
    private final boolean refresh;

    PostLoadThread(BBSSectionActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        this.activity.isLoading = true;
        int start = this.refresh ? 0 : this.activity.offset;
        StringBuffer url = new StringBuffer().append(URL_PREFIX + Uri.encode(this.activity.forumName) + "/threads/?items=" + PAGE_SIZE);
        if (start != 0) {
            url.append("&start=" + start);
        }
        Discussions1 page = null;
        String json = HttpUtils.doHttpGet(url.toString());
        if (json != null) {
            try {
                page = new Gson().fromJson(json, Discussions1.class);
                if (page != null && page.getData() == null) {
                    page = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message msg = Message.obtain(this.activity.handler, PostListHandler.MSG_POSTS, page);
        msg.arg1 = this.refresh ? 1 : 0;
        msg.sendToTarget();
    }
}
