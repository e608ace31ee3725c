// Stand-in for the older version's backend, matching and friends part: the form posts under
// /index.php/mobile/data/ for a day's matches and their details (todaydetail, historydetail),
// the answer to a match's request (replyok), adding a friend (add_friend), the own score
// (phone_myscore), the friend list (friend_list) and a friend's profile (phone_friendbaseinfo). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldMatch;
import com.talsavan.telvara.backend.OldProtocolStore.OldScore;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class OldMatchCommands {

    /** The "matchinfo" array of the today answer: the user's matches of the day. */
    static JSONArray matchInfo(OldProtocolStore store, OldUser u) throws JSONException {
        JSONArray a = new JSONArray();
        if (u == null) {
            return a;
        }
        for (OldMatch m : store.matchesOf(u, true)) {
            JSONObject o = new JSONObject();
            o.put("userid", m.partner.userId);
            o.put("matchid", m.matchId);
            o.put("avatarurl", m.partner.avatarUrl);
            o.put("username", nz(m.partner.name));
            o.put("university", m.partner.university);
            o.put("category", m.partner.category);
            o.put("state", m.requestState);
            o.put("constellation", m.partner.constellation);
            o.put("sex", m.partner.sex);
            a.put(o);
        }
        return a;
    }

    static JSONObject answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if ("todaydetail".equals(name) || "historydetail".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            if (u == null) {
                return error(201, "请重新登录");
            }
            OldMatch m = matchOf(store, u, form);
            if (m == null) {
                return error(3, "没有这条缘分");
            }
            JSONObject o = ok();
            o.put("id", m.partner.userId);
            o.put("realname", nz(m.partner.realname));
            o.put("nickname", nz(m.partner.name));
            o.put("sex", m.partner.sex);
            o.put("age", nz(OldPairCommands.trait(store, m.partner, "age")));
            o.put("email", nz(m.partner.email));
            o.put("mobile", m.partner.mobile);
            o.put("photo", m.partner.avatarUrl);
            o.put("photo_num", 0);
            o.put("pokenum", OldPairCommands.pokes(store, u, m.partner));
            o.put("ischat", m.requestState == 2 ? 1 : 0);
            o.put("matchstate", 0);
            o.put("requestState", m.requestState);
            o.put("seeuid", m.seeUid);
            return o;
        }
        if ("replyok".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            if (u == null) {
                return error(201, "请重新登录");
            }
            OldMatch m = matchOf(store, u, form);
            if (m == null || m.requestState != 1 || m.seeUid != u.userId) {
                return error(3, "没有待回复的连线请求");
            }
            synchronized (store) {
                m.requestState = 2;
                befriend(u.matchFriends, m.partner);
                befriend(m.partner.matchFriends, u);
            }
            return ok();
        }
        if ("add_friend".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            OldUser other = userOf(store, form.get("pairid"));
            if (u == null) {
                return error(201, "请重新登录");
            }
            if (other == null) {
                return error(2, "用户不存在");
            }
            synchronized (store) {
                befriend(u.otherFriends, other);
                befriend(other.otherFriends, u);
            }
            return ok();
        }
        if ("phone_myscore".equals(name)) {
            OldUser u = userOf(store, form.get("userid"));
            if (u == null) {
                return error(2, "用户不存在");
            }
            JSONObject o = ok();
            synchronized (store) {
                o.put("score", average(u.scores));
                float male = 0, female = 0;
                int males = 0, females = 0;
                for (OldUser x : store.users()) {
                    if (x.scores.isEmpty()) continue;
                    if (x.sex == 1) { male += average(x.scores); males++; }
                    else { female += average(x.scores); females++; }
                }
                o.put("malescore", males == 0 ? 0 : male / males);
                o.put("femalescore", females == 0 ? 0 : female / females);
                JSONArray recent = new JSONArray();
                for (int i = u.scores.size() - 1; i >= 0 && recent.length() < 6; i--) {
                    OldScore s = u.scores.get(i);
                    recent.put(new JSONObject().put("addtime", s.addtime).put("score", s.score));
                }
                o.put("myscore", recent);
            }
            return o;
        }
        if ("phone_friendbaseinfo".equals(name)) {
            OldUser other = userOf(store, form.get("userid"));
            if (other == null) {
                return error(2, "用户不存在").put("result", "err");
            }
            JSONObject info = new JSONObject();
            info.put("userid", other.userId);
            info.put("username", nz(other.name));
            info.put("realname", nz(other.realname));
            info.put("sex", other.sex);
            info.put("email", nz(other.email));
            info.put("telephone", other.mobile);
            info.put("university", other.university);
            info.put("category", other.category);
            info.put("constellation", other.constellation);
            info.put("avatarurl", other.avatarUrl);
            JSONObject o = ok();
            o.put("info", info);
            return o;
        }
        if ("friend_list".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            if (u == null) {
                return error(201, "请重新登录");
            }
            JSONObject o = ok();
            synchronized (store) {
                o.put("avatar", u.avatarUrl);
                o.put("match", friends(u.matchFriends));
                o.put("other", friends(u.otherFriends));
            }
            return o;
        }
        return null;
    }

    private static OldMatch matchOf(OldProtocolStore store, OldUser u, Map<String, String> form) {
        try {
            OldMatch m = store.match(Long.parseLong(nz(form.get("matchid"))));
            return m != null && (m.user == u || m.partner == u) ? m : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void befriend(List<OldUser> list, OldUser friend) {
        if (!list.contains(friend)) {
            list.add(friend);
        }
    }

    private static JSONArray friends(List<OldUser> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (OldUser f : list) {
            a.put(new JSONObject().put("photourl", f.avatarUrl).put("userid", f.userId)
                    .put("username", nz(f.name)).put("realname", nz(f.realname)).put("sex", f.sex));
        }
        return a;
    }

    private static float average(List<OldScore> scores) {
        if (scores.isEmpty()) return 0;
        float sum = 0;
        for (OldScore s : scores) sum += s.score;
        return sum / scores.size();
    }

    private static OldUser userOf(OldProtocolStore store, String userId) {
        try {
            return userId == null ? null : store.user(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("result", "ok");
        o.put("errtype", 0);
        o.put("errinfo", "");
        return o;
    }

    private static JSONObject error(int errtype, String errinfo) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("result", "error");
        o.put("errtype", errtype);
        o.put("errinfo", errinfo);
        return o;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
