/*
 * Runs off the UI thread, posts the code request and then sends exactly one message to the
 * activity's handler. The message starts as MSG_CODE_FAILED and is switched to MSG_CODE_SENT only
 * on a recognised success. Network errors, unparseable replies and refusals therefore all arrive
 * as failures.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for a code for the new number (type 0 by SMS, 1 by a voice call), with the same request
 * as sign-up; ModifyPhoneTwoHandler gets MSG_CODE_SENT (arg1 = type) or MSG_CODE_FAILED (obj = the
 * server's message or null).
 */
class SendCodeCallback implements Runnable {

    final ModifyPhoneTwo activity;
    private final String phone;
    private final String prefix;
    private final int type;

    SendCodeCallback(ModifyPhoneTwo activity, String phone, String prefix, int type) {
        this.activity = activity;
        this.phone = phone;
        this.prefix = prefix;
        this.type = type;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", this.phone);
        params.put("from", "modify");
        // A null prefix or null send target goes out as an empty string, so every parameter is
        // always present.
        params.put("prefix", this.prefix != null ? this.prefix : "");
        String to = CommonUtils.getSendTarget(this.phone);
        params.put("to", to != null ? to : "");
        params.put("type", String.valueOf(this.type));
        String response = HttpUtils.post(ApiUrls.SEND_CHECK_CODE_URL, params);
        // The message is created as a failure up front. arg1 carries type in both outcomes, so the
        // handler knows which channel was requested.
        Message msg = Message.obtain(this.activity.handler, ModifyPhoneTwoHandler.MSG_CODE_FAILED);
        msg.arg1 = this.type;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // Either result "ok" or errtype 0 counts as success. A missing errtype defaults to
                // -1, which does not count.
                if ("ok".equals(json.optString("result")) || json.optInt("errtype", -1) == 0) {
                    msg.what = ModifyPhoneTwoHandler.MSG_CODE_SENT;
                } else {
                    // A refusal carries errinfo, or null if the reply has none. A null response or
                    // a parse exception also leaves obj null.
                    msg.obj = json.optString("errinfo", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent on every path, so the screen is always told the outcome.
        msg.sendToTarget();
    }
}
