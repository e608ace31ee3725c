package com.android.tataufo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes ApplyToJoinTask's answer: on success the screen closes with RESULT_OK, which the
 * association page shows as "applied, waiting".
 */
class ApplyToJoinHandler extends Handler {

    final ApplyToJoinActivity activity;

    ApplyToJoinHandler(ApplyToJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.closeProgressDialog();
        if (msg.what == 1) {
            Toast.makeText(this.activity, "申请已提交", Toast.LENGTH_SHORT).show();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            String info = msg.obj != null ? (String) msg.obj : "申请失败，请检查网络";
            Toast.makeText(this.activity, info, Toast.LENGTH_SHORT).show();
        }
    }
}
