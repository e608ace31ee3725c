// Stand-in for the app's own backend, part: daily matches, the match card and light waves (biu).
// 10501 lists today's matches of the signed-in user (every other user with a name and an avatar,
// each with the match card the user saved); 10541 finds another match by one condition (age,
// height, star sign or hometown; 不限 takes anyone); 10557 answers the own match card (the fields
// shown, by key, and the template; template 1 with no fields until one is saved); 10559 saves it;
// 10268 lists who sent light waves to a user and how often. 19011 (ProfileCommands) also hands on
// what matching keeps (the profile the match screens read from the device's cache), and 10006 (the
// profile change, answered by ProfileCommands) also keeps the major and height it carries.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.talsavan.telvara.backend.ProfileStore.Profile;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.proto.api.nano.ApiProto.BiuList;
import com.telvara.proto.client.api.ProtocolMessages;
import com.telvara.proto.match.model.MatchProto.DailyMatch;
import com.telvara.proto.match.request.RematchRequest;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.proto.social.api.SocialProtocol.AvatarResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.user.api.messages.RematchMessages.RematchResponse;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleQuery;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleReply;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleSave;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleSaveReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchCommands {
    /** The card templates the app offers: 1 plain, 2 the cat. */
    public static final int TEMPLATE_PLAIN = 1;
    public static final int TEMPLATE_CAT = 2;

    /** What matching keeps of one user besides the account and the profile. */
    public static class MatchProfile {
        public String school = "";
        public String major = "";
        /** One of the app's height ranges, e.g. "170-175cm". */
        public String height = "";
        /** The match card: field keys shown (university, major, hometown, age, height, constellation, monolog), and the template; 0 until saved. */
        public final List<String> cardFields = new ArrayList<String>();
        public int templateId;
    }

    /** Match profiles by user id, and the light waves sent: receiver → sender → {count, last time in seconds}. */
    public static class Matches {
        private final Map<Integer, MatchProfile> profiles = new HashMap<Integer, MatchProfile>();
        private final Map<Integer, Map<Integer, long[]>> bius = new HashMap<Integer, Map<Integer, long[]>>();

        public synchronized MatchProfile of(int userId) {
            MatchProfile m = profiles.get(userId);
            if (m == null) {
                m = new MatchProfile();
                profiles.put(userId, m);
            }
            return m;
        }

        /** Stores one light wave from one user to another at the given time (seconds). */
        public synchronized void addBiu(int fromId, int toId, long timeSeconds) {
            Map<Integer, long[]> senders = bius.get(toId);
            if (senders == null) {
                senders = new LinkedHashMap<Integer, long[]>();
                bius.put(toId, senders);
            }
            long[] entry = senders.get(fromId);
            if (entry == null) {
                senders.put(fromId, new long[]{1, timeSeconds});
            } else {
                entry[0]++;
                entry[1] = Math.max(entry[1], timeSeconds);
            }
        }

        synchronized Map<Integer, long[]> biusTo(int userId) {
            Map<Integer, long[]> senders = bius.get(userId);
            return senders == null ? new LinkedHashMap<Integer, long[]>() : new LinkedHashMap<Integer, long[]>(senders);
        }
    }

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();
        final Matches matches = store.matches();
        final ProfileStore profiles = store.profiles();

        // 10501 today's matches
        server.register(10501, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DailyMatch.Request req = DailyMatch.Request.parseFrom(call.body);
                DailyMatch.Response resp = new DailyMatch.Response();
                User me = StartCommands.session(store, req.header);
                if (me == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    List<UserInfo> users = new ArrayList<UserInfo>();
                    for (User u : store.users()) {
                        if (u.id != me.id && u.hasBasicInfo()) {
                            users.add(card(u, profiles.of(u.id), matches.of(u.id)));
                        }
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new DailyMatch.UserInfoListBean();
                    resp.body.users = users.toArray(new UserInfo[0]);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10541 another match: the first other user who meets the condition
        server.register(10541, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                RematchRequest req = RematchRequest.parseFrom(call.body);
                RematchResponse resp = new RematchResponse();
                User me = StartCommands.session(store, req.header);
                if (me == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                Profile mine = profiles.of(me.id);
                for (User u : store.users()) {
                    if (u.id != me.id && u.hasBasicInfo()
                            && meets(req.type, req.value, profiles.of(u.id), matches.of(u.id), mine)) {
                        resp.header = StartCommands.ok();
                        resp.user = new RematchResponse.User();
                        resp.user.userId = u.id;
                        return MessageNano.toByteArray(resp);
                    }
                }
                resp.header = StartCommands.error(StartCommands.CODE_FAILED,
                        StartCommands.english(req.header) ? "Nobody matches for now" : "暂时没有符合条件的人");
                return MessageNano.toByteArray(resp);
            }
        });

        // 10557 the own match card
        server.register(10557, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                CardStyleQuery req = CardStyleQuery.parseFrom(call.body);
                CardStyleReply resp = new CardStyleReply();
                User me = StartCommands.session(store, req.header);
                if (me == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    MatchProfile m = matches.of(me.id);
                    resp.header = StartCommands.ok();
                    resp.body = new CardStyleResponse();
                    synchronized (m) {
                        resp.body.templateId = m.templateId == 0 ? TEMPLATE_PLAIN : m.templateId;
                        resp.body.infoItems = new CardStyleResponse.InfoItem[m.cardFields.size()];
                        for (int i = 0; i < m.cardFields.size(); i++) {
                            resp.body.infoItems[i] = new CardStyleResponse.InfoItem();
                            resp.body.infoItems[i].name = m.cardFields.get(i);
                        }
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10559 saves the own match card; only the app's templates are taken
        server.register(10559, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                CardStyleSave req = CardStyleSave.parseFrom(call.body);
                CardStyleSaveReply resp = new CardStyleSaveReply();
                User me = StartCommands.session(store, req.header);
                CardStyleResponse body = req.body == null ? new CardStyleResponse() : req.body;
                if (me == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (body.templateId != TEMPLATE_PLAIN && body.templateId != TEMPLATE_CAT) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no such template");
                } else {
                    MatchProfile m = matches.of(me.id);
                    synchronized (m) {
                        m.templateId = body.templateId;
                        m.cardFields.clear();
                        for (CardStyleResponse.InfoItem item : body.infoItems) {
                            if (!m.cardFields.contains(item.name)) {
                                m.cardFields.add(item.name);
                            }
                        }
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10268 who sent light waves to a user, most recent first
        server.register(10268, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BiuList.Request req = BiuList.Request.parseFrom(call.body);
                BiuList.Response resp = new BiuList.Response();
                User me = StartCommands.session(store, req.header);
                if (me == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (store.user(req.userId) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no such user");
                } else {
                    List<BiuList.BiuListResponse.Item> items = new ArrayList<BiuList.BiuListResponse.Item>();
                    for (Map.Entry<Integer, long[]> e : matches.biusTo(req.userId).entrySet()) {
                        User sender = store.user(e.getKey());
                        if (sender == null) {
                            continue;
                        }
                        BiuList.BiuListResponse.Item item = new BiuList.BiuListResponse.Item();
                        item.biuCount = (int) e.getValue()[0];
                        item.lastTime = e.getValue()[1];
                        item.user = new BiuList.BiuListResponse.Item.User();
                        item.user.userId = sender.id;
                        item.user.username = nz(sender.nickname);
                        item.user.avatarUrl = nz(sender.avatar);
                        item.user.sex = sender.gender;
                        item.user.university = matches.of(sender.id).school;
                        items.add(item);
                    }
                    java.util.Collections.sort(items, new java.util.Comparator<BiuList.BiuListResponse.Item>() {
                        @Override
                        public int compare(BiuList.BiuListResponse.Item a, BiuList.BiuListResponse.Item b) {
                            return Long.compare(b.lastTime, a.lastTime);
                        }
                    });
                    resp.header = StartCommands.ok();
                    resp.body = new BiuList.BiuListResponse();
                    resp.body.items = items.toArray(new BiuList.BiuListResponse.Item[0]);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 19011 answered by ProfileCommands; the profile it hands on also carries what matching keeps
        final CommandHandler ownProfile = server.handler(19011);
        server.register(19011, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.ProfileRequest req = ProtocolMessages.ProfileRequest.parseFrom(call.body);
                ProtocolMessages.ProfileResponse resp = ProtocolMessages.ProfileResponse.parseFrom(ownProfile.handle(call));
                User me = StartCommands.session(store, req.header);
                if (me != null && resp.body != null) {
                    withMatch(resp.body, profiles.of(me.id), matches.of(me.id));
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10006 answered as before; a change taken also keeps the major and height it carries
        final CommandHandler profileChange = server.handler(10006);
        if (profileChange != null) {
            server.register(10006, new CommandHandler() {
                @Override
                public byte[] handle(Call call) throws IOException {
                    byte[] out = profileChange.handle(call);
                    AvatarRequest req = AvatarRequest.parseFrom(call.body);
                    User me = StartCommands.session(store, req.header);
                    AvatarResponse resp = out == null ? null : AvatarResponse.parseFrom(out);
                    if (me != null && req.body != null && resp != null && resp.header != null && resp.header.code == 0) {
                        MatchProfile m = matches.of(me.id);
                        synchronized (m) {
                            if (!req.body.major.isEmpty()) m.major = req.body.major;
                            if (!req.body.bodyLength.isEmpty()) m.height = req.body.bodyLength;
                        }
                    }
                    return out;
                }
            });
        }
        return server;
    }

    /** One match card of today's list: the user and the fields the user's saved card shows. */
    private static UserInfo card(User u, Profile p, MatchProfile m) {
        UserInfo info = new UserInfo();
        info.userId = u.id;
        info.nickname = nz(u.nickname);
        info.avatar = nz(u.avatar);
        info.gender = u.gender;
        info.university = m.school;
        info.major = m.major;
        info.height = m.height;
        info.hometown = p.hometownProvince + p.hometownCity;
        info.age = age(p.birthday);
        info.constellation = constellation(p.birthday);
        info.monolog = p.intro;
        synchronized (m) {
            // 0: no card saved, the university alone is shown
            info.displayType = m.templateId;
            info.profileFields = new UserInfo.ProfileField[m.cardFields.size()];
            for (int i = 0; i < m.cardFields.size(); i++) {
                info.profileFields[i] = new UserInfo.ProfileField();
                info.profileFields[i].key = m.cardFields.get(i);
            }
        }
        return info;
    }

    private static void withMatch(ProfileInfo.Data d, Profile p, MatchProfile m) {
        if (d.school == null && !m.school.isEmpty()) {
            d.school = new ProfileInfo.Data.School();
            d.school.name = m.school;
        }
        if (!m.major.isEmpty()) {
            d.major = m.major;
        }
        d.department = d.major;
        d.height = m.height;
        d.age = age(p.birthday);
        d.constellation = constellation(p.birthday);
        d.monolog = p.intro;
    }

    /** Whether a user meets one rematch condition (the option's name and the value picked). */
    static boolean meets(String type, String value, Profile p, MatchProfile m, Profile mine) {
        if ("不限".equals(value)) {
            return true;
        }
        if ("年龄".equals(type)) {
            int age = age(p.birthday);
            Matcher range = Pattern.compile("(\\d+)(?:-(\\d+))?").matcher(value);
            if (age <= 0 || !range.find()) {
                return false;
            }
            int low = Integer.parseInt(range.group(1));
            if (range.group(2) == null) {
                return value.contains("以上") ? age > low : age == low;
            }
            return age >= low && age <= Integer.parseInt(range.group(2));
        } else if ("身高".equals(type)) {
            return value.equals(m.height);
        } else if ("星座".equals(type)) {
            return value.equals(constellation(p.birthday));
        } else if ("家乡".equals(type)) {
            boolean sameProvince = !mine.hometownProvince.isEmpty() && mine.hometownProvince.equals(p.hometownProvince);
            if ("同城".equals(value)) {
                return sameProvince && !mine.hometownCity.isEmpty() && mine.hometownCity.equals(p.hometownCity);
            }
            return "同省".equals(value) && sameProvince;
        }
        return false;
    }

    /** Whole years since a "yyyy-MM-dd" birthday, 0 when there is none. */
    static int age(String birthday) {
        int[] ymd = ymd(birthday);
        if (ymd == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - ymd[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < ymd[1] || (month == ymd[1] && now.get(Calendar.DAY_OF_MONTH) < ymd[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** The day of each month (January first) from which the next sign begins. */
    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The star sign of a "yyyy-MM-dd" birthday, "" when there is none. */
    static String constellation(String birthday) {
        int[] ymd = ymd(birthday);
        if (ymd == null) {
            return "";
        }
        int index = ymd[2] < SIGN_STARTS[ymd[1] - 1] ? ymd[1] - 1 : ymd[1];
        return SIGNS[index % 12];
    }

    private static int[] ymd(String date) {
        if (date == null) {
            return null;
        }
        Matcher m = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(date.trim());
        if (!m.find()) {
            return null;
        }
        int month = Integer.parseInt(m.group(2));
        int day = Integer.parseInt(m.group(3));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return null;
        }
        return new int[]{Integer.parseInt(m.group(1)), month, day};
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
