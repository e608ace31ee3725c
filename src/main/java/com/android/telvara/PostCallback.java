package com.android.telvara;

import android.net.Uri;
import android.os.Message;

import com.android.tataufo.util.RequestUtil;
import com.google.protobuf.nano.MessageNano;
import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes the thread written in PostDiscussionActivity2 to the forum's new-thread address, as the
 * first forum's PostDiscussionActivity posts it (/forum/forum=<name>/thread/new/: privatekey,
 * topic_name, title, body). The thread that comes back goes to DiscussionHandler as MSG_POSTED (its
 * bytes); a failure is MSG_FAILED and the editor keeps the text for another try.
 */
class PostCallback implements Runnable {

    final PostDiscussionActivity2 activity;

    PostCallback(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("privatekey", this.activity.privateKey);
        params.put("topic_name", "随便");
        params.put("title", this.activity.titleEdit.getText().toString().trim());
        params.put("body", this.activity.contentEdit.getText().toString().trim());
        try {
            JSONObject answer = new JSONObject(RequestUtil.postWithMapString(
                    "http://py.forum-app.example/forum/forum=" + Uri.encode(this.activity.forumName) + "/thread/new/", params));
            if (!"ok".equals(answer.optString("status"))) {
                Message.obtain(this.activity.handler, DiscussionHandler.MSG_FAILED, answer.optString("info", null)).sendToTarget();
                return;
            }
            JSONObject thread = answer.getJSONObject("data").getJSONObject("thread");
            ThreadInfo info = new ThreadInfo();
            info.threadId = (int) thread.getLong("pk");
            info.title = thread.optString("title");
            info.body = thread.optString("body");
            info.authorId = (int) thread.optLong("created_by_id");
            info.authorName = thread.optString("created_by_name");
            info.numPosts = thread.optInt("num_posts");
            info.forumId = this.activity.forumId;
            Message.obtain(this.activity.handler, DiscussionHandler.MSG_POSTED, MessageNano.toByteArray(info)).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Message.obtain(this.activity.handler, DiscussionHandler.MSG_FAILED, "发布失败，请稍后再试").sendToTarget();
        }
    }
}
