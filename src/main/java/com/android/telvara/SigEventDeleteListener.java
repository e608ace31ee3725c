/*
 * Asks for confirmation, then shows a progress dialog and posts the delete request on a new
 * thread. The request carries the user id, key, association id, event id and current time. The
 * outcome reaches the screen's handler as MSG_DELETED, with arg1 set to 1 on success and 0
 * otherwise; SigEventDetailHandler then closes the dialog and finishes the screen on success.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import android.view.View;

/**
 * "删除" (the creator only): after a confirmation the event is deleted and the screen closes.
 */
class SigEventDeleteListener implements View.OnClickListener {

    final SigEventDetailActivity activity;

    SigEventDeleteListener(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setMessage("确定删除这个活动吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SigEventDeleteListener.this.activity.showProgressDialog();
                        // The network call runs off the UI thread, and its result comes back only
                        // through the handler, whose handleMessage runs on its looper's thread.
                        new Thread() {
                            public void run() {
                                SigEventDetailActivity a = SigEventDeleteListener.this.activity;
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userId", String.valueOf(a.userId));
                                params.put("key", a.userKey);
                                params.put("sigId", a.sigId);
                                params.put("eventId", a.eventId);
                                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                                String result = HttpUtils.post(AppConfig.SERVER_URL + "/sig/event/delete/", params);
                                a.handler.obtainMessage(SigEventDetailHandler.MSG_DELETED,
                                        SigEventSignupResultRunnable.isOk(result) ? 1 : 0, 0).sendToTarget();
                            }
                        }.start();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
