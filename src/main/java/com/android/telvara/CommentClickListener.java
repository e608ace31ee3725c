package com.android.telvara;

import android.widget.Toast;
import android.view.View;

import com.android.tataufo.util.CommonUtils;

/**
 * The post's comment button: members get the input with the keyboard; others are told to join.
 */
class CommentClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    CommentClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.isMember) {
            Toast.makeText(this.activity, R.string.non_sig_mem_reply_like_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.commentInput.setHint(R.string.chat_input_hint2);
        CommonUtils.showSoftInput(this.activity, this.activity.commentInput);
    }
}
