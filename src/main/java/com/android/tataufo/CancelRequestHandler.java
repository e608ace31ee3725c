/*
 * Ends the wait for a withdrawn join request on the main thread. It closes the progress dialog,
 * then either reports success and closes with RESULT_OK or shows why it failed.
 */
package com.android.tataufo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes CancelJoinRequestTask's answer; on success the screen closes with RESULT_OK.
 */
class CancelRequestHandler extends Handler {

    final AssociationCancelRequest activity;

    CancelRequestHandler(AssociationCancelRequest activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is closed first, whatever the outcome.
        this.activity.closeProgressDialog();
        if (msg.what == 1) {
            Toast.makeText(this.activity, "已撤销加入申请", Toast.LENGTH_SHORT).show();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            // The server's message is shown when present, otherwise a generic network hint.
            String info = msg.obj != null ? (String) msg.obj : "撤销失败，请检查网络";
            Toast.makeText(this.activity, info, Toast.LENGTH_SHORT).show();
        }
    }
}
