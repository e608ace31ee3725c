/*
 * Posts the user's id and key to the friend list endpoint on a background thread and sends the
 * response string to FriendManageHandler as MSG_FRIENDS.
 */
package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the friend list; FriendManageHandler hands the answer (JSON, null on failure) to
 * parseFriendList on the UI thread.
 */
class FriendSyncThread extends Thread {

    final FriendManageActivity activity;

    FriendSyncThread(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        // A currentUserId of 0 counts as unset, so the id stored in UserSession is sent instead.
        params.put("userid", String.valueOf(this.activity.currentUserId != 0 ? this.activity.currentUserId
                : UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        String json = HttpUtils.post("http://www.service.example/index.php/mobile/data/friend_manage_list", params);
        Message.obtain(this.activity.handler, FriendManageHandler.MSG_FRIENDS, json).sendToTarget();
    }
}
