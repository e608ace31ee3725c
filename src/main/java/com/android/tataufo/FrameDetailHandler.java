package com.android.tataufo;

import android.os.Handler;
import android.os.Message;

import com.telvara.tatalib.util.ToastUtils;

/**
 * The frame detail screen's handler: once the series is in use, the button reads "added" and the
 * shop gets result 1 for it.
 */
class FrameDetailHandler extends Handler {

    static final int MSG_ADDED = 1;

    final FrameDetailActivity activity;

    FrameDetailHandler(FrameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_ADDED) {
            return;
        }
        this.activity.closeProgressDialog();
        this.activity.frame.setUse(true);
        this.activity.addButton.setText(this.activity.getResources().getString(R.string.added));
        this.activity.addButton.setBackgroundResource(R.drawable.round_rect_grey);
        this.activity.setResult(1);
        if (msg.arg1 == 1) {
            ToastUtils.show(this.activity, "添加成功", 0);
        }
    }
}
