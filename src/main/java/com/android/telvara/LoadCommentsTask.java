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
 * (/forum/thread/<id>/posts/ with start and items, the first of which, at 0, is the thread's own);
 * ResultHandler gets the detail (MSG_DETAIL_LOADED) and the first page of replies (MSG_COMMENTS_LOADED,
 * arg1 1 when the page is full and more may follow), or MSG_LOAD_FAILED.
 */
class LoadCommentsTask implements Runnable {

    /** Replies asked for at once. */
    static final int ITEMS = 20;

    static final String HOST = "http://py.forum-app.example/forum/thread/";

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
        try {
            JSONArray posts = posts(this.discussionActivity, this.threadId, 0, ITEMS + 1);
            DiscussionDetail detail = detail(this.threadId, this.forumId, posts);
            ArrayList<CommentResponse.Comment> replies = replies(posts, detail.postId);
            Message.obtain(this.discussionActivity.handler, ResultHandler.MSG_DETAIL_LOADED, detail).sendToTarget();
            Message.obtain(this.discussionActivity.handler, ResultHandler.MSG_COMMENTS_LOADED,
                    replies.size() == ITEMS ? 1 : 0, 1, replies).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.discussionActivity.handler.sendEmptyMessage(ResultHandler.MSG_LOAD_FAILED);
        }
    }

    /** The thread's detail (/forum/thread/<id>/), with the likes of its own first post (posts from 0). */
    static DiscussionDetail detail(long threadId, int forumId, JSONArray posts) throws Exception {
        JSONObject thread = new JSONObject(HttpUtils.doHttpGet(HOST + threadId + "/")).getJSONObject("data");
        DiscussionDetail detail = new DiscussionDetail();
        detail.threadId = (int) thread.getLong("pk");
        detail.postId = detail.threadId;
        detail.forumId = forumId;
        detail.forumName = thread.optString("forum_name");
        detail.title = thread.optString("title");
        detail.body = thread.optString("body");
        detail.numPosts = thread.optInt("num_posts");
        detail.numLikes = thread.optInt("num_likes");
        detail.createTime = thread.optLong("last_modified_time");
        detail.author = new LikerInfo();
        detail.author.userId = (int) thread.optLong("created_by_id");
        detail.author.username = thread.optString("created_by_name");
        if (posts.length() > 0 && posts.getJSONObject(0).getLong("pk") == detail.postId) {
            // the thread's own first post: its likes are the thread's
            detail.numLikes = posts.getJSONObject(0).optInt("num_likes");
            detail.selfLiked = posts.getJSONObject(0).optBoolean("user_liked");
        }
        return detail;
    }

    /** The thread's posts from start (the thread's own is at 0), at most items of them. */
    static JSONArray posts(DiscussionDetailActivity2 activity, long threadId, int start, int items) throws Exception {
        return new JSONObject(HttpUtils.doHttpGet(HOST + threadId + "/posts/?privatekey=" + activity.userKey
                + "&start=" + start + "&items=" + items)).getJSONArray("data");
    }

    /** The replies among posts, as the list shows them; the thread's own first post (firstPostId) is left out. */
    static ArrayList<CommentResponse.Comment> replies(JSONArray posts, long firstPostId) throws Exception {
        ArrayList<CommentResponse.Comment> replies = new ArrayList<CommentResponse.Comment>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getLong("pk") != firstPostId) {
                replies.add(comment(post));
            }
        }
        return replies;
    }

    /** A post of the thread as a reply row: its pk, author, text and time (posted_at, in seconds). */
    static CommentResponse.Comment comment(JSONObject post) {
        CommentResponse.Comment comment = new CommentResponse.Comment();
        comment.id = (int) post.optLong("pk");
        comment.body = post.optString("body");
        comment.createTime = post.optLong("posted_at");
        comment.author = new CommentResponse.Comment.Author();
        comment.author.userId = post.optLong("posted_by_id");
        comment.author.username = post.optString("posted_by_name");
        return comment;
    }
}
