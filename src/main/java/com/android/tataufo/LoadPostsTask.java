package com.android.tataufo;

import android.net.Uri;
import android.os.Message;

import com.android.tataufo.util.HttpUtils;
import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads a page of the forum's threads for BBSSectionActivity2 (from the top on a refresh, else
 * after the threads shown) from the forum's thread list, as the first forum's BBSActivity asks for
 * it: /forum/forum=<name>/threads/?items=&start=. BBSHandler gets the page (obj, null when the load
 * failed) with arg1 1 for a refresh.
 */
class LoadPostsTask implements Runnable {

    /** Threads asked for a page, as BBSActivity asks. */
    static final int ITEMS = 14;

    final BBSSectionActivity2 activity;
    private final boolean refresh;

    LoadPostsTask(BBSSectionActivity2 activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        this.activity.loading = true;
        String name = this.activity.forumInfo == null ? "" : this.activity.forumInfo.name;
        int start = this.refresh ? 0 : this.activity.posts.size();
        ArrayList<ThreadInfo> page = null;
        try {
            JSONArray data = new JSONObject(HttpUtils.doHttpGet("http://py.forum.example/forum/forum=" + Uri.encode(name)
                    + "/threads/?items=" + ITEMS + "&start=" + start)).getJSONArray("data");
            page = new ArrayList<ThreadInfo>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject thread = data.getJSONObject(i);
                ThreadInfo info = new ThreadInfo();
                info.threadId = (int) thread.getLong("pk");
                info.title = thread.optString("title");
                info.body = thread.optString("body");
                info.authorId = (int) thread.optLong("created_by_id");
                info.authorName = thread.optString("created_by_name");
                info.numPosts = thread.optInt("num_posts");
                info.forumId = this.activity.forumId;
                page.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            page = null;
        }
        Message msg = Message.obtain(this.activity.loadHandler, BBSHandler.MSG_POSTS, page);
        msg.arg1 = this.refresh ? 1 : 0;
        msg.sendToTarget();
    }
}
