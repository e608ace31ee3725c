// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMConversation: one conversation as
// a client sees it, backed by this process's conversation store (the Record map below) instead of
// the LeanCloud server. The store keeps each conversation's members, attributes, times and
// messages; a sent message gets an id, a timestamp and status Sent, is stored, and a copy goes to
// every other member whose client is open, through the handlers of AVIMMessageManager. History
// queries and getLastMessage read the stored messages. The members and attributes of a conversation
// that the app's own server handed out come from that server (ServerSide), as they would on one service.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessageUpdatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {

    /** What the server would keep of one conversation. */
    static class Record {
        final String id;
        String name;
        String creator;
        boolean isTransient;
        final List<String> members = new ArrayList<>();
        final Map<String, Object> attributes = new HashMap<>();
        final Date createdAt = new Date();
        Date updatedAt = createdAt;
        final List<AVIMMessage> messages = new ArrayList<>();

        Record(String id) {
            this.id = id;
        }
    }

    private static final Map<String, Record> RECORDS = new LinkedHashMap<>();

    /**
     * The app's own server, which hands out conversation ids (private chats, groups, rooms) and
     * is one service with the IM server in reality: it tells the members (client ids) and the
     * attributes of a conversation it handed out.
     */
    public interface ServerSide {
        /** Fills in the conversation's members and attributes; false for an id it did not hand out. */
        boolean describe(String conversationId, List<String> members, Map<String, Object> attributes);
    }

    private static volatile ServerSide serverSide;

    public static void setServerSide(ServerSide server) {
        serverSide = server;
    }

    /** A conversation the server handed out takes its members and attributes from the server. */
    static Record recordOf(String id, boolean create) {
        synchronized (RECORDS) {
            Record record = RECORDS.get(id);
            List<String> members = new ArrayList<>();
            Map<String, Object> attributes = new HashMap<>();
            ServerSide server = serverSide;
            boolean known = server != null && server.describe(id, members, attributes);
            if (record == null && (create || known)) {
                record = new Record(id);
                RECORDS.put(id, record);
            }
            if (known) {
                synchronized (record) {
                    record.members.clear();
                    record.members.addAll(members);
                    record.attributes.putAll(attributes);
                }
            }
            return record;
        }
    }

    static List<Record> records() {
        synchronized (RECORDS) {
            List<Record> all = new ArrayList<>();
            for (String id : new ArrayList<>(RECORDS.keySet())) {
                all.add(recordOf(id, false));
            }
            return all;
        }
    }

    static String createRecord(String creator, List<String> members, String name, Map<String, Object> attributes,
                               boolean isTransient, boolean isUnique) {
        synchronized (RECORDS) {
            if (isUnique) {
                for (Record r : RECORDS.values()) {
                    if (!r.isTransient && new HashSet<>(r.members).equals(new HashSet<>(members))) {
                        return r.id;
                    }
                }
            }
            Record record = new Record(UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            record.creator = creator;
            record.name = name;
            record.isTransient = isTransient;
            record.members.addAll(members);
            if (attributes != null) {
                record.attributes.putAll(attributes);
            }
            RECORDS.put(record.id, record);
            return record.id;
        }
    }

    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    /**
     * Every getter and setter below goes through this, so just reading a conversation id the store
     * has not seen creates an empty record for it; LeanCloud's getters only read the client's
     * cached copy and create nothing.
     */
    private Record record() {
        return recordOf(conversationId, true);
    }

    public String getConversationId() {
        return conversationId;
    }

    public AVIMClient getClient() {
        return client;
    }

    public String getName() {
        Record r = record();
        synchronized (r) {
            return r.name;
        }
    }

    public String getCreator() {
        Record r = record();
        synchronized (r) {
            return r.creator;
        }
    }

    public List<String> getMembers() {
        Record r = record();
        synchronized (r) {
            return new ArrayList<>(r.members);
        }
    }

    public Object getAttribute(String key) {
        Record r = record();
        synchronized (r) {
            return r.attributes.get(key);
        }
    }

    public Map<String, Object> getAttributes() {
        Record r = record();
        synchronized (r) {
            return new HashMap<>(r.attributes);
        }
    }

    /**
     * The change goes straight into the shared store and every client sees it at once; in
     * LeanCloud, setAttribute only changes the local copy until updateInfoInBackground sends it.
     */
    public void setAttribute(String key, Object value) {
        Record r = record();
        synchronized (r) {
            r.attributes.put(key, value);
            r.updatedAt = new Date();
        }
    }

    public boolean isTransient() {
        Record r = record();
        synchronized (r) {
            return r.isTransient;
        }
    }

    public Date getCreatedAt() {
        Record r = recordOf(conversationId, false);
        return r == null ? null : r.createdAt;
    }

    public Date getUpdatedAt() {
        Record r = recordOf(conversationId, false);
        if (r == null) {
            return null;
        }
        synchronized (r) {
            return r.updatedAt;
        }
    }

    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        // Nothing is fetched: this only reports CONVERSATION_NOT_FOUND when the store has no
        // record of the id, whereas LeanCloud reloads the conversation's members and attributes
        // from the server.
        final AVIMException error = recordOf(conversationId, false) == null
                ? new AVIMException(AVIMException.CONVERSATION_NOT_FOUND, "conversation not found") : null;
        done(callback, error);
    }

    public void join(AVIMConversationCallback callback) {
        changeMembership(true, callback);
    }

    public void quit(AVIMConversationCallback callback) {
        changeMembership(false, callback);
    }

    private void changeMembership(final boolean join, AVIMConversationCallback callback) {
        if (!client.isOpen()) {
            done(callback, new AVIMException(AVIMException.CLIENT_NOT_OPEN, "client is not open"));
            return;
        }
        final String self = client.getClientId();
        Record r = record();
        List<String> others;
        synchronized (r) {
            if (join && !r.members.contains(self)) {
                r.members.add(self);
            } else if (!join) {
                r.members.remove(self);
            }
            r.updatedAt = new Date();
            others = new ArrayList<>(r.members);
        }
        others.remove(self);
        final AVIMConversationEventHandler handler = AVIMMessageManager.conversationEventHandler;
        if (handler != null) {
            for (String member : others) {
                final AVIMClient memberClient = AVIMClient.openClient(member);
                if (memberClient != null) {
                    final AVIMConversation seen = new AVIMConversation(memberClient, conversationId);
                    AVIMClient.dispatch(new Runnable() {
                        @Override
                        public void run() {
                            if (join) {
                                handler.onMemberJoined(memberClient, seen, Collections.singletonList(self), self);
                            } else {
                                handler.onMemberLeft(memberClient, seen, Collections.singletonList(self), self);
                            }
                        }
                    });
                }
            }
        }
        done(callback, null);
    }

    /**
     * Stores the message and hands a copy to each other open member. The sender becomes a member
     * if it was not one.
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        message.setConversationId(conversationId);
        message.setFrom(client.getClientId());
        if (!client.isOpen()) {
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            done(callback, new AVIMException(AVIMException.CLIENT_NOT_OPEN, "client is not open"));
            return;
        }
        Record r = record();
        List<String> others;
        synchronized (r) {
            message.setMessageId(UUID.randomUUID().toString().replace("-", "").substring(0, 22));
            long now = System.currentTimeMillis();
            if (!r.messages.isEmpty() && r.messages.get(r.messages.size() - 1).getTimestamp() >= now) {
                now = r.messages.get(r.messages.size() - 1).getTimestamp() + 1;
            }
            message.setTimestamp(now);
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
            r.messages.add(message.copy());
            r.updatedAt = new Date(now);
            if (!r.members.contains(client.getClientId())) {
                r.members.add(client.getClientId());
            }
            others = new ArrayList<>(r.members);
        }
        others.remove(client.getClientId());
        // A member whose client is not open now is skipped and is never sent this copy later,
        // unlike LeanCloud, which keeps messages for offline members; the stored copy can still be
        // read through queryMessages.
        for (String member : others) {
            final AVIMClient memberClient = AVIMClient.openClient(member);
            if (memberClient == null) {
                continue;
            }
            final AVIMMessage received = message.copy();
            received.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusNone);
            final AVIMConversation seen = new AVIMConversation(memberClient, conversationId);
            AVIMClient.dispatch(new Runnable() {
                @Override
                public void run() {
                    for (AVIMMessageHandler handler : AVIMMessageManager.handlers()) {
                        handler.onMessage(received, seen, memberClient);
                    }
                }
            });
        }
        done(callback, null);
    }

    /** Replaces a stored message by another one, which keeps the old id and time. */
    public void updateMessage(AVIMMessage oldMessage, final AVIMMessage newMessage, final AVIMMessageUpdatedCallback callback) {
        Record r = record();
        AVIMException error = null;
        synchronized (r) {
            int index = -1;
            for (int i = 0; i < r.messages.size(); i++) {
                if (r.messages.get(i).getMessageId() != null && r.messages.get(i).getMessageId().equals(oldMessage.getMessageId())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                error = new AVIMException(AVIMException.MESSAGE_NOT_FOUND, "message not found");
            } else {
                AVIMMessage stored = r.messages.get(index);
                newMessage.setMessageId(stored.getMessageId());
                newMessage.setTimestamp(stored.getTimestamp());
                newMessage.setConversationId(conversationId);
                if (newMessage.getFrom() == null) {
                    newMessage.setFrom(stored.getFrom());
                }
                newMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                r.messages.set(index, newMessage.copy());
            }
        }
        final AVIMException e = error;
        if (callback != null) {
            AVIMClient.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.done(e == null ? newMessage : null, e);
                }
            });
        }
    }

    /** The newest limit messages, oldest first. */
    public void queryMessagesFromServer(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, limit, callback);
    }

    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, limit, callback);
    }

    /** The newest limit messages older than the given one (by timestamp), oldest first. */
    public void queryMessages(String beforeMessageId, long beforeTimestamp, int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> result = new ArrayList<>();
        Record r = record();
        synchronized (r) {
            for (int i = r.messages.size() - 1; i >= 0 && result.size() < limit; i--) {
                AVIMMessage m = r.messages.get(i);
                if (m.getTimestamp() < beforeTimestamp
                        || (m.getTimestamp() == beforeTimestamp && beforeMessageId != null && !beforeMessageId.equals(m.getMessageId()))) {
                    result.add(0, m.copy());
                }
            }
        }
        if (callback != null) {
            AVIMClient.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.done(result, null);
                }
            });
        }
    }

    public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
        Record r = record();
        final AVIMMessage last;
        synchronized (r) {
            last = r.messages.isEmpty() ? null : r.messages.get(r.messages.size() - 1).copy();
        }
        if (callback != null) {
            AVIMClient.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.done(last, null);
                }
            });
        }
    }

    /**
     * When called on the main thread, the callback runs before the calling method returns; in
     * LeanCloud it comes later, once the server has answered.
     */
    private static void done(final AVIMConversationCallback callback, final AVIMException error) {
        if (callback != null) {
            AVIMClient.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.done(error);
                }
            });
        }
    }
}
