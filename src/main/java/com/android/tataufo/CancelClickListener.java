/*
 * Asks the user to confirm withdrawing an association creation request. On yes it shows a progress
 * dialog and, in a background task, posts the withdrawal to the association operation endpoint.
 * The outcome reaches the activity's handler as MSG_CANCELLED, and choosing 取消 sends nothing.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.view.View;

/**
 * "取消申请": after a confirmation the association's creation is withdrawn (handleType 3).
 */
class CancelClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    CancelClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setMessage("确定撤销创建社团的申请吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is shown on the main thread before the network job is queued.
                        CancelClickListener.this.activity.showProgressDialog();
                        // The blocking HTTP post runs on the shared executor instead of in the
                        // dialog callback.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            public void run() {
                                ModifyAssociationActivity activity = CancelClickListener.this.activity;
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userid", String.valueOf(UserSession.getUserId(activity)));
                                params.put("key", UserSession.getUserKey(activity));
                                params.put("associationId", activity.association.getId());
                                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                                // handleType 3 selects the withdrawal among the operations this
                                // endpoint accepts.
                                params.put("handleType", "3");
                                // A null response leaves ok false.
                                String response = HttpUtils.post(ApiUrls.associationOperate, params);
                                boolean ok = false;
                                if (response != null) {
                                    try {
                                        // Success needs a JSON body whose result field is exactly
                                        // "ok". A missing field gives optString's empty string and
                                        // non-JSON text throws; both count as failure.
                                        ok = "ok".equals(new JSONObject(response).optString("result"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // arg1 carries the outcome, 1 for success and 0 for failure. The
                                // message is sent from the worker thread and handled on the
                                // handler's thread.
                                Message.obtain(activity.handler, ModifyAssocHandler.MSG_CANCELLED, ok ? 1 : 0, 0).sendToTarget();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
