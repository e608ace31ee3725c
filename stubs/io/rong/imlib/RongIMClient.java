// Stand-in for the RongCloud IM SDK's io.rong.imlib.RongIMClient: an in-process message hub. The
// signed-in user connects with an id; messages sent are stored per conversation (a private one
// also in the receiver's conversation with the sender, unread, for when they connect); a message that
// arrives for the connected user is stored and reported to the push listener as a
// PushNotificationMessage (what the SDK does when the app is in the background). It also keeps
// each conversation's notification status (do-not-disturb), unread count, title and latest
// message (getConversationList), clears a conversation's messages, and tells the kit (the
// OnReceiveMessageListener) of each message that arrives.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage msg);
    }

    /** Answer of an asynchronous call: onSuccess with the result, or onError. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        NOT_CONNECTED, UNKNOWN
    }

    /** Answer of connect/reconnect: the connected user id. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE
        }
    }

    /** A message arrived for the connected user; left is how many more are still coming. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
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
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus =
            new HashMap<String, Conversation.ConversationNotificationStatus>();
    private final Map<String, Conversation> conversationInfo = new LinkedHashMap<String, Conversation>();
    private final Map<String, Integer> unread = new HashMap<String, Integer>();
    private OnReceiveMessageListener messageListener;
    private String lastUserId;
    private OnReceivePushMessageListener pushListener;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        INSTANCE.pushListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.messageListener = listener;
    }

    public synchronized void connect(String userId) {
        currentUserId = userId;
        lastUserId = userId;
    }

    /** Connects the last connected user again. */
    public void reconnect(ConnectCallback callback) {
        String userId;
        synchronized (this) {
            currentUserId = lastUserId;
            userId = currentUserId;
        }
        if (callback != null) {
            if (userId != null) {
                callback.onSuccess(userId);
            } else {
                callback.onError(ErrorCode.NOT_CONNECTED);
            }
        }
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return currentUserId != null ? ConnectionStatusListener.ConnectionStatus.CONNECTED
                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public synchronized void disconnect() {
        currentUserId = null;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Sends from the connected user into a conversation (a user, group or service id). A private
     * message is also delivered: stored, unread, in the receiver's conversation with the sender.
     */
    public StoredMessage sendMessage(Conversation.ConversationType type, String targetId, String senderName,
            String content) {
        StoredMessage message;
        synchronized (this) {
            if (currentUserId == null) {
                return null;
            }
            message = new StoredMessage(type, targetId, currentUserId, senderName, content, null);
            store(type, targetId, message);
            if (type == Conversation.ConversationType.PRIVATE && !targetId.equals(currentUserId)) {
                String theirs = key(targetId, type, currentUserId);
                store(theirs, type, currentUserId,
                        new StoredMessage(type, currentUserId, currentUserId, senderName, content, null));
                unread.put(theirs, unreadOf(theirs) + 1);
                if (senderName != null) {
                    conversationInfo.get(theirs).setConversationTitle(senderName);
                }
            }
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
        String target = type == Conversation.ConversationType.GROUP ? groupId : senderUserId;
        synchronized (this) {
            if (currentUserId == null) {
                return false;
            }
            store(type, target, new StoredMessage(type, target, senderUserId, senderName, content, pushData));
            String key = key(type, target);
            unread.put(key, unreadOf(key) + 1);
            if (type != Conversation.ConversationType.GROUP) {
                conversationInfo.get(key).setConversationTitle(senderName);
            }
            listener = pushListener;
        }
        OnReceiveMessageListener onMessage = messageListener;
        if (onMessage != null) {
            onMessage.onReceived(Message.obtain(target, type, TextMessage.obtain(content)), 0);
        }
        if (listener == null) {
            return false;
        }
        return listener.onReceivePushMessage(new PushNotificationMessage(type, target, senderUserId, senderName, content, pushData));
    }

    public synchronized List<StoredMessage> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<StoredMessage> list = conversations.get(key(type, targetId));
        return list == null ? new ArrayList<StoredMessage>() : new ArrayList<StoredMessage>(list);
    }

    /** NOTIFY unless the connected user silenced the conversation. */
    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            if (currentUserId == null) {
                status = null;
            } else {
                status = notificationStatus.get(key(type, targetId));
                if (status == null) {
                    status = Conversation.ConversationNotificationStatus.NOTIFY;
                }
            }
        }
        if (status == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(status);
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        boolean connected;
        synchronized (this) {
            connected = currentUserId != null;
            if (connected) {
                notificationStatus.put(key(type, targetId), status);
            }
        }
        if (callback != null) {
            if (connected) {
                callback.onSuccess(status);
            } else {
                callback.onError(ErrorCode.NOT_CONNECTED);
            }
        }
    }

    /** Deletes the connected user's stored messages of one conversation. */
    public synchronized boolean clearMessages(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return false;
        }
        conversations.remove(key(type, targetId));
        Conversation info = conversationInfo.get(key(type, targetId));
        if (info != null) {
            info.setLatestMessage(null);
        }
        return true;
    }

    /** The connected user's conversations of these types, latest first, with unread counts. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        if (currentUserId == null) {
            return list;
        }
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Map.Entry<String, Conversation> entry : conversationInfo.entrySet()) {
            Conversation c = entry.getValue();
            if (entry.getKey().startsWith(currentUserId + "/") && wanted.contains(c.getConversationType())) {
                c.setUnreadMessageCount(unreadOf(entry.getKey()));
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            public int compare(Conversation a, Conversation b) {
                return Long.valueOf(b.getReceivedTime()).compareTo(a.getReceivedTime());
            }
        });
        return list;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation c : getConversationList(types)) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    /** Deletes a conversation of the connected user: its messages, unread count and entry in the list. */
    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return false;
        }
        String key = key(type, targetId);
        conversations.remove(key);
        unread.remove(key);
        return conversationInfo.remove(key) != null;
    }

    /** The conversation was read: its unread count goes back to 0. */
    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return false;
        }
        unread.remove(key(type, targetId));
        return true;
    }

    private int unreadOf(String key) {
        Integer count = unread.get(key);
        return count == null ? 0 : count;
    }

    private void store(Conversation.ConversationType type, String targetId, StoredMessage message) {
        store(key(type, targetId), type, targetId, message);
    }

    private void store(String key, Conversation.ConversationType type, String targetId, StoredMessage message) {
        List<StoredMessage> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<StoredMessage>();
            conversations.put(key, list);
        }
        list.add(message);
        Conversation info = conversationInfo.get(key);
        if (info == null) {
            info = Conversation.obtain(type, targetId, null);
            conversationInfo.put(key, info);
        }
        info.setLatestMessage(TextMessage.obtain(message.content));
        info.setReceivedTime(message.sentTime);
    }

    private String key(Conversation.ConversationType type, String targetId) {
        return key(currentUserId, type, targetId);
    }

    /** A user's conversation with a target, as the hub keeps it. */
    private static String key(String userId, Conversation.ConversationType type, String targetId) {
        return userId + "/" + type + "/" + targetId;
    }
}
