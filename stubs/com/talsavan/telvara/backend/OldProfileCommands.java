// Stand-in for the older version's backend, profile and shop part of OldProtocolCommands' handler:
// the form posts under /index.php/mobile/data/ that the shop and profile screens send. Answers are
// read from the OldProtocolStore in the shapes the screens' parsers read.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class OldProfileCommands {

    /** The answer for one of these calls, or null when the name is not one of them. */
    static JSONObject answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if ("get_treasure".equals(name)) {
            return treasure(store, form.get("userid"));
        }
        if ("common_tags".equals(name)) {
            synchronized (store.profile) {
                return ok().put("tags", new JSONArray(store.profile.commonTags));
            }
        }
        if ("edu_mail_verify".equals(name)) {
            OldUser u = null;
            try {
                u = store.user(Long.parseLong(String.valueOf(form.get("userid"))));
            } catch (NumberFormatException e) {
            }
            String mail = String.valueOf(form.get("edumail"));
            synchronized (store.profile) {
                if (u == null) {
                    return new JSONObject().put("code", -1).put("message", "用户不存在");
                }
                for (Map.Entry<Long, String> e : store.profile.eduMails.entrySet()) {
                    if (e.getKey() != u.userId && e.getValue().equalsIgnoreCase(mail)) {
                        return new JSONObject().put("code", -2).put("message", "该邮箱已被其他用户验证");
                    }
                }
                store.profile.eduMails.put(u.userId, mail);
            }
            // The reply says an activation mail was sent to the address, but this stub sends no
            // mail; it only records the mailbox in eduMails, where a real verification service
            // would send the mail it reports.
            return new JSONObject().put("code", 0).put("message", "激活邮件已发送至" + mail);
        }
        if ("jiaowu_verify".equals(name)) {
            OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
            if (u == null) {
                return new JSONObject().put("result", "error").put("errtype", 201).put("errinfo", "请重新登录");
            }
            if (u.avatarUrl == null || u.avatarUrl.length() == 0) {
                return new JSONObject().put("result", "error").put("errtype", 3).put("errinfo", "请先上传头像");
            }
            if (form.get("jw_userid") == null || form.get("jw_userid").length() == 0
                    || form.get("jw_userpass") == null || form.get("jw_userpass").length() == 0) {
                return new JSONObject().put("result", "error").put("errtype", 2).put("errinfo", "账号或密码为空");
            }
            // Any non-empty school account and password is accepted here without being checked
            // against a school system, and only "schoolId:account" is kept; the password is
            // dropped.
            synchronized (store.profile) {
                store.profile.schoolAccounts.put(u.userId, form.get("jw_schoolid") + ":" + form.get("jw_userid"));
            }
            return ok();
        }
        if ("save_tags".equals(name)) {
            OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
            if (u == null) {
                return new JSONObject().put("result", "error").put("errtype", 201).put("errinfo", "请重新登录");
            }
            new JSONArray(String.valueOf(form.get("content")));
            synchronized (store.profile) {
                store.profile.savedTags.put(u.userId, form.get("content"));
            }
            return ok();
        }
        return null;
    }

    /**
     * The shop's holdings of a user: candy, and from the goods bought (goodid 1 one ride each,
     * 2 five rides for 15 days, 3 ten rides for 30 days, 4 the mirror for 30 days), as the shop
     * describes them.
     */
    private static JSONObject treasure(OldProtocolStore store, String userId) throws JSONException {
        OldUser u = null;
        try {
            u = store.user(Long.parseLong(String.valueOf(userId)));
        } catch (NumberFormatException e) {
        }
        int[] bought = new int[5];
        synchronized (store.events) {
            for (Map<String, String> p : store.events.purchases) {
                if (String.valueOf(userId).equals(p.get("userid"))) {
                    try {
                        int id = Integer.parseInt(p.get("goodid"));
                        if (id >= 1 && id <= 4) {
                            bought[id]++;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        JSONObject o = ok();
        o.put("mycandy", u == null ? 0 : u.candy);
        o.put("mydaily", new JSONObject().put("goodid", 1).put("name", "UFO搭乘次票").put("price", price("1")).put("times", 1).put("total", bought[1]));
        o.put("myhalfmonth", good(2, "UFO搭乘半月票", price("2"), 15, 5 * bought[2], bought[2] > 0 ? 15 : 0));
        o.put("mymonth", good(3, "UFO搭乘月票", price("3"), 30, 10 * bought[3], bought[3] > 0 ? 30 : 0));
        o.put("mymirror", good(4, "冰凌镜", price("4"), 30, 0, bought[4] > 0 ? 30 : 0));
        return o;
    }

    /** The candy price of a good (goodid 1 ride, 2 half-month pass, 3 month pass, 4 mirror), -1 for none. */
    static int price(String goodid) {
        int[] prices = {-1, 50, 200, 300, 100};
        try {
            int id = Integer.parseInt(goodid);
            return id >= 1 && id < prices.length ? prices[id] : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "ok").put("errtype", 0).put("errinfo", "");
    }

    private static JSONObject good(int id, String name, int price, int period, int total, int leftdays) throws JSONException {
        JSONObject content = new JSONObject().put("total", total).put("leftdays", leftdays);
        return new JSONObject().put("goodid", id).put("name", name).put("price", price).put("period", period)
                .put("content", new JSONArray().put(content));
    }
}
