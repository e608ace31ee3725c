/*
 * Reads the server's JSON reply to the event submit on the UI thread. It closes the screen on
 * success, or shows the server's error text or a generic one.
 */
package com.android.telvara;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Takes the answer of the event submit: on success the screen closes with RESULT_OK, which
 * reloads the association's news.
 */
class CreateSigEventHandler extends Handler {

    static final int MSG_SUBMITTED = 1;

    final CreateSigEventActivity activity;

    CreateSigEventHandler(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SUBMITTED) {
            return;
        }
        // Closed for every reply, successful or not.
        this.activity.closeProgressDialog();
        String result = (String) msg.obj;
        boolean ok = false;
        String info = null;
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // Success needs a parsable JSON reply whose result is "ok". A null or unparsable
                // reply counts as a failure.
                ok = "ok".equals(json.optString("result"));
                // errinfo is shown when it is present. Otherwise the generic network message is
                // used.
                info = json.optString("errinfo", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ok) {
            Toast.makeText(this.activity, "活动发布成功", Toast.LENGTH_SHORT).show();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, info != null ? info : "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
