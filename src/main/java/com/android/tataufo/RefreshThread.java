/*
 * Worker thread that posts the viewed user's id and the current user's id to the user-info URL and
 * parses the reply as JSON. A failure in the request or in parsing is caught and leaves the answer
 * null, so the handler gets one MSG_PROFILE message per run either way.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's page (user_info) again; the answer goes to the handler (MSG_PROFILE, null when
 * it failed).
 */
class RefreshThread extends Thread {

    final ChatHomepageActivity activity;

    RefreshThread(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject answer = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.userId));
        params.put("currentUserId", String.valueOf(this.activity.currentUserId));
        try {
            answer = new JSONObject(HttpUtils.post(ApiUrls.userInfoUrl, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message.obtain(this.activity.handler, UiHandler.MSG_PROFILE, answer).sendToTarget();
    }
}
