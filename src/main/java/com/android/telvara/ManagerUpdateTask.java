/*
 * Sends one admin change for member to the server: operation 5 sends handleType 5, and any other
 * operation sends 4. On an ok result the handler gets 16 for a removal or 15 for an addition, with
 * the member as obj. Any other result gets 14 with errinfo or a default text. No response, or JSON
 * that cannot be read, gets 17.
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Makes a member an admin, or (operation 5) removes the admin role (TaskExecutor job). The
 * screen's handler gets 15 (added) or 16 (removed) with the member, 14 with the server's
 * message, or 17 when the server can't be reached.
 */
class ManagerUpdateTask implements Runnable {

    final AssociationManagerActivity activity;
    private final AssociationMember member;

    ManagerUpdateTask(AssociationManagerActivity activity, AssociationMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void run() {
        // Every operation other than 5, not only an add, is sent as handleType 4.
        boolean remove = this.member.getOperation() == 5;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("associationId", this.activity.associationId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("handleType", remove ? "5" : "4");
        params.put("memberId", String.valueOf(this.member.getUserid()));
        String response = HttpUtils.post(ApiUrls.UPDATE_ASSOCIATION, params);
        if (response == null) {
            this.activity.handler.sendEmptyMessage(17);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Only the exact string ok counts as success; a missing result reads as empty and goes
            // to 14.
            if ("ok".equals(json.optString("result"))) {
                Message.obtain(this.activity.handler, remove ? 16 : 15, this.member).sendToTarget();
            } else {
                Message.obtain(this.activity.handler, 14, json.optString("errinfo", "操作失败，请重试")).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(17);
        }
    }
}
