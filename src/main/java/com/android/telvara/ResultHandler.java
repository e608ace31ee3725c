package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.proto.api.bbs.message.DetailProto.DiscussionDetail;

import java.util.List;

/**
 * Answers for DiscussionDetailActivity2: MSG_DETAIL_LOADED (obj, the thread's detail, bound to the
 * screen), MSG_COMMENTS_LOADED (obj, a page of replies shown in place of the list; arg1 1 when more
 * may follow, arg2 the page's place among the thread's posts), MSG_MORE_LOADED (obj, the next replies,
 * added below; arg1 as above), MSG_EARLIER_LOADED (obj, the replies before those shown, added above;
 * arg2 the place of the first), MSG_COMMENT_DELETED (obj, the reply deleted on the backend),
 * MSG_LIKED (arg1 the likes, arg2 1 when the user's own), MSG_LOAD_FAILED (the thread could not be
 * loaded), MSG_COMMENTS_FAILED (a page of replies could not be loaded), MSG_RELOAD_FAILED (the
 * earlier comments could not be loaded), MSG_ACTION_FAILED (a like or delete did not go through;
 * obj, the words to show) and 4 (the detail is bound: its pictures are shown). Share results come
 * with arg1 1 done, 2 failed, 3 cancelled.
 */
class ResultHandler extends Handler {

    static final int MSG_DATA_READY = 4;
    static final int MSG_LOAD_FAILED = 5;
    static final int MSG_RELOAD_FAILED = 6;
    static final int MSG_ACTION_FAILED = 7;
    static final int MSG_DETAIL_LOADED = 8;
    static final int MSG_COMMENTS_LOADED = 9;
    static final int MSG_LIKED = 10;
    static final int MSG_MORE_LOADED = 11;
    static final int MSG_EARLIER_LOADED = 12;
    static final int MSG_COMMENTS_FAILED = 13;
    static final int MSG_COMMENT_DELETED = 14;

    final DiscussionDetailActivity2 activity;

    ResultHandler(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_DATA_READY:
            this.activity.showPosterImages();
            break;
        case MSG_LOAD_FAILED:
            this.activity.dismissProgressDialog();
            this.activity.pendingLoad = false;
            this.activity.isLoading = false;
            this.activity.showPosterLoadError(null);
            this.activity.commentsFooter.showFooter();
            this.activity.commentsFooter.showLoadFailed();
            break;
        case MSG_RELOAD_FAILED:
            this.activity.setCommentsLoadingState(3);
            break;
        case MSG_DETAIL_LOADED:
            this.activity.dismissProgressDialog();
            this.activity.bindDiscussion((DiscussionDetail) msg.obj);
            break;
        case MSG_COMMENTS_LOADED:
            this.activity.dismissProgressDialog();
            this.activity.pendingLoad = false;
            this.activity.isLoading = false;
            this.activity.firstFloor = msg.arg2;
            this.activity.setCommentsLoadingState(msg.arg2 > 1 ? 1 : 4);
            this.activity.comments.clear();
            this.activity.comments.addAll((List<CommentResponse.Comment>) msg.obj);
            this.activity.commentAdapter.notifyDataSetChanged();
            showFooter(msg.arg1 == 1);
            break;
        case MSG_MORE_LOADED:
            this.activity.isLoading = false;
            this.activity.comments.addAll((List<CommentResponse.Comment>) msg.obj);
            this.activity.commentAdapter.notifyDataSetChanged();
            showFooter(msg.arg1 == 1);
            break;
        case MSG_EARLIER_LOADED:
            this.activity.firstFloor = msg.arg2;
            this.activity.setCommentsLoadingState(msg.arg2 > 1 ? 1 : 4);
            this.activity.comments.addAll(0, (List<CommentResponse.Comment>) msg.obj);
            this.activity.commentAdapter.notifyDataSetChanged();
            break;
        case MSG_COMMENTS_FAILED:
            this.activity.dismissProgressDialog();
            this.activity.pendingLoad = false;
            this.activity.isLoading = false;
            this.activity.commentsFooter.showFooter();
            this.activity.commentsFooter.showLoadFailed();
            break;
        case MSG_COMMENT_DELETED:
            this.activity.dismissProgressDialog();
            this.activity.comments.remove(msg.obj);
            this.activity.commentAdapter.notifyDataSetChanged();
            Toast.makeText(this.activity, "删除成功", Toast.LENGTH_SHORT).show();
            break;
        case MSG_LIKED:
            this.activity.likeCount = msg.arg1;
            this.activity.discussMain.setNumLikes(msg.arg1);
            this.activity.discussMain.setSelfLiked(msg.arg2 == 1);
            this.activity.likeCountView.setText(msg.arg1 + "");
            this.activity.updateLikeView(msg.arg2 == 1);
            break;
        case MSG_ACTION_FAILED:
            this.activity.dismissProgressDialog();
            Toast.makeText(this.activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            break;
        default:
            if (msg.arg1 == 1) {
                Toast.makeText(this.activity, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 2) {
                Toast.makeText(this.activity, "分享失败", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 3) {
                Toast.makeText(this.activity, "分享已取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /** The footer under the replies: a prompt for more, or "all loaded" (then it takes no taps). */
    private void showFooter(boolean more) {
        this.activity.commentsFooter.showFooter();
        if (more) {
            this.activity.commentsFooter.showLoadMoreTips();
        } else {
            this.activity.commentsFooter.setAllLoaded();
        }
    }
}
