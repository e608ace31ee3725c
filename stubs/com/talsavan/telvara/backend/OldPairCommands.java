// Stand-in for the older version's backend, a match's profile part: the calls under
// /index.php/mobile/data/ that a match's profile and the fate chooser send (GET with a query or a
// form post): the candy a paid action costs (getgoodid: 10 a time, paid from the user's candy),
// poking the match's partner (poke: paid, at most 3 a match; the partner gets a "Hey" notice and
// the detail's pokenum counts them), a push to the partner's devices (android_pushinfo: kept),
// and another match picked by a trait (repick: a user of the other sex whose age, height, sign,
// hometown, subject or admission year is the chosen one replaces the day's match).
// Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldProtocolStore.OldMatch;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class OldPairCommands {

    /** The candy one paid action (a poke, a connection request) costs. */
    static final int PRICE = 10;
    /** Pokes one user may send in one match. */
    static final int POKE_LIMIT = 3;

    /** The answer for one of these calls, or null when the call is not one of them. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null || !call.path.startsWith(OldProtocolCommands.PATH_PREFIX)) {
            return null;
        }
        String name = call.path.substring(OldProtocolCommands.PATH_PREFIX.length()).replace("/", "");
        if (!"getgoodid".equals(name) && !"poke".equals(name) && !"android_pushinfo".equals(name) && !"repick".equals(name)) {
            return null;
        }
        Map<String, String> form = OldProtocolCommands.form(call.query);
        form.putAll(OldProtocolCommands.form(new String(call.body, "UTF-8")));
        try {
            return answer(store, name, form).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        OldUser u = store.session(StartCommands.nz(form.get("userid")), form.get("key"));
        if (u == null) {
            return result("error", 201, "请重新登录");
        }
        if ("getgoodid".equals(name)) {
            int price = PRICE * Math.max(1, intOf(form.get("times")));
            synchronized (store) {
                if (u.candy < price) {
                    return result("error", 3, "星星糖不足");
                }
                return result("ok", 0, "").put("goodid", 0).put("candycount", price).put("price", price);
            }
        }
        if ("repick".equals(name)) {
            return repick(store, u, StartCommands.nz(form.get("type")), StartCommands.nz(form.get("value")));
        }
        OldUser partner = store.user(intOf(form.get("poke".equals(name) ? "pairid" : "fid")));
        if (partner == null) {
            return result("error", 2, "用户不存在");
        }
        if ("android_pushinfo".equals(name)) {
            synchronized (store) {
                store.pushes.add(new String[] { String.valueOf(u.userId), String.valueOf(partner.userId), StartCommands.nz(form.get("content")) });
            }
            return result("ok", 0, "");
        }
        // poke: errtype 1 sent, 2 over the limit, 3 not enough candy
        OldMatch match = null;
        for (OldMatch m : store.matchesOf(u, true)) {
            if (m.partner == partner) match = m;
        }
        if (match == null) {
            return result("error", 4, "没有这条缘分");
        }
        synchronized (store) {
            if (pokes(store, u, partner) >= POKE_LIMIT) {
                return result("error", 2, "超过最大点击次数");
            }
            if (u.candy < PRICE) {
                return result("error", 3, "星星糖不足");
            }
            u.candy -= PRICE;
            store.pokes.add(new long[] { u.userId, partner.userId, match.matchId });
        }
        // the partner hears of it (notice centre: source 1, action 4 "Hey from <nickname>")
        OldEventStore.OfflineNotice notice = store.events.addOffline(partner.userId, System.currentTimeMillis() / 1000);
        notice.message.put("source", 1);
        notice.message.put("senderAction", "4");
        notice.message.put("senderNickname", StartCommands.nz(u.name));
        notice.message.put("senderRealname", StartCommands.nz(u.realname));
        notice.message.put("senderPhotoURL", StartCommands.nz(u.avatarUrl));
        notice.message.put("senderSex", u.sex);
        notice.message.put("likeContent", "");
        notice.message.put("matchID", match.matchId);
        notice.message.put("pairID", u.userId);
        notice.message.put("messageID", notice.id);
        return result("ok", 1, "");
    }

    /** The pokes the user sent to the partner. */
    static int pokes(OldProtocolStore store, OldUser u, OldUser partner) {
        int n = 0;
        synchronized (store) {
            for (long[] p : store.pokes) {
                if (p[0] == u.userId && p[1] == partner.userId) n++;
            }
        }
        return n;
    }

    /** The day's match is exchanged for a user of the other sex with the chosen trait ("不限" any). */
    private static JSONObject repick(OldProtocolStore store, OldUser u, String type, String value) throws JSONException {
        java.util.List<OldMatch> today = store.matchesOf(u, true);
        if ("hometown".equals(type) && !"不限".equals(value)) {
            // 同省, 同城: the candidate's stored province or city is the user's
            type = "同城".equals(value) ? "city" : "province";
            value = StartCommands.nz(trait(store, u, type));
        }
        for (OldUser c : store.users()) {
            boolean taken = c == u || c.sex == u.sex;
            for (OldMatch m : today) {
                taken |= m.partner == c;
            }
            if (!taken && ("不限".equals(value) || fits(trait(store, c, type), value))) {
                synchronized (store) {
                    for (OldMatch m : today) {
                        m.today = false;
                    }
                }
                store.addMatch(u, c);
                return result("ok", 0, "");
            }
        }
        return result("error", 3, "没有符合条件的缘分");
    }

    /** A user's trait as the fate chooser names it (also a match's and a found user's age and degree): constellation and category on the account, the age from the profile's birthday, the others in the profile. */
    static String trait(OldProtocolStore store, OldUser c, String type) {
        synchronized (store) {
            if ("constellation".equals(type)) return c.constellation;
            if ("category".equals(type)) return c.category;
        }
        synchronized (store.profile) {
            Map<String, String> fields = store.profile.fields.get(c.userId);
            String value = fields == null ? null : fields.get("age".equals(type) ? "birthday" : type);
            return "age".equals(type) && value != null ? String.valueOf(MatchCommands.age(value)) : value;
        }
    }

    /**
     * Whether the trait is the chosen value; an age or height range ("18-22岁", "30岁以上", "160-170cm", "160cm以下")
     * holds the numbers in it, compared with the number the trait starts with ("155cm").
     */
    private static boolean fits(String trait, String value) {
        if (trait == null || trait.length() == 0) return false;
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("(\\d+)(?:-(\\d+))?(?:岁|cm)(以上|以下)?").matcher(value);
        java.util.regex.Matcher number = java.util.regex.Pattern.compile("^\\d+").matcher(trait);
        if (range.matches() && number.find()) {
            int n = Integer.parseInt(number.group());
            int low = "以下".equals(range.group(3)) ? 0 : Integer.parseInt(range.group(1));
            int high = "以上".equals(range.group(3)) ? Integer.MAX_VALUE : Integer.parseInt(range.group(range.group(2) != null ? 2 : 1));
            return n >= low && n <= high;
        }
        return trait.equals(value);
    }

    private static JSONObject result(String result, int errtype, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errtype", errtype).put("errinfo", errinfo);
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
