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
        public int regStep = 4;
        public int candy;
        public final List<String> pushAliases = new ArrayList<String>();
    }

    /** The version the version check offers: a newer code than the app's gives level 1 or 2. */
    public int latestVersion;
    public String latestVersionName = "";
    public int latestVersionLevel;
    public String latestVersionContent = "";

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
