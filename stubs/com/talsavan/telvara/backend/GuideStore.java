// Stand-in for the storage of the app's own backend, guide and account-safety part: tata ids
// (10006), guide prompt answers (10047), appeals of frozen accounts (10023, 10048) and blocked
// users (10031). Held by the BackendStore; the GuideCommands handlers read and write it.
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuideStore {
    /** Appeal states the app knows (ComplainActivity): under review, refused, open for input, none. */
    public static final int COMPLAIN_VERIFYING = 1;
    public static final int COMPLAIN_FAILED = 2;
    public static final int COMPLAIN_INPUT = 3;
    public static final int COMPLAIN_NONE = 4;

    private final Map<Integer, String> tataIds = new HashMap<Integer, String>();
    private final Map<Integer, List<Integer>> promptAnswers = new HashMap<Integer, List<Integer>>();
    private final Map<Integer, List<String>> complaints = new HashMap<Integer, List<String>>();
    private final Map<Integer, Integer> complainStates = new HashMap<Integer, Integer>();
    private final Map<Integer, Set<Integer>> blocked = new HashMap<Integer, Set<Integer>>();
    /** Shown with the appeal state of a frozen account. */
    public String freezeWarning;

    /** Gives the user the tata id; false when another user holds it. */
    public synchronized boolean setTataId(int userId, String tataId) {
        for (Map.Entry<Integer, String> e : tataIds.entrySet()) {
            if (e.getKey() != userId && e.getValue().equalsIgnoreCase(tataId)) return false;
        }
        tataIds.put(userId, tataId);
        return true;
    }

    public synchronized String tataId(int userId) {
        return tataIds.get(userId);
    }

    public synchronized void addPromptAnswer(int userId, int status) {
        list(promptAnswers, userId).add(status);
    }

    /** The guide prompt answers of the user (10047 statuses), oldest first. */
    public synchronized List<Integer> promptAnswers(int userId) {
        return new ArrayList<Integer>(list(promptAnswers, userId));
    }

    public synchronized void addComplaint(int userId, String text) {
        list(complaints, userId).add(text);
        complainStates.put(userId, COMPLAIN_VERIFYING);
    }

    public synchronized List<String> complaints(int userId) {
        return new ArrayList<String>(list(complaints, userId));
    }

    /** Records the review's outcome: COMPLAIN_FAILED lets the user appeal again. */
    public synchronized void setComplainState(int userId, int state) {
        complainStates.put(userId, state);
    }

    public synchronized int complainState(int userId) {
        Integer s = complainStates.get(userId);
        return s == null ? COMPLAIN_INPUT : s;
    }

    /** style 1 blocks the user, 2 lifts the block. */
    public synchronized void setBlocked(int userId, int otherId, boolean block) {
        Set<Integer> s = blocked.get(userId);
        if (s == null) {
            s = new LinkedHashSet<Integer>();
            blocked.put(userId, s);
        }
        if (block) s.add(otherId); else s.remove(otherId);
    }

    public synchronized boolean isBlocked(int userId, int otherId) {
        Set<Integer> s = blocked.get(userId);
        return s != null && s.contains(otherId);
    }

    private static <T> List<T> list(Map<Integer, List<T>> m, int userId) {
        List<T> l = m.get(userId);
        if (l == null) {
            l = new ArrayList<T>();
            m.put(userId, l);
        }
        return l;
    }
}
