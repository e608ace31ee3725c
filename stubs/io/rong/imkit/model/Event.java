// Stand-in for the RongCloud IM kit's io.rong.imkit.model.Event: what the kit posts on its event
// bus (RongContext.getEventBus): a message arrived; a conversation's unread messages were read.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class Event {

    public static class OnReceiveMessageEvent {
        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class ConversationUnreadEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        public ConversationUnreadEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }
}
