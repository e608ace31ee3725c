// Stand-in for the RongCloud IM kit's io.rong.imkit.RongIMClientWrapper: the kit's handle on the
// in-process RongIMClient (notification status, clearing a conversation, the conversation list
// and unread counts, the connection).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Passes each call straight to the RongIMClient it was built with; the callback form of
 * clearMessages answers at once on the calling thread and reports any failure as NOT_CONNECTED.
 */
public class RongIMClientWrapper {

    private final RongIMClient client;

    RongIMClientWrapper(RongIMClient client) {
        this.client = client;
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        client.getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        client.setConversationNotificationStatus(type, targetId, status, callback);
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        return client.clearMessages(type, targetId);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Boolean> callback) {
        if (client.clearMessages(type, targetId)) {
            callback.onSuccess(Boolean.TRUE);
        } else {
            callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
        }
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        return client.getUnreadCount(types);
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        return client.getConversationList(types);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return client.getCurrentConnectionStatus();
    }

    public void reconnect(RongIMClient.ConnectCallback callback) {
        client.reconnect(callback);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return client.removeConversation(type, targetId);
    }
}
