// Stand-in for the RongCloud IM SDK's io.rong.notification.PushNotificationMessage: what a push
// notification about a message carries.
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final String senderName;
    private final String pushContent;
    private final String pushData;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId,
            String senderUserId, String senderName, String pushContent, String pushData) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.senderName = senderName;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The conversation's id: the group's for a group message, else the sender's. */
    public String getTargetId() {
        return targetId;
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
