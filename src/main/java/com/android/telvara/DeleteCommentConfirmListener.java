package com.android.telvara;

import android.content.DialogInterface;
import android.os.Message;

import com.android.tataufo.util.RequestUtil;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.telvara.tatalib.util.TaskExecutor;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "确定" of the delete dialog of a comment or reply: the selected reply is deleted on the backend as
 * the first forum's thread view deletes a post (DELETE /forum/post/<pk>/, answered "ok").
 * ResultHandler gets MSG_COMMENT_DELETED (the reply leaves the list), or MSG_ACTION_FAILED and the
 * reply stays.
 */
class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {

    final DiscussionDetailActivity2 activity;

    DeleteCommentConfirmListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final CommentResponse.Comment comment = this.activity.selectedComment;
        this.activity.showProgressDialog();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("privatekey", activity.userKey));
                try {
                    String content = new JSONObject(RequestUtil.doHttpDelete2("http://py.forum-app.example/forum/post/"
                            + comment.id + "/", params)).getString("data");
                    if (content.equalsIgnoreCase("ok")) {
                        Message.obtain(activity.handler, ResultHandler.MSG_COMMENT_DELETED, comment).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message.obtain(activity.handler, ResultHandler.MSG_ACTION_FAILED, "删除失败").sendToTarget();
            }
        });
    }
}
