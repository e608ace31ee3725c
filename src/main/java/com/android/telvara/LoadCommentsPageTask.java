package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.HttpUtils;
import com.proto.api.bbs.message.CommentProto.CommentResponse;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the page of comments where a notification's comment is (DiscussionDetailActivity2): the
 * latest replies, the last page of the thread's posts (num_posts of /forum/thread/<id>/, then
 * /forum/thread/<id>/posts/ with start and items). ResultHandler gets them in place of the list, with
 * the place of the first (MSG_COMMENTS_LOADED: the earlier ones load from the header), or
 * MSG_COMMENTS_FAILED.
 */
class LoadCommentsPageTask implements Runnable {

    final DiscussionDetailActivity2 activity;

    LoadCommentsPageTask(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject thread = new JSONObject(HttpUtils.doHttpGet(LoadCommentsTask.HOST
                    + this.activity.threadId + "/")).getJSONObject("data");
            // the replies are the posts 1 .. num_posts
            int start = Math.max(1, thread.optInt("num_posts") + 1 - LoadCommentsTask.ITEMS);
            ArrayList<CommentResponse.Comment> replies = LoadCommentsTask.replies(LoadCommentsTask.posts(this.activity,
                    this.activity.threadId, start, LoadCommentsTask.ITEMS), this.activity.threadId);
            Message.obtain(this.activity.handler, ResultHandler.MSG_COMMENTS_LOADED, 0, start, replies).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(ResultHandler.MSG_COMMENTS_FAILED);
        }
    }
}
