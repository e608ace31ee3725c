package com.android.telvara;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.tataufo.util.RequestUtil;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.telvara.tatalib.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The send button under a thread (DiscussionDetailActivity2) or an association post
 * (SigNewsDetailActivity). An empty input is refused with a toast, and so is a comment from
 * someone who may not comment there. A thread's reply goes to the address the first forum's thread
 * view posts to; the code names none for an association post's comment, so there the text stays in
 * the input and the screen says it was not sent.
 */
class SendClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 discussionActivity;
    final SigNewsDetailActivity sigNewsActivity;

    SendClickListener(DiscussionDetailActivity2 activity) {
        this.discussionActivity = activity;
        this.sigNewsActivity = null;
    }

    SendClickListener(SigNewsDetailActivity activity) {
        this.discussionActivity = null;
        this.sigNewsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText input = this.discussionActivity != null ? this.discussionActivity.inputEditText
                : this.sigNewsActivity.commentInput;
        Context context = input.getContext();
        if (input.getText().toString().trim().length() == 0) {
            ToastUtils.show(context, "评论内容不能为空哦~", Toast.LENGTH_SHORT);
            return;
        }
        if (this.discussionActivity != null && !this.discussionActivity.canOperate(1)) {
            return;
        }
        if (this.sigNewsActivity != null && !this.sigNewsActivity.isMember) {
            ToastUtils.show(context, R.string.non_sig_mem_reply_like_warning, Toast.LENGTH_SHORT);
            return;
        }
        if (this.discussionActivity != null) {
            reply(this.discussionActivity, input.getText().toString().trim());
            return;
        }
        ToastUtils.show(context, "评论发送失败", Toast.LENGTH_SHORT);
    }

    /**
     * Posts the reply to the thread at the address the first forum's thread view posts to
     * (/forum/thread/<pk>/post/new/); a posted reply joins the list and the input is emptied.
     */
    private static void reply(final DiscussionDetailActivity2 activity, final String body) {
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("privatekey", activity.userKey);
                params.put("body", body);
                String answer = RequestUtil.postWithMapString("http://py.forum-app.example/forum/thread/"
                        + activity.threadId + "/post/new/", params);
                CommentResponse.Comment posted = null;
                try {
                    posted = LoadCommentsTask.comment(new JSONObject(answer).getJSONObject("data").getJSONObject("post"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final CommentResponse.Comment comment = posted;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (comment == null) {
                            ToastUtils.show(activity, "评论发送失败", Toast.LENGTH_SHORT);
                            return;
                        }
                        activity.comments.add(comment);
                        activity.commentAdapter.notifyDataSetChanged();
                        activity.inputEditText.setText("");
                        ToastUtils.show(activity, "评论成功", Toast.LENGTH_SHORT);
                    }
                });
            }
        }.start();
    }
}
