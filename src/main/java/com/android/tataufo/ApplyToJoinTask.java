/*
 * A background job behind the join form. It posts the stored credentials and the typed reason to
 * the apply URL, built from the server base and the activity's associationId, then hands the
 * outcome to the activity's handler. It must run off the UI thread because the post blocks.
 */
package com.android.tataufo;

import android.content.SharedPreferences;
import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import android.content.Context;

/**
 * Sends the request to join the association with its reason (TaskExecutor job); the answer goes
 * to ApplyToJoinHandler: what 1 = accepted, 0 = refused (obj = the server's message or null).
 */
class ApplyToJoinTask implements Runnable {

    final ApplyToJoinActivity activity;
    private final String reason;

    ApplyToJoinTask(ApplyToJoinActivity activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void run() {
        // If the preferences lack them, userid defaults to -100 and the key to an empty string.
        SharedPreferences sp = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("key", sp.getString("userkey", ""));
        params.put("reason", this.reason);
        String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + this.activity.associationId + "/apply/", params);
        // The message starts as failure with no text, and only an "ok" result sets what to 1. A
        // null response or unparseable JSON leaves what at 0 and obj null, which the handler turns
        // into its network message.
        Message msg = Message.obtain();
        msg.what = 0;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if ("ok".equals(json.optString("result"))) {
                    msg.what = 1;
                } else {
                    // A missing errinfo gives null rather than an empty string.
                    msg.obj = json.optString("errinfo", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.activity.handler.sendMessage(msg);
    }
}
