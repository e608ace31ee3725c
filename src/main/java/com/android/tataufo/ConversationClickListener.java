/*
 * Starts a private chat with the friend shown on FriendHomepageActivity, titled with its
 * conversationTitle and themed by CommonUtils.getChatTheme for this pair of users.
 */
package com.android.tataufo;

import com.android.tataufo.util.CommonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import android.view.View;

/**
 * "发消息" opens a private chat with the friend, in the background saved for that chat.
 */
class ConversationClickListener implements View.OnClickListener {

    final FriendHomepageActivity activity;

    ConversationClickListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The numeric id is turned into a string once and used both for the theme lookup and as
        // the chat target.
        String targetId = String.valueOf(this.activity.targetUserId);
        int themeId = CommonUtils.getChatTheme(this.activity.currentUserId, targetId);
        RongIM.getInstance().startConversation(this.activity, Conversation.ConversationType.PRIVATE, targetId,
                this.activity.conversationTitle, themeId);
    }
}
