/*
 * Checks the user in to an association, or opens its check-in detail screen if already checked in.
 * The check-in posts the user id and session key on a TaskExecutor thread and reads "result" from
 * the JSON reply. It then sends DetailHandler.MSG_CHECK_IN to the activity's handler, with arg1 1
 * for "ok" and 0 otherwise.
 */
package com.android.tataufo;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.android.telvara.AssocCheckInDetailActivity;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The check-in button: checks the user in to the association for today (DetailHandler shows the
 * answer); once checked in it opens the check-in calendar.
 */
class CheckInClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    CheckInClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.checkedIn) {
            Intent intent = new Intent(this.activity, AssocCheckInDetailActivity.class);
            intent.putExtra("assoc_id", this.activity.associationId);
            this.activity.startActivity(intent);
            return;
        }
        this.activity.updateCheckInState(2);
        // The association id, user id and key are read into finals on the main thread before the
        // worker starts, so the request uses the values as they were at the tap.
        final String associationId = this.activity.associationId;
        final long userId = this.activity.currentUserId;
        final String key = UserSession.getKey(this.activity);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", String.valueOf(userId));
                params.put("key", key);
                String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + associationId + "/checkin/", params);
                // A missing reply, JSON that fails to parse, or any result other than "ok" leaves
                // ok false, so the handler gets arg1 0.
                boolean ok = false;
                if (response != null) {
                    try {
                        ok = "ok".equals(new JSONObject(response).optString("result"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Message.obtain binds the message to the activity's handler, so sendToTarget
                // delivers it on that handler's thread rather than the worker's.
                Message msg = Message.obtain(CheckInClickListener.this.activity.handler, DetailHandler.MSG_CHECK_IN);
                msg.arg1 = ok ? 1 : 0;
                msg.sendToTarget();
            }
        });
    }
}
