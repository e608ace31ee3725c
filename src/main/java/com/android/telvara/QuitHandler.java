package com.android.telvara;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes QuitTask's answer; on success the screen closes with RESULT_OK, which the association
 * page shows as "not a member".
 */
class QuitHandler extends Handler {

    final AssociationQuitActivity activity;

    QuitHandler(AssociationQuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.closeProgressDialog();
        if (msg.what == 1) {
            Toast.makeText(this.activity, "已退出社团", Toast.LENGTH_SHORT).show();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            String info = msg.obj != null ? (String) msg.obj : "退出失败，请检查网络";
            Toast.makeText(this.activity, info, Toast.LENGTH_SHORT).show();
        }
    }
}
