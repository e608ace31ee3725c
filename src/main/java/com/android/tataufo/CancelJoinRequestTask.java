package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Withdraws the pending request to join the association (ThreadPoolManager job);
 * CancelRequestHandler gets what 1 on success, 0 otherwise (obj = the server's message or null).
 */
class CancelJoinRequestTask implements Runnable {

    final AssociationCancelRequest activity;

    CancelJoinRequestTask(AssociationCancelRequest activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("associationId", this.activity.associationId);
        String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + this.activity.associationId + "/apply/cancel/", params);
        Message msg = Message.obtain(this.activity.handler, 0);
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if ("ok".equals(json.optString("result"))) {
                    msg.what = 1;
                } else {
                    msg.obj = json.optString("errinfo", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        msg.sendToTarget();
    }
}
