package com.talsavan.telvara.activity;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

/**
 * The single chat found for the screen's target: the background is sent on it.
 */
class ChatBgSingleConversationCallback extends AVIMConversationCreatedCallback {

    final ChangeChatBgActivity activity;

    ChatBgSingleConversationCallback(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(AVIMConversation conversation, AVIMException e) {
        if (e == null) {
            this.activity.conversation = conversation;
        }
    }
}
