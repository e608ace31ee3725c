/*
 * Fetches the association's member list with the signed-in user's id and key, keeps only members
 * whose permission is 1 or 2, and fills the activity's pendingMembers before signalling the
 * handler. Message 10 means pendingMembers holds the new list; 12 means there was no response or
 * the JSON could not be read.
 */
package com.android.telvara;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the association's admins (permissions 1 and 2) into pendingMembers (TaskExecutor job),
 * then sends the screen's handler 10 (loaded) or 12 (failed).
 */
class ManagerLoadTask implements Runnable {

    final AssociationManagerActivity activity;

    ManagerLoadTask(AssociationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("assocaitionId", this.activity.associationId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String response = HttpUtils.post(ApiUrls.ASSOCIATION_MEMBER_LIST, params);
        // A null response leaves pendingMembers as it was.
        if (response == null) {
            this.activity.handler.sendEmptyMessage(12);
            return;
        }
        try {
            JSONArray items = new JSONObject(response).getJSONArray("members");
            // Cleared only after the members array has been read, so a reply without it keeps the
            // old list.
            this.activity.pendingMembers.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // A missing permission reads as -1 and is skipped, like any value other than 1 or
                // 2; for example, entries with 1, 0 and 2 yield two admins.
                int permission = item.optInt("permission", -1);
                if (permission != 1 && permission != 2) {
                    continue;
                }
                AssociationMember member = new AssociationMember();
                // userId is required: an entry without it throws, and the whole load ends with 12.
                member.setUserid(item.getLong("userId"));
                member.setSex(item.optInt("sex"));
                member.setHeadUrl(item.optString("headUrl"));
                member.setUsername(item.optString("username"));
                member.setUniversity(item.optString("university"));
                member.setConstellation(item.optString("constellation"));
                member.setPermission(permission);
                this.activity.pendingMembers.add(member);
            }
            this.activity.handler.sendEmptyMessage(10);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(12);
        }
    }
}
