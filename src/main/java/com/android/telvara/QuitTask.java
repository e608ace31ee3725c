package com.android.telvara;

import android.content.Context;
import android.os.Handler;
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
public class QuitTask implements Runnable {

    final AssociationQuitActivity activity;

    QuitTask(AssociationQuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        postSigAction(this.activity, this.activity.handler, this.activity.assocId, "/quit/");
    }

    /**
     * Posts the user's action on the association (serverUrl/sig/<id><action>) and sends the handler
     * what 1 on success, 0 otherwise; CancelJoinRequestTask posts its cancel through it too.
     */
    public static void postSigAction(Context context, Handler handler, String assocId, String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(context)));
        params.put("key", UserSession.getUserKey(context));
        params.put("associationId", assocId);
        String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + assocId + action, params);
        Message msg = Message.obtain(handler, 0);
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
