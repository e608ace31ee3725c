// Stand-in for the older version's backend, account part's data: the password-reset mails it
// sent, each user's blocked friends and paused ("hold") state, the match cities it offers and the
// phone check codes it sent. Held by an OldProtocolStore (its "account" field).
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OldAccountStore {

    /** Addresses a password-reset link was mailed to, oldest first. */
    public final List<String> passwordMails = new ArrayList<String>();
    /** The match cities, by id. */
    public final Map<Integer, String> cities = new LinkedHashMap<Integer, String>();
    /** Check codes sent, by phone number. */
    public final Map<String, String> phoneCodes = new HashMap<String, String>();

    /** The countries offered for a phone prefix: name, prefix, school mail suffix. */
    public final List<String[]> countries = new ArrayList<String[]>();

    /** The student-proof photo each registering user sent (its path on the image host), by user id. */
    public final Map<Long, String> proofs = new HashMap<Long, String>();
    /** The edu mail each registering user gave, by user id. */
    public final Map<Long, String> eduMails = new HashMap<Long, String>();

    private final Map<Long, Set<Long>> blocked = new HashMap<Long, Set<Long>>();
    private final Set<Long> locked = new HashSet<Long>();

    public synchronized Set<Long> blocked(long userId) {
        Set<Long> s = blocked.get(userId);
        if (s == null) {
            s = new LinkedHashSet<Long>();
            blocked.put(userId, s);
        }
        return s;
    }

    public synchronized boolean isLocked(long userId) {
        return locked.contains(userId);
    }

    public synchronized void setLocked(long userId, boolean on) {
        if (on) locked.add(userId); else locked.remove(userId);
    }
}
