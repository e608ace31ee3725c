// Stand-in for the RongCloud IM SDK's io.rong.imlib.model.Conversation: the kinds of conversation.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
    }
}
