package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.RequestUtil;
import com.android.telvara.model.DiscussMain;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Likes the thread, or takes the like back, at the like address of its first post as the first
 * forum's thread view does (/forum/post/<pk>/like/: POST likes, DELETE takes back). ResultHandler
 * gets MSG_LIKED (arg1 the new count, arg2 1 when liked), or MSG_ACTION_FAILED and the like stays.
 */
class LikeDiscussionTask implements Runnable {

    final DiscussionDetailActivity2 activity;
    final DiscussMain discussion;

    LikeDiscussionTask(DiscussionDetailActivity2 activity, DiscussMain discussion) {
        this.activity = activity;
        this.discussion = discussion;
    }

    @Override
    public void run() {
        String url = "http://py.forum-app.example/forum/post/" + this.discussion.getPostId() + "/like/";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("privatekey", this.activity.userKey));
        boolean like = !this.discussion.isSelfLiked();
        try {
            JSONObject data = new JSONObject(like ? RequestUtil.postWithMapString(url, params)
                    : RequestUtil.doHttpDelete2(url, params)).getJSONObject("data");
            Message.obtain(this.activity.handler, ResultHandler.MSG_LIKED, data.getInt("num_likes"), like ? 1 : 0)
                    .sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Message.obtain(this.activity.handler, ResultHandler.MSG_ACTION_FAILED, "点赞失败").sendToTarget();
        }
    }
}
