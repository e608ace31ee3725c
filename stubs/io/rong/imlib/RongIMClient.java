// Stand-in for the RongCloud IM SDK's io.rong.imlib.RongIMClient: an in-process message hub. The
// signed-in user connects with an id; messages sent are stored per conversation; a message that
// arrives for the connected user is stored and reported to the push listener as a
// PushNotificationMessage (what the SDK does when the app is in the background).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage msg);
    }

    /** One stored message. */
    public static class StoredMessage {
        public final Conversation.ConversationType conversationType;
        public final String targetId;
        public final String senderUserId;
        public final String senderName;
        public final String content;
        public final String pushData;
        public final long sentTime;

        StoredMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                String senderName, String content, String pushData) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            this.senderName = senderName;
            this.content = content;
            this.pushData = pushData;
            this.sentTime = System.currentTimeMillis();
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, List<StoredMessage>> conversations = new HashMap<String, List<StoredMessage>>();
    private OnReceivePushMessageListener pushListener;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        INSTANCE.pushListener = listener;
    }

    public synchronized void connect(String userId) {
        currentUserId = userId;
    }

    public synchronized void disconnect() {
        currentUserId = null;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Sends from the connected user into a conversation (a user, group or service id). */
    public StoredMessage sendMessage(Conversation.ConversationType type, String targetId, String senderName,
            String content) {
        StoredMessage message;
        synchronized (this) {
            if (currentUserId == null) {
                return null;
            }
            message = new StoredMessage(type, targetId, currentUserId, senderName, content, null);
            store(type, targetId, message);
        }
        return message;
    }

    /**
     * A message from someone else arrives for the connected user: it is stored under the sender's
     * conversation (or the group's, for groups) and reported to the push listener. Returns what the
     * listener answered (false when nobody is connected or no listener is set).
     */
    public boolean receive(Conversation.ConversationType type, String senderUserId, String senderName,
            String groupId, String content, String pushData) {
        OnReceivePushMessageListener listener;
        synchronized (this) {
            if (currentUserId == null) {
                return false;
            }
            String conversation = type == Conversation.ConversationType.GROUP ? groupId : senderUserId;
            store(type, conversation, new StoredMessage(type, conversation, senderUserId, senderName, content, pushData));
            listener = pushListener;
        }
        if (listener == null) {
            return false;
        }
        String sender = type == Conversation.ConversationType.GROUP ? groupId : senderUserId;
        return listener.onReceivePushMessage(new PushNotificationMessage(type, sender, senderName, content, pushData));
    }

    public synchronized List<StoredMessage> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<StoredMessage> list = conversations.get(key(type, targetId));
        return list == null ? new ArrayList<StoredMessage>() : new ArrayList<StoredMessage>(list);
    }

    private void store(Conversation.ConversationType type, String targetId, StoredMessage message) {
        String key = key(type, targetId);
        List<StoredMessage> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<StoredMessage>();
            conversations.put(key, list);
        }
        list.add(message);
    }

    private String key(Conversation.ConversationType type, String targetId) {
        return currentUserId + "/" + type + "/" + targetId;
    }
}
