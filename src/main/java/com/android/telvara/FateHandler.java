/*
 * Shows the submit outcome as a toast. On failure the screen stays open for another attempt.
 */
package com.android.telvara;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.tataufo.model.RepickResult;

/**
 * Takes SubmitThread's answer: on success the screen closes with RESULT_OK.
 */
class FateHandler extends Handler {

    static final int MSG_SUBMITTED = 1;

    final ChooseFateItemActivity activity;

    FateHandler(ChooseFateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored, and the progress dialog is left open.
        if (msg.what != MSG_SUBMITTED) {
            return;
        }
        this.activity.closeProgressDialog();
        RepickResult result = (RepickResult) msg.obj;
        // A null obj means no response arrived.
        if (result == null) {
            Toast.makeText(this.activity, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (result.getErrtype() != 0 || !"ok".equals(result.getResult())) {
            Toast.makeText(this.activity, result.getErrinfo() != null ? result.getErrinfo() : "提交失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, "已为你重新寻找缘分", Toast.LENGTH_SHORT).show();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }
}
