/*
 * Runs off the UI thread. It posts the signed-in user's id and key, together with the activity's
 * verifyId and path, as form fields. The outcome goes to the activity's handler as a single empty
 * message.
 */
package com.android.telvara;

import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * After the photos are up, ties them to the school verification being added (verifyId) and the
 * way chosen (path); ImageActivityHandler gets 5 on success, 6 otherwise.
 */
class VerifyDataCallback implements Runnable {

    final VerifyByImageActivity activity;

    VerifyDataCallback(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("verify_id", String.valueOf(this.activity.verifyId));
        params.put("path", String.valueOf(this.activity.path));
        String response = HttpUtils.post("http://www.service.example/index.php/mobile/data/school_verify", params);
        boolean ok = false;
        if (response != null) {
            try {
                // Only a JSON "result" equal to "ok" counts as success. optString gives an empty
                // string for a missing field. Unparsable JSON or a null response also leaves ok
                // false.
                ok = "ok".equals(new JSONObject(response).optString("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.activity.handler.sendEmptyMessage(ok ? 5 : 6);
    }
}
