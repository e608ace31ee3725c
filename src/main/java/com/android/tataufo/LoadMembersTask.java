/*
 * A Runnable with one constructor for AssMemDetailsActivity and one for AssocLevelActivity.
 * Exactly one of the two fields is set, and run takes the association id and the handler from that
 * field. The static fetch does the work for both screens. It reads the stored user id and key from
 * the "userinfo" preferences, POSTs them with the association id and the current time, and maps
 * each entry of "members" to an AssociationMember.
 */
package com.android.tataufo;

import android.content.SharedPreferences;
import android.os.Message;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Context;

/**
 * Loads an association's members (a TaskExecutor / ThreadPoolManager job) and hands them to the
 * screen's handler as what MSG_MEMBERS (obj = ArrayList of AssociationMember, null on failure).
 */
class LoadMembersTask implements Runnable {

    /**
     * The what code sent to either screen's handler; obj carries the member list.
     */
    static final int MSG_MEMBERS = 0x501;

    final AssMemDetailsActivity memberActivity;
    final AssocLevelActivity levelActivity;

    LoadMembersTask(AssMemDetailsActivity activity) {
        this.memberActivity = activity;
        this.levelActivity = null;
    }

    LoadMembersTask(AssocLevelActivity activity) {
        this.memberActivity = null;
        this.levelActivity = activity;
    }

    @Override
    public void run() {
        if (this.memberActivity != null) {
            ArrayList<AssociationMember> members = fetch(this.memberActivity, this.memberActivity.associationId);
            // run executes on the pool's thread, and sendMessage queues the result for the
            // handler's own thread.
            this.memberActivity.handler.sendMessage(Message.obtain(this.memberActivity.handler, MSG_MEMBERS, members));
        } else {
            ArrayList<AssociationMember> members = fetch(this.levelActivity, this.levelActivity.sigId);
            this.levelActivity.handler.sendMessage(Message.obtain(this.levelActivity.handler, MSG_MEMBERS, members));
        }
    }

    /**
     * POSTs the association member list request (as ChooseFromNormalActivity does, without its
     * handleType filter); null when the server can't be reached or answers badly.
     */
    static ArrayList<AssociationMember> fetch(android.content.Context context, String associationId) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        // If the preferences are missing, userid is sent as -100 with an empty key.
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("key", sp.getString("userkey", ""));
        params.put("assocaitionId", associationId);
        // timestamp is the device time in milliseconds when the request is made.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String response = HttpUtils.post(ApiUrls.ASSOCIATION_MEMBER_LIST, params);
        if (response == null) {
            return null;
        }
        try {
            JSONArray items = new JSONObject(response).getJSONArray("members");
            ArrayList<AssociationMember> members = new ArrayList<AssociationMember>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AssociationMember member = new AssociationMember();
                // userId is required. An entry without it throws, and the whole result becomes
                // null rather than a partial list.
                member.setUserid(item.getLong("userId"));
                // The other fields are optional and take the opt defaults (0, empty string, false)
                // when missing. The exception is permission, which defaults to -1.
                member.setSex(item.optInt("sex"));
                member.setHeadUrl(item.optString("headUrl"));
                member.setUsername(item.optString("username"));
                member.setUniversity(item.optString("university"));
                member.setConstellation(item.optString("constellation"));
                member.setPermission(item.optInt("permission", -1));
                member.setReason(item.optString("reason"));
                member.setAddtime(item.optLong("addTime"));
                member.setActive(item.optInt("active"));
                member.setNew(item.optBoolean("isNew"));
                members.add(member);
            }
            // An empty "members" array gives an empty list, not null, so an association with no
            // members is distinct from a failed load.
            return members;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
