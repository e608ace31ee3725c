/*
 * Posts the current user id, the member's id and the action code to the association's member
 * endpoint under sigId, then checks for result "ok" in the JSON reply. The message carries the
 * member item as obj, success in arg1 and the action in arg2, so the handler knows which row and
 * which action it concerns.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Carries out an admin's action on a member (MemberLongClickListener.ACTION_REMOVE removes the
 * member from the association); AssocLevelHandler gets MSG_ACTION with arg1 = 1 on success.
 */
class MemberActionTask implements Runnable {

    final AssocLevelActivity activity;
    private final AssocLevelActivity.MemberItem contact;
    private final int action;

    MemberActionTask(AssocLevelActivity activity, AssocLevelActivity.MemberItem contact, int action) {
        this.activity = activity;
        this.contact = contact;
        this.action = action;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("memberid", String.valueOf(this.contact.member.userId));
        params.put("action", String.valueOf(this.action));
        String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + this.activity.sigId + "/member/", params);
        // A null response or unreadable JSON leaves ok false, reported as arg1 0.
        boolean ok = false;
        if (response != null) {
            try {
                ok = "ok".equals(new JSONObject(response).optString("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // sendToTarget works because obtain bound the message to the handler.
        Message msg = Message.obtain(this.activity.handler, AssocLevelHandler.MSG_ACTION, this.contact);
        msg.arg1 = ok ? 1 : 0;
        msg.arg2 = this.action;
        msg.sendToTarget();
    }
}
