/*
 * Runs off the UI thread and posts the user id, key, new number, country prefix and typed code to
 * the modify-phone service. It turns the JSON answer into a single message for the activity's
 * handler.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds the new number to the account with its code; ModifyPhoneTwoHandler gets MSG_MODIFIED or
 * MSG_MODIFY_FAILED (obj = the server's message or null).
 */
class PhoneStatusCallback implements Runnable {

    final ModifyPhoneTwo activity;

    PhoneStatusCallback(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        // If no user id is stored, -100 is sent; if no key is stored, an empty string is sent.
        params.put("userid", String.valueOf(this.activity.prefs.getLong("userid", -100)));
        params.put("key", this.activity.prefs.getString("userkey", ""));
        params.put("mobile", this.activity.phoneNumber);
        params.put("prefix", this.activity.countryPrefix != null ? this.activity.countryPrefix : "");
        params.put("code", this.activity.checkCodeEdit.getText().toString().trim());
        String response = HttpUtils.post("http://www.service.example/index.php/mobile/data/modify_phone", params);
        // The message starts as a failure with a null obj, so a null response or JSON that fails
        // to parse is reported as MSG_MODIFY_FAILED with no text.
        Message msg = Message.obtain(this.activity.handler, ModifyPhoneTwoHandler.MSG_MODIFY_FAILED);
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // Only a result field equal to "ok" counts as success; otherwise the errinfo text,
                // or null when it is absent, goes in obj.
                if ("ok".equals(json.optString("result"))) {
                    msg.what = ModifyPhoneTwoHandler.MSG_MODIFIED;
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
