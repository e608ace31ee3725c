// Stand-in for the storage of the app's own backend: the accounts, sessions, verification codes,
// start configuration and device reports that the backend replacement (BackendServer) answers
// from. Tests and tries fill it through these methods; the command handlers read and write it.
package com.talsavan.telvara.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendStore {

    public static class User {
        public int id;
        public String phonePrefix;
        public String phone;
        public String nickname;
        public String avatar;
        public int gender;
        /** Set by each sign-in; the app sends it back as the header's userKey. */
        public String userKey;
        public String csConvId;
        public int logins;
        /** 1 when the account is frozen (a complaint screen follows). */
        public int frozenStatus;
        /** Set when the new-user guide was finished. */
        public boolean guideFinished;
        public final List<String> notes = new ArrayList<String>();
        public final List<int[]> ratings = new ArrayList<int[]>();
        public final List<Integer> statuses = new ArrayList<Integer>();
        /** How many feed cards the store held at this user's last first-page fetch (11042). */
        public int feedSeen;
        /** Ids of the users this user follows (10011 follow, 10058 unfollow). */
        public final java.util.Set<Integer> following = new java.util.LinkedHashSet<Integer>();
        /** When (ms) this user followed each of them, by id (kept by 10011 and 10054). */
        public final Map<Integer, Long> followedAt = new HashMap<Integer, Long>();
        /** Ids of the suggested users this user is not interested in (10053): no longer recommended. */
        public final java.util.Set<Integer> notInterested = new java.util.LinkedHashSet<Integer>();
        /** Phone contacts this user uploaded (10042): number → name. */
        public final Map<String, String> contacts = new LinkedHashMap<String, String>();
        /** Contacts (their contact ids) this user invited to the app (10052). */
        public final java.util.Set<String> invited = new java.util.LinkedHashSet<String>();
        /** "latitude,longitude" the user was last seen at by the radar (10032); null when hidden. */
        public String location;

        public boolean hasBasicInfo() {
            return nickname != null && nickname.length() > 0 && avatar != null && avatar.length() > 0;
        }
    }

    /** What the config command (19001) hands out. */
    public static class Config {
        /** Newest version code; a client below it is offered an upgrade. 0 offers none. */
        public int latestVersionCode;
        /** 1 optional, 2 forced. */
        public int upgradeType = 1;
        public String upgradeTitle;
        public String upgradeDescription;
        public String downloadUrl;
        public String postBubble;
        public String bubbleConfig;
        public String expressionMoreText;
        /** Avatar of the official assistant account (user "0"), handed out with the config. */
        public String assistantAvatar;
        /** Config items by type (1-4 are read by the app). */
        public final Map<Integer, String> items = new TreeMap<Integer, String>();
        /** Country calling codes offered on sign-in (AccountProtocol.CountryCodeList.CountryCode). */
        public final List<com.telvara.proto.account.api.AccountProtocol.CountryCodeList.CountryCode> countryCodes =
                new ArrayList<com.telvara.proto.account.api.AccountProtocol.CountryCodeList.CountryCode>();
        /** Hint for a first feed page with new cards, a format taking their count; null: no hint. */
        public String feedRefreshHint;
    }

    /** A device description sent once by a fresh install (19021). */
    public static class DeviceReport {
        public String eid;
        public String channel;
        public String brand;
        public String model;
        public String osVersion;
        public String screenSize;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, String> pendingCodes = new HashMap<String, String>();
    private final List<DeviceReport> deviceReports = new ArrayList<DeviceReport>();
    /** Notes (Wi-Fi BSSIDs) sent by devices without a session, by equipment id. */
    private final Map<String, List<String>> deviceNotes = new HashMap<String, List<String>>();
    /** Guide entries returned by the status command (19002), as protocol messages. */
    private final List<Object> guideItems = new ArrayList<Object>();
    /** Home feed cards (11042), as protocol messages, oldest first. */
    private final List<Object> feedEntries = new ArrayList<Object>();
    private final Config config = new Config();
    /** Posts with their likes and comments (11001 and the post commands). */
    private final PostStore posts = new PostStore();
    private final ChatStore chats = new ChatStore();
    private final NoticeStore notices = new NoticeStore();
    private final ExpressionStore expressions = new ExpressionStore();
    /** Flash rooms (RoomCommands). */
    private final RoomCommands.Rooms rooms = new RoomCommands.Rooms();
    /** Topics and places the composer looks up (ComposeCommands). */
    private final ComposeStore compose = new ComposeStore();
    private final ProfileStore profiles = new ProfileStore();
    /** Usage marks uploaded by the app (19020 items, 19017 batch items, 11039/11040 card taps), as protocol messages. */
    private final List<Object> marks = new ArrayList<Object>();
    private int nextUserId = 100001;

    public synchronized Config config() {
        return config;
    }

    /** Adds an account as registration would, without the code step. */
    public synchronized User addUser(String phonePrefix, String phone, String nickname, String avatar) {
        User u = new User();
        u.id = nextUserId++;
        u.phonePrefix = phonePrefix;
        u.phone = phone;
        u.nickname = nickname;
        u.avatar = avatar;
        u.csConvId = "cs-" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** Starts a session for the user, as a successful sign-in does, and returns its key. */
    public synchronized String signIn(User u) {
        u.userKey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        u.logins++;
        return u.userKey;
    }

    /** Ends every session of the user: its next call is answered with a forced logout. */
    public synchronized void signOut(User u) {
        u.userKey = null;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    /** Every account, in the order they were added. */
    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** The user whose session the header names, or null. */
    public synchronized User session(int uid, String userKey) {
        User u = users.get(uid);
        if (u == null || u.userKey == null || !u.userKey.equals(userKey)) return null;
        return u;
    }

    /** Makes a new 4-digit code for the phone, as the SMS or voice gateway would deliver it. */
    public synchronized String issueCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone (what the user reads from the SMS). */
    public synchronized String pendingCode(String phone) {
        return pendingCodes.get(phone);
    }

    public synchronized boolean checkCode(String phone, int code) {
        String c = pendingCodes.get(phone);
        return c != null && c.equals(String.valueOf(code));
    }

    public synchronized void consumeCode(String phone) {
        pendingCodes.remove(phone);
    }

    public synchronized void addDeviceReport(DeviceReport report) {
        deviceReports.add(report);
    }

    public synchronized List<DeviceReport> deviceReports() {
        return new ArrayList<DeviceReport>(deviceReports);
    }

    /** Stores a note (19016) with the signed-in user, or with the device when there is none. */
    public synchronized void addNote(User u, String eid, String note) {
        if (u != null) {
            u.notes.add(note);
        } else {
            List<String> l = deviceNotes.get(eid);
            if (l == null) {
                l = new ArrayList<String>();
                deviceNotes.put(eid, l);
            }
            l.add(note);
        }
    }

    public synchronized List<String> deviceNotes(String eid) {
        List<String> l = deviceNotes.get(eid);
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    public synchronized void addGuideItem(Object item) {
        guideItems.add(item);
    }

    public synchronized List<Object> guideItems() {
        return new ArrayList<Object>(guideItems);
    }

    /** Publishes a card on the home feed; it comes first until a newer one is added. */
    public synchronized void addFeedEntry(Object entry) {
        feedEntries.add(entry);
    }

    public synchronized List<Object> feedEntries() {
        return new ArrayList<Object>(feedEntries);
    }

    public synchronized void addMark(Object mark) {
        marks.add(mark);
    }

    public synchronized List<Object> marks() {
        return new ArrayList<Object>(marks);
    }

    public PostStore posts() {
        return posts;
    }

    public ChatStore chats() {
        return chats;
    }

    /** Feedback texts (10022), oldest first: {user id, text}. */
    private final List<Object[]> feedback = new ArrayList<Object[]>();
    /** Reports of content or users (10010), oldest first: {reporter id, protocol message}. */
    private final List<Object[]> reports = new ArrayList<Object[]>();

    public synchronized void addFeedback(int userId, String text) {
        feedback.add(new Object[]{userId, text});
    }

    public synchronized List<Object[]> feedback() {
        return new ArrayList<Object[]>(feedback);
    }

    public synchronized void addReport(int reporterId, Object report) {
        reports.add(new Object[]{reporterId, report});
    }

    public synchronized List<Object[]> reports() {
        return new ArrayList<Object[]>(reports);
    }

    public NoticeStore notices() {
        return notices;
    }

    public ExpressionStore expressions() {
        return expressions;
    }

    public RoomCommands.Rooms rooms() {
        return rooms;
    }

    /** Friend requests (FriendRequestCommands). */
    private final FriendRequestCommands.Requests friendRequests = new FriendRequestCommands.Requests();

    public FriendRequestCommands.Requests friendRequests() {
        return friendRequests;
    }

    /** Schools one can search (RegisterCommands). */
    private final RegisterCommands.Schools schools = new RegisterCommands.Schools();

    public RegisterCommands.Schools schools() {
        return schools;
    }

    /** Tata ids, guide prompt answers, appeals and blocks (GuideCommands). */
    private final GuideStore guide = new GuideStore();

    public GuideStore guide() {
        return guide;
    }

    public ProfileStore profiles() {
        return profiles;
    }

    /** Match profiles, match cards and light waves (MatchCommands). */
    private final MatchCommands.Matches matches = new MatchCommands.Matches();

    public MatchCommands.Matches matches() {
        return matches;
    }

    public ComposeStore compose() {
        return compose;
    }

    /** Switch settings (19023) by user id: item → state. */
    private final Map<Integer, Map<Integer, Integer>> settings = new HashMap<Integer, Map<Integer, Integer>>();

    public synchronized void setSetting(int userId, int item, int state) {
        Map<Integer, Integer> m = settings.get(userId);
        if (m == null) {
            m = new TreeMap<Integer, Integer>();
            settings.put(userId, m);
        }
        m.put(item, state);
    }

    /** The stored state of the user's switch, or null when never set. */
    public synchronized Integer setting(int userId, int item) {
        Map<Integer, Integer> m = settings.get(userId);
        return m == null ? null : m.get(item);
    }

    /** Who follows which topic, topic covers (TopicCommands). */
    private final TopicStore topics = new TopicStore();

    public TopicStore topics() {
        return topics;
    }
}
