/*
 * Opens a private RongIM conversation with the shown user. The user id is the target id and the
 * loaded username is the title. The theme is looked up from the current and the target user ids.
 */
package com.android.tataufo;

import com.android.tataufo.util.CommonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import android.view.View;

/**
 * "发消息" opens a private chat with the user, in the background saved for that chat.
 */
class NewConversationListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    NewConversationListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String targetId = String.valueOf(this.activity.userId);
        // Until userInfo has loaded, the title falls back to conversationTitle.
        String title = this.activity.userInfo != null ? this.activity.userInfo.getUsername() : this.activity.conversationTitle;
        int themeId = CommonUtils.getChatTheme(this.activity.currentUserId, targetId);
        RongIM.getInstance().startConversation(this.activity, Conversation.ConversationType.PRIVATE, targetId, title, themeId);
    }
}
