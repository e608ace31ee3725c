/*
 * Handles the confirm button of the delete-friend prompt: it closes the activity's popup if one
 * exists, then hands the friend captured at construction to the activity's deleteFriend.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.model.FriendManageItem;

/**
 * "确定" in the delete prompt: deletes the friend.
 */
class DeleteFriendConfirmListener implements View.OnClickListener {

    final FriendManageActivity activity;
    /**
     * Fixed when the listener is built, so each prompt deletes the friend it was opened for, not a
     * later selection.
     */
    private final FriendManageItem friend;

    DeleteFriendConfirmListener(FriendManageActivity activity, FriendManageItem friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popup != null) {
            this.activity.popup.dismiss();
        }
        this.activity.deleteFriend(this.friend);
    }
}
