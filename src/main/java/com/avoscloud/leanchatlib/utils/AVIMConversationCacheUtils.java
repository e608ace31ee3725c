/*
 * Keeps a process-wide map from conversation id to conversation object, so a conversation fetched
 * once can be looked up again. Every method is synchronized on the class, so any thread may call
 * them, and null ids or conversations without an id are ignored rather than stored.
 */
package com.avoscloud.leanchatlib.utils;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 按会话 id 缓存 AVIMConversation，进程内有效
 */
public class AVIMConversationCacheUtils {
    private static final Map<String, AVIMConversation> conversationMap = new HashMap<>();

    public static synchronized AVIMConversation getCacheConversation(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        return conversationMap.get(conversationId);
    }

    public static synchronized void cacheConversation(AVIMConversation conversation) {
        if (conversation != null && conversation.getConversationId() != null) {
            // A later conversation with the same id replaces the earlier entry.
            conversationMap.put(conversation.getConversationId(), conversation);
        }
    }

    public static synchronized void removeCacheConversation(String conversationId) {
        if (conversationId != null) {
            conversationMap.remove(conversationId);
        }
    }

    public static synchronized void clear() {
        conversationMap.clear();
    }
}
