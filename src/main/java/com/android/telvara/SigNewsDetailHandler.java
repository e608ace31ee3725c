package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.tataufo.model.SigNewsComment;

import java.util.ArrayList;

/**
 * Answers of SigNewsDetailActivity's tasks: MSG_DETAIL shows the post and then loads its
 * comments, MSG_COMMENTS lists the comments (obj), MSG_FAILED says an action did not go through
 * (obj, the words to show).
 */
class SigNewsDetailHandler extends Handler {

    static final int MSG_DETAIL = 1;
    static final int MSG_COMMENTS = 2;
    static final int MSG_FAILED = 3;

    final SigNewsDetailActivity activity;

    SigNewsDetailHandler(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_DETAIL) {
            this.activity.titleWidget.hideLoading();
            this.activity.refreshHeaderView();
            this.activity.loadComments();
        } else if (msg.what == MSG_COMMENTS) {
            this.activity.dismissProgressDialog();
            this.activity.replies.clear();
            this.activity.replies.addAll((ArrayList<SigNewsComment>) msg.obj);
            this.activity.commentAdapter.notifyDataSetChanged();
        } else if (msg.what == MSG_FAILED) {
            this.activity.dismissProgressDialog();
            Toast.makeText(this.activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
        }
    }
}
