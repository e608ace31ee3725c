package com.android.telvara;

import android.os.Message;

import com.android.tataufo.model.SigNewsComment;
import com.android.tataufo.util.HttpUtils;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.proto.api.bbs.message.DetailProto.DiscussionDetail;
import com.proto.api.bbs.message.LikerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the comments of a thread (DiscussionDetailActivity2: thread id, forum id) or of an
 * association post (SigNewsDetailActivity). An association post carries its replies in the
 * model it was opened with; they go to SigNewsDetailHandler (MSG_COMMENTS). A thread is read from
 * the addresses the first forum's thread view reads: its detail (/forum/thread/<id>/) and its posts
 * (/forum/thread/<id>/posts/, the first of which is the thread's own); ResultHandler gets the detail
 * (MSG_DETAIL_LOADED) and the replies (MSG_COMMENTS_LOADED), or MSG_LOAD_FAILED.
 */
class LoadCommentsTask implements Runnable {

    /** Replies asked for at once. */
    static final int ITEMS = 20;

    final DiscussionDetailActivity2 discussionActivity;
    final SigNewsDetailActivity sigNewsActivity;
    final long threadId;
    final int forumId;

    LoadCommentsTask(DiscussionDetailActivity2 activity, long threadId, int forumId) {
        this.discussionActivity = activity;
        this.sigNewsActivity = null;
        this.threadId = threadId;
        this.forumId = forumId;
    }

    LoadCommentsTask(SigNewsDetailActivity activity) {
        this.discussionActivity = null;
        this.sigNewsActivity = activity;
        this.threadId = -1;
        this.forumId = -1;
    }

    @Override
    public void run() {
        if (this.discussionActivity != null) {
            loadThread();
            return;
        }
        ArrayList<SigNewsComment> replies = this.sigNewsActivity.sigNewsModel.getReplies();
        Message.obtain(this.sigNewsActivity.handler, SigNewsDetailHandler.MSG_COMMENTS,
                replies != null ? new ArrayList<SigNewsComment>(replies) : new ArrayList<SigNewsComment>())
                .sendToTarget();
    }

    private void loadThread() {
        String host = "http://py.forum-app.example/forum/thread/" + this.threadId;
        try {
            JSONObject thread = new JSONObject(HttpUtils.doHttpGet(host + "/")).getJSONObject("data");
            JSONArray posts = new JSONObject(HttpUtils.doHttpGet(host + "/posts/?privatekey="
                    + this.discussionActivity.userKey + "&start=0&items=" + (ITEMS + 1))).getJSONArray("data");
            DiscussionDetail detail = new DiscussionDetail();
            detail.threadId = (int) thread.getLong("pk");
            detail.postId = detail.threadId;
            detail.forumId = this.forumId;
            detail.forumName = thread.optString("forum_name");
            detail.title = thread.optString("title");
            detail.body = thread.optString("body");
            detail.numPosts = thread.optInt("num_posts");
            detail.numLikes = thread.optInt("num_likes");
            detail.createTime = thread.optLong("last_modified_time");
            detail.author = new LikerInfo();
            detail.author.userId = (int) thread.optLong("created_by_id");
            detail.author.username = thread.optString("created_by_name");
            ArrayList<CommentResponse.Comment> replies = new ArrayList<CommentResponse.Comment>();
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                if (post.getLong("pk") == detail.postId) {
                    // the thread's own first post: its likes are the thread's
                    detail.numLikes = post.optInt("num_likes");
                    detail.selfLiked = post.optBoolean("user_liked");
                    continue;
                }
                CommentResponse.Comment comment = new CommentResponse.Comment();
                comment.author = new CommentResponse.Comment.Author();
                comment.author.username = post.optString("posted_by_name");
                replies.add(comment);
            }
            Message.obtain(this.discussionActivity.handler, ResultHandler.MSG_DETAIL_LOADED, detail).sendToTarget();
            Message.obtain(this.discussionActivity.handler, ResultHandler.MSG_COMMENTS_LOADED, replies).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.discussionActivity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
        }
    }
}
