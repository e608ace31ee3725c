/*
 * Opens the tapped conversation through RongIM and keeps it in currentConversation. It passes a
 * theme that CommonUtils.getChatTheme picks from the current user and the chat's target id.
 */
package com.android.telvara;

import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.util.CommonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * A tap on a conversation opens it, in the background saved for it.
 */
class ConversationItemClickListener implements AdapterView.OnItemClickListener {

    final ChatListActivity activity;

    ConversationItemClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows whose item is not a Conversation do nothing.
        if (!(item instanceof Conversation)) {
            return;
        }
        Conversation conversation = (Conversation) item;
        this.activity.currentConversation = conversation;
        String targetId = conversation.getTargetId();
        String title = conversation.getConversationTitle();
        int themeId = CommonUtils.getChatTheme(this.activity.currentUserId, targetId);
        // Customer service chats go through RongIM's dedicated entry point. Every other type goes
        // through startConversation with its own type.
        if (conversation.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            RongIM.getInstance().startCustomerServiceChat(this.activity, targetId, title, themeId);
        } else {
            RongIM.getInstance().startConversation(this.activity, conversation.getConversationType(), targetId, title, themeId);
        }
    }
}
