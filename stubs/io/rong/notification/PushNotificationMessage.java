// Stand-in for the RongCloud IM SDK's io.rong.notification.PushNotificationMessage: what a push
// notification about a message carries.
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {

    private final Conversation.ConversationType conversationType;
    private final String senderUserId;
    private final String senderName;
    private final String pushContent;
    private final String pushData;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String senderUserId,
            String senderName, String pushContent, String pushData) {
        this.conversationType = conversationType;
        this.senderUserId = senderUserId;
        this.senderName = senderName;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }
}
