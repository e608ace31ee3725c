/*
 * Runs on its own thread to ask the server for a new pick for the chosen type and value. It sends
 * the user id, key, type, value and a timestamp, parses the answer into a RepickResult and posts
 * it to the screen's handler as MSG_SUBMITTED.
 */
package com.android.telvara;

import com.android.tataufo.model.RepickResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.UserSession;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for another fate matching the chosen item (type name and value); FateHandler
 * gets the answer (obj null when the server can't be reached).
 */
class SubmitThread extends Thread {

    final ChooseFateItemActivity activity;
    private final String type;
    private final String value;

    SubmitThread(ChooseFateItemActivity activity, String type, String value) {
        this.activity = activity;
        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.myUserId));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("type", this.type);
        params.put("value", this.value);
        // The timestamp is stored on the screen as well as sent, so the screen keeps the same
        // millisecond value that went with this request.
        this.activity.timestamp = System.currentTimeMillis();
        params.put("timestamp", String.valueOf(this.activity.timestamp));
        Request<RepickResult> request = new Request<RepickResult>(
                "http://www.service.example/index.php/mobile/data/repick", params,
                new ResultParser<RepickResult>(RepickResult.class));
        RepickResult result = RequestUtil.request(request);
        // Sent whatever RequestUtil returned, so the handler receives the result, null or not, on
        // the screen's thread.
        Message.obtain(this.activity.handler, FateHandler.MSG_SUBMITTED, result).sendToTarget();
    }
}
