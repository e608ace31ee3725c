/*
 * A background job that asks the server to give a member of the association admin rights and
 * reports the outcome to the choosing screen's handler. Credentials come from the "userinfo"
 * preferences, the association id from the activity and the member id from the member passed in.
 * The member object is sent back as the message's obj.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import android.content.Context;

/**
 * Makes the picked member an admin (the association update request, handleType 4);
 * ChooseFromNormalHandler gets what 1 with the member on success, 0 otherwise.
 */
class AddAdminTask implements Runnable {

    final ChooseFromNormalActivity activity;
    private final AssociationMember member;

    AddAdminTask(ChooseFromNormalActivity activity, AssociationMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void run() {
        // If the preferences lack them, userid falls back to -100 and the key to an empty string,
        // and the request is still sent.
        android.content.SharedPreferences sp = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("key", sp.getString("userkey", ""));
        params.put("associationId", this.activity.associationId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("handleType", "4");
        params.put("memberId", String.valueOf(this.member.getUserid()));
        // This post blocks, so the job must run off the UI thread. A null response counts as
        // failure.
        String response = HttpUtils.post(ApiUrls.UPDATE_ASSOCIATION, params);
        boolean ok = false;
        if (response != null) {
            try {
                // Only a "result" of exactly "ok" counts as success. Unparseable JSON prints its
                // stack trace and leaves ok false.
                ok = "ok".equals(new JSONObject(response).optString("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message.obtain(this.activity.handler, ok ? 1 : 0, this.member).sendToTarget();
    }
}
