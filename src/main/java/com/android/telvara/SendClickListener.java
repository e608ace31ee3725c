package com.android.telvara;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvara.tatalib.util.ToastUtils;

/**
 * The send button under a thread (DiscussionDetailActivity2) or an association post
 * (SigNewsDetailActivity). An empty input is refused with a toast, and so is a comment from
 * someone who may not comment there. The code names no address that takes such a comment, so
 * the text stays in the input and the screen says it was not sent.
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
        ToastUtils.show(context, "评论发送失败", Toast.LENGTH_SHORT);
    }
}
