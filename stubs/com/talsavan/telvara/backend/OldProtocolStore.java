// Stand-in for the older version's backend data (the form-post API under /index.php/mobile/data/):
// its accounts (email, md5 of the password, id, session key, names, sex, match city, registration
// step, candy), the push aliases the devices register, and the latest version it offers.
package com.talsavan.telvara.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OldProtocolStore {

    public static class OldUser {
        public long userId;
        public String email;
        public String md5Password;
        public String key;
        public String name;
        public String realname;
        public int sex = 1;
        public String matchCity = "";
        /** 0 registered and passed review; 2, 3 a registration step pending; 4 registered, under review. */
        public int regStep = 0;
        public int candy;
        public final List<String> pushAliases = new ArrayList<String>();
        // profile shown on match cards and details; scores others gave (oldest first); friends
        public String university = "", category = "", constellation = "", avatarUrl = "", mobile = "";
        public final List<OldScore> scores = new ArrayList<OldScore>();
        public final List<OldUser> matchFriends = new ArrayList<OldUser>();
        public final List<OldUser> otherFriends = new ArrayList<OldUser>();
    }

    /** One score a user got, with the day it was given. */
    public static class OldScore {
        public String addtime;
        public int score;
    }

    /** A day's match of a user with a partner; requestState 0 none, 1 a request sent to seeUid, 2 accepted. */
    public static class OldMatch {
        public long matchId;
        public OldUser user;
        public OldUser partner;
        public int requestState;
        public long seeUid;
        public boolean today = true;
    }

    private final List<OldMatch> matches = new ArrayList<OldMatch>();
    private long nextMatchId = 501;

    public synchronized OldMatch addMatch(OldUser user, OldUser partner) {
        OldMatch m = new OldMatch();
        m.matchId = nextMatchId++;
        m.user = user;
        m.partner = partner;
        matches.add(m);
        return m;
    }

    public synchronized List<OldMatch> matchesOf(OldUser user, boolean today) {
        List<OldMatch> list = new ArrayList<OldMatch>();
        for (OldMatch m : matches) {
            if (m.user == user && m.today == today) list.add(m);
        }
        return list;
    }

    public synchronized OldMatch match(long matchId) {
        for (OldMatch m : matches) {
            if (m.matchId == matchId) return m;
        }
        return null;
    }

    /** Photos the image hosts serve, by path (e.g. "/avatar/1001.png"). */
    private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

    public synchronized void putImage(String path, byte[] data) {
        images.put(path, data);
    }

    public synchronized byte[] image(String path) {
        return images.get(path);
    }

    /** Where the image host keeps a user's photo of a slot (0 the avatar, 1 to 8 the album). */
    public static String photoPath(long userId, Object slot) {
        return "/photo/" + userId + "_" + slot + ".png";
    }

    public synchronized void removeImage(String path) {
        images.remove(path);
    }

    public synchronized List<OldUser> users() {
        return new ArrayList<OldUser>(usersByEmail.values());
    }

    /** The version the version check offers: a newer code than the app's gives level 1 or 2. */
    public int latestVersion;
    public String latestVersionName = "";
    public int latestVersionLevel;
    public String latestVersionContent = "";

    /** The event and forum data (OldEventCommands answers from it). */
    public final OldEventStore events = new OldEventStore();
    /** The account data (OldAccountCommands answers from it). */
    public final OldAccountStore account = new OldAccountStore();
    /** The profile and tag data of the older profile screens (OldProfileCommands). */
    public final OldProfileStore profile = new OldProfileStore();
    /** The associations of the older association screens (OldAssocCommands). */
    public final OldAssocStore assoc = new OldAssocStore();
    /** Pair (friend) requests sent from another user's homepage (add_pair): {from, to, source}. */
    public final List<long[]> pairRequests = new ArrayList<long[]>();
    /** Pokes of a match's partner ("Hey", poke): {from, to, match id}, oldest first. */
    public final List<long[]> pokes = new ArrayList<long[]>();
    /** Pushes sent to a user's devices (android_pushinfo): {from, to, content}, oldest first. */
    public final List<String[]> pushes = new ArrayList<String[]>();
    /** The notices today's matches (today) hand out for the notice carousel: {title, categoryName, imageUrl, webUrl}. */
    public final List<String[]> notices = new ArrayList<String[]>();

    private final Map<String, OldUser> usersByEmail = new LinkedHashMap<String, OldUser>();
    private final Set<String> failing = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1001;

    /** Adds an account with a finished registration; the password is given in plain text. */
    public synchronized OldUser addUser(String email, String password, String name, String realname, int sex) {
        OldUser u = new OldUser();
        u.userId = nextUserId++;
        u.email = email;
        u.md5Password = md5(password);
        u.name = name;
        u.realname = realname;
        u.sex = sex;
        usersByEmail.put(email, u);
        return u;
    }

    public synchronized OldUser userByEmail(String email) {
        return usersByEmail.get(email);
    }

    public synchronized OldUser user(long userId) {
        for (OldUser u : usersByEmail.values()) {
            if (u.userId == userId) return u;
        }
        return null;
    }

    /** The user whose id and key the request carries, or null. */
    public synchronized OldUser session(String userId, String key) {
        try {
            OldUser u = user(Long.parseLong(userId));
            return u != null && u.key != null && u.key.equals(key) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    synchronized String newKey(OldUser u) {
        u.key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return u.key;
    }

    /** Makes the server answer the named call (e.g. "login") with an error status, as when it is down. */
    public synchronized void fail(String name) {
        failing.add(name);
    }

    public synchronized boolean failing(String name) {
        return failing.contains(name);
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
