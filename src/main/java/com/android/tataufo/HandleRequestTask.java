/*
 * Answers one association join request on the server and reports back through the activity's
 * handler. It posts the user's id and key, the member's id and an accept flag to the association's
 * request endpoint. On success it updates the member's permission. In every case it sends one
 * MSG_HANDLED message with the member, a success flag and any error text.
 */
package com.android.tataufo;

import android.content.SharedPreferences;
import android.os.Message;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import android.content.Context;

/**
 * Accepts or refuses one join request; RequestListHandler gets MSG_HANDLED with arg1 = 1 on
 * success and the request as obj, and the answer's errinfo in its data.
 */
class HandleRequestTask implements Runnable {

    final AssRequestMemberList activity;
    private final AssociationMember member;
    private final boolean accept;

    HandleRequestTask(AssRequestMemberList activity, AssociationMember member, boolean accept) {
        this.activity = activity;
        this.member = member;
        this.accept = accept;
    }

    @Override
    public void run() {
        SharedPreferences sp = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("key", sp.getString("userkey", ""));
        params.put("memberid", String.valueOf(this.member.getUserid()));
        params.put("accept", this.accept ? "1" : "0");
        // A null response, a parse error or a result other than "ok" all leave ok false.
        String response = HttpUtils.post(AppConfig.SERVER_URL + "/sig/" + this.activity.associationId + "/request/", params);
        boolean ok = false;
        String errinfo = null;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                ok = "ok".equals(json.optString("result"));
                // errinfo stays null when the answer had none or could not be read.
                errinfo = json.optString("errinfo", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ok) {
            // The permission becomes 4 on accept and -1 on refusal, but only after the server
            // confirmed, so the handler receives the updated member.
            this.member.setPermission(this.accept ? 4 : -1);
        }
        Message msg = Message.obtain(this.activity.handler, RequestListHandler.MSG_HANDLED, this.member);
        msg.arg1 = ok ? 1 : 0;
        msg.getData().putString("errinfo", errinfo);
        this.activity.handler.sendMessage(msg);
    }
}
