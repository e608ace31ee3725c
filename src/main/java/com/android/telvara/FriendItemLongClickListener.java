package com.android.telvara;

import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.FriendManageItem;

/**
 * A long press on a friend offers to delete the friend; the user's own row and the official
 * account (16458) can't be deleted.
 */
class FriendItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FriendManageActivity activity;

    FriendItemLongClickListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof FriendManageItem)) {
            return false;
        }
        FriendManageItem friend = (FriendManageItem) item;
        if (friend.getUserid() == this.activity.currentUserId || friend.getUserid() == 16458) {
            return true;
        }
        this.activity.selectedFriend = friend;
        this.activity.confirmDeleteFriend(friend);
        return true;
    }
}
