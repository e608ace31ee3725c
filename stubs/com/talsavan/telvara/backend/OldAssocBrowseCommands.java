// Stand-in for the older version's backend, association pages: GET /sig/categories/ (the
// categories), GET /sig/list/?userid=&category=&type=&page=&count= (type 0 the user's
// associations, 1 those with room to join, 2 the full ones), POST /sig/<id>/checkin/ (a member's
// check-in of today), GET /sig/<id>/level/ (the levels, the level reached and the check-ins), and
// under /index.php/mobile/data/ association_detail and sig_news_list (a page of news older than
// sigActivityRank). Answered from OldAssocStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldAssocStore.Association;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OldAssocBrowseCommands {

    static final int MAX_MEMBERS = 50;
    static final int NEWS_PAGE = 10;

    /** The answer for one of these calls, or null when the call is not one of them. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null) {
            return null;
        }
        String[] p = call.path.replaceAll("^/+|/+$", "").split("/");
        try {
            JSONObject o = null;
            if ("GET".equals(call.method) && p.length == 2 && "sig".equals(p[0])) {
                Map<String, String> q = OldProtocolCommands.form(call.query);
                if ("categories".equals(p[1])) {
                    o = categories(store);
                } else if ("list".equals(p[1])) {
                    o = list(store, q);
                }
            } else if ("GET".equals(call.method) && p.length == 3 && "sig".equals(p[0]) && "level".equals(p[2])) {
                o = level(store, p[1]);
            } else if ("POST".equals(call.method) && p.length == 3 && "sig".equals(p[0]) && "checkin".equals(p[2])) {
                o = checkIn(store, p[1], OldProtocolCommands.form(new String(call.body, "UTF-8")));
            } else if (call.path.startsWith(OldProtocolCommands.PATH_PREFIX) && p.length > 0
                    && ("association_detail".equals(p[p.length - 1]) || "sig_news_list".equals(p[p.length - 1]))) {
                Map<String, String> form = OldProtocolCommands.form(new String(call.body, "UTF-8"));
                o = "association_detail".equals(p[p.length - 1]) ? detail(store, form) : news(store, form);
            }
            return o == null ? null : o.toString().getBytes("UTF-8");
        } catch (JSONException | NumberFormatException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject categories(OldProtocolStore store) throws JSONException {
        JSONArray items = new JSONArray();
        synchronized (store.assoc) {
            int seq = 0;
            for (Map.Entry<Integer, String> c : store.assoc.categories.entrySet()) {
                items.put(new JSONObject().put("id", c.getKey()).put("name", c.getValue()).put("display_seq", seq++));
            }
        }
        return new JSONObject().put("categories", items);
    }

    private static JSONObject list(OldProtocolStore store, Map<String, String> q) throws JSONException {
        OldUser u = user(store, q.get("userid"));
        if (u == null) {
            return result("error", "用户不存在");
        }
        String category = q.get("category") == null ? "" : q.get("category");
        int type = Integer.parseInt(q.get("type"));
        int count = q.get("count") == null ? 10 : Integer.parseInt(q.get("count"));
        int page = q.get("page") == null ? 1 : Integer.parseInt(q.get("page"));
        JSONArray items = new JSONArray();
        synchronized (store.assoc) {
            List<Association> chosen = new ArrayList<Association>();
            for (Association a : store.assoc.all()) {
                boolean member = u != null && a.members.contains(u);
                boolean kind = type == 0 ? member : !member && (type == 1) == (a.members.size() < MAX_MEMBERS);
                if (kind && (category.length() == 0 || category.equals(String.valueOf(a.category)))) {
                    chosen.add(a);
                }
            }
            for (int i = (page - 1) * count; i < chosen.size() && i < page * count; i++) {
                items.put(summary(chosen.get(i), u));
            }
        }
        return new JSONObject().put("associations", items);
    }

    /** Each level's needs (active value, members) and rights (members, admins). */
    static final int[][] LEVELS = { { 0, 1, 20, 1 }, { 50, 10, 50, 2 }, { 200, 30, 100, 3 }, { 500, 60, 200, 4 }, { 1000, 100, 500, 5 } };

    /** The levels, the association's level and its active value (every member's check-ins). */
    private static JSONObject level(OldProtocolStore store, String id) throws JSONException {
        synchronized (store.assoc) {
            Association a = store.assoc.get(id);
            if (a == null) {
                return null;
            }
            int active = 0;
            for (List<Long> times : a.checkIns.values()) {
                active += times.size();
            }
            JSONArray levels = new JSONArray();
            int current = 1;
            for (int i = 0; i < LEVELS.length; i++) {
                levels.put(new JSONObject().put("requiredActiveValue", LEVELS[i][0]).put("requiredMembers", LEVELS[i][1])
                        .put("memberLimit", LEVELS[i][2]).put("adminLimit", LEVELS[i][3]));
                if (active >= LEVELS[i][0] && a.members.size() >= LEVELS[i][1]) {
                    current = i + 1;
                }
            }
            return new JSONObject().put("levels", levels).put("currentLevel", current).put("activeValue", active);
        }
    }

    private static JSONObject checkIn(OldProtocolStore store, String id, Map<String, String> form) throws JSONException {
        OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
        synchronized (store.assoc) {
            Association a = store.assoc.get(id);
            if (u == null || a == null || !a.members.contains(u)) {
                return result("error", u == null ? "请重新登录" : "只有社团成员才能签到");
            }
            List<Long> times = a.checkIns.get(u.userId);
            if (times == null) {
                times = new ArrayList<Long>();
                a.checkIns.put(u.userId, times);
            }
            times.add(System.currentTimeMillis() / 1000);
        }
        return result("ok", "");
    }

    private static JSONObject detail(OldProtocolStore store, Map<String, String> form) throws JSONException {
        OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
        if (u == null) {
            return result("error", "请重新登录");
        }
        synchronized (store.assoc) {
            Association a = store.assoc.get(form.get("associationId"));
            if (a == null) {
                return result("error", "社团不存在");
            }
            JSONObject data = summary(a, u).put("categoryId", a.category).put("tags", new JSONArray(a.tags));
            JSONArray members = new JSONArray();
            for (OldUser m : a.members) {
                members.put(new JSONObject().put("userId", m.userId).put("username", m.name).put("sex", m.sex)
                        .put("headUrl", m.avatarUrl == null ? "" : m.avatarUrl).put("permission", permission(a, m)));
            }
            return result("ok", "").put("data", data.put("members", members));
        }
    }

    private static JSONObject news(OldProtocolStore store, Map<String, String> form) throws JSONException {
        OldUser u = store.session(String.valueOf(form.get("userId")), form.get("key"));
        if (u == null) {
            return result("error", "请重新登录");
        }
        JSONArray items = new JSONArray();
        synchronized (store.assoc) {
            Association a = store.assoc.get(form.get("sigId"));
            if (a == null) {
                return result("error", "社团不存在");
            }
            // rank = position + 1; a page holds the newest items below sigActivityRank.
            int below = form.get("sigActivityRank") == null ? a.news.size() + 1 : Integer.parseInt(form.get("sigActivityRank"));
            for (int rank = Math.min(below - 1, a.news.size()); rank >= 1 && items.length() < NEWS_PAGE; rank--) {
                Map<String, String> n = a.news.get(rank - 1);
                OldUser author = store.user(Long.parseLong(n.get("userId")));
                if (n.get("time") == null) {
                    n.put("time", String.valueOf(System.currentTimeMillis()));
                }
                // the id as the news model reads it: its time in milliseconds at 2 to 15, its type
                // (1 a news post) from 24 on
                String activityId = String.format("%02d%013d%09d%d", 0, Long.parseLong(n.get("time")), a.id * 10000L + rank, 1);
                items.put(new JSONObject().put("activityId", activityId).put("rank", rank).put("verb", "post")
                        .put("createTime", Long.parseLong(n.get("time")))
                        .put("content", n.get("content")).put("actor", new JSONObject().put("userId", author.userId)
                                .put("userName", author.name).put("sex", author.sex)
                                .put("avatarUrl", author.avatarUrl == null ? "" : author.avatarUrl)));
            }
        }
        return result("ok", "").put("activities", items);
    }

    private static JSONObject summary(Association a, OldUser u) throws JSONException {
        return new JSONObject().put("id", String.valueOf(a.id)).put("name", a.name).put("description", a.description)
                .put("coverUrl", a.coverUrl).put("memberNumber", a.members.size()).put("maxMemberNumber", MAX_MEMBERS)
                .put("state", a.state).put("currentLevel", 1).put("permission", permission(a, u));
    }

    /** 1 an admin, 3 a member, 5 applied, -1 none of these. */
    private static int permission(Association a, OldUser u) {
        if (u != null && a.admins.contains(u)) {
            return 1;
        }
        if (u != null && a.members.contains(u)) {
            return 3;
        }
        return u != null && a.applicants.contains(u) ? 5 : -1;
    }

    private static OldUser user(OldProtocolStore store, String id) {
        try {
            return store.user(Long.parseLong(String.valueOf(id)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject result(String result, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errtype", "ok".equals(result) ? 0 : 1).put("errinfo", errinfo);
    }
}
