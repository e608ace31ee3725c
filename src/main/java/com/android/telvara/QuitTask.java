package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Leaves the association (TaskExecutor job); QuitHandler gets what 1 on success, 0 otherwise
 * (obj = the server's message or null).
 */
class QuitTask implements Runnable {

    final AssociationQuitActivity activity;

    QuitTask(AssociationQuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("associationId", this.activity.assocId);
        String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + this.activity.assocId + "/quit/", params);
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
