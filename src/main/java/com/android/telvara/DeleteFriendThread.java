/*
 * Runs the delete-friend request off the UI thread. It posts the user id, session key and friend
 * id as form fields, then reads the JSON answer. It reports back through the activity's handler
 * with MSG_DELETED, carrying the friend as obj and the outcome in arg1.
 */
package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.model.FriendManageItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Deletes a friend; FriendManageHandler gets MSG_DELETED with arg1 = 1 on success and the friend.
 */
class DeleteFriendThread extends Thread {

    final FriendManageActivity activity;
    private final FriendManageItem friend;

    DeleteFriendThread(FriendManageActivity activity, FriendManageItem friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.currentUserId));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("friendid", String.valueOf(this.friend.getUserid()));
        String response = HttpUtils.post("http://www.service.example/index.php/mobile/data/delete_friend", params);
        // Stays false on a null response, a body that is not JSON, or any result other than
        // exactly "ok", so each of these reports failure.
        boolean ok = false;
        if (response != null) {
            try {
                ok = "ok".equals(new JSONObject(response).optString("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent whether the request succeeded or not, so the handler always learns that the request
        // has ended.
        Message msg = Message.obtain(this.activity.handler, FriendManageHandler.MSG_DELETED, this.friend);
        msg.arg1 = ok ? 1 : 0;
        msg.sendToTarget();
    }
}
