/*
 * Handles taps on FriendManageActivity's list and stores the tapped friend in selectedFriend; in
 * selectMode the tap starts a private conversation and closes the list, otherwise it opens the
 * friend's homepage.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.util.CommonUtils;
import com.android.telvara.model.FriendManageItem;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * A tap on a friend: when picking someone to chat with, opens the chat and closes the list;
 * otherwise opens the friend's page.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {

    final FriendManageActivity activity;

    FriendItemClickListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header or footer positions, or any item that is not a FriendManageItem, return without
        // changing anything.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof FriendManageItem)) {
            return;
        }
        FriendManageItem friend = (FriendManageItem) item;
        this.activity.selectedFriend = friend;
        if (this.activity.selectMode) {
            // In select mode, tapping the user's own row does nothing, so no conversation is
            // started with oneself.
            if (friend.getUserid() == this.activity.currentUserId) {
                return;
            }
            String targetId = String.valueOf(friend.getUserid());
            // The theme id is derived from both the current user and the target id and is passed
            // on to startConversation.
            int themeId = CommonUtils.getChatTheme(this.activity.currentUserId, targetId);
            RongIM.getInstance().startConversation(this.activity, Conversation.ConversationType.PRIVATE, targetId,
                    friend.getUsername(), themeId);
            // Finishing right after the chat starts means leaving the chat does not return to this
            // picker.
            this.activity.finish();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this.activity, "com.android.tataufo.FriendHomepageActivity");
        intent.putExtra("intent_user_id", friend.getUserid());
        // These are the same extras FriendAvatarClickListener sends, so both paths open the
        // homepage in the same way.
        intent.putExtra("ta_path", friend.getPhotourl());
        intent.putExtra("intent_user_sex", friend.getSex());
        this.activity.startActivity(intent);
    }
}
