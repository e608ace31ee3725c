// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMConversationQuery: finds
// conversations of the in-process IM store by attribute values ("attr.key" or "key"), name and
// members.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private final List<String> containsMembers = new ArrayList<>();
    private List<String> exactMembers;
    private int limit = 10;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** Key "m": the conversation holds all these members. */
    public AVIMConversationQuery whereContainsAll(String key, Collection<?> values) {
        // The key is ignored and the values always count as members that must be present, unlike
        // LeanCloud, which applies the condition to the field the key names.
        for (Object v : values) {
            containsMembers.add(String.valueOf(v));
        }
        return this;
    }

    /** Exactly these members, plus this client when includeSelf. */
    public AVIMConversationQuery withMembers(List<String> members, boolean includeSelf) {
        exactMembers = new ArrayList<>(members);
        if (includeSelf && !exactMembers.contains(client.getClientId())) {
            exactMembers.add(client.getClientId());
        }
        return this;
    }

    public AVIMConversationQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> result = new ArrayList<>();
        for (AVIMConversation.Record record : AVIMConversation.records()) {
            if (result.size() >= limit) {
                break;
            }
            if (matches(record)) {
                result.add(new AVIMConversation(client, record.id));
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

    private boolean matches(AVIMConversation.Record record) {
        synchronized (record) {
            for (Map.Entry<String, Object> e : equalTo.entrySet()) {
                String key = e.getKey();
                Object actual;
                if (key.equals("name")) {
                    actual = record.name;
                } else if (key.equals("tr")) {
                    actual = record.isTransient;
                } else {
                    actual = record.attributes.get(key.startsWith("attr.") ? key.substring(5) : key);
                }
                // Values are compared as strings, so 1 matches "1" here, while LeanCloud's query
                // compares typed values.
                if (actual == null || !String.valueOf(actual).equals(String.valueOf(e.getValue()))) {
                    return false;
                }
            }
            if (!record.members.containsAll(containsMembers)) {
                return false;
            }
            if (exactMembers != null && !new HashSet<>(record.members).equals(new HashSet<>(exactMembers))) {
                return false;
            }
        }
        return true;
    }
}
