/*
 * Runs on the UI thread: MSG_FRIENDS hands the raw response, which may be null, to
 * parseFriendList, and MSG_DELETED applies a delete whose obj is the friend and whose arg1 is 1 on
 * success.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.FriendManageItem;

/**
 * The friend list's handler: the loaded list (FriendSyncThread) and a deleted friend
 * (DeleteFriendThread).
 */
class FriendManageHandler extends Handler {

    static final int MSG_FRIENDS = 1;
    static final int MSG_DELETED = 2;

    final FriendManageActivity activity;

    FriendManageHandler(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_FRIENDS:
            this.activity.parseFriendList((String) msg.obj);
            break;
        case MSG_DELETED: {
            this.activity.closeProgressDialog();
            FriendManageItem friend = (FriendManageItem) msg.obj;
            // Any arg1 other than 1 counts as failure, and the list and the local store are left
            // unchanged.
            if (msg.arg1 != 1) {
                Toast.makeText(this.activity, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The friend is removed from both the in-memory list and the local friends store
            // before refreshList redraws.
            this.activity.friends.remove(friend);
            this.activity.friendsDb.deleteOneFriend(friend);
            this.activity.refreshList();
            Toast.makeText(this.activity, "已删除好友", Toast.LENGTH_SHORT).show();
            break;
        }
        default:
            break;
        }
    }
}
