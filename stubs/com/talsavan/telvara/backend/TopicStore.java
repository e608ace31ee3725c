// Stand-in for the app's own backend, storage of the topic pages: who follows which topic (11030)
// and the cover shown on a topic's page. The topics themselves (id, name) are the ones of the
// ComposeStore; their posts are the PostStore's posts with that topic id. Held by the BackendStore.
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopicStore {
    private final Map<Integer, Set<Integer>> followers = new java.util.LinkedHashMap<Integer, Set<Integer>>();
    private final Map<Integer, String> covers = new HashMap<Integer, String>();
    /** Where each user's paging through a list (topics 11043, hot posts 11048) stands. */
    private final Map<String, Integer> listOffsets = new HashMap<String, Integer>();

    public synchronized void follow(int topicId, int userId, boolean follow) {
        Set<Integer> s = followers.get(topicId);
        if (s == null) followers.put(topicId, s = new LinkedHashSet<Integer>());
        if (follow) s.add(userId); else s.remove(userId);
    }

    public synchronized boolean follows(int topicId, int userId) {
        Set<Integer> s = followers.get(topicId);
        return s != null && s.contains(userId);
    }

    /** The ids of the topics the user follows. */
    public synchronized List<Integer> followedBy(int userId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<Integer, Set<Integer>> e : followers.entrySet()) {
            if (e.getValue().contains(userId)) ids.add(e.getKey());
        }
        return ids;
    }

    public synchronized void setCover(int topicId, String url) {
        covers.put(topicId, url);
    }

    public synchronized String cover(int topicId) {
        return covers.get(topicId);
    }

    /** Moves the user's cursor in a list: from the start (restart) or on by count; gives the old place. */
    public synchronized int nextListOffset(String list, int userId, boolean restart, int count) {
        String key = list + "/" + userId;
        Integer o = listOffsets.get(key);
        int from = restart || o == null ? 0 : o;
        listOffsets.put(key, from + count);
        return from;
    }
}
