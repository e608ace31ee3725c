// Stand-in for the older version's backend, new-style match cards part: the form posts under
// /index.php/mobile/data/ for the day's match cards (match, a JSON array of cards), liking a match
// from its homepage (pair_submit: a request to the partner) and asking whether the match can be
// repicked (pair_repick). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldMatch;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class OldFatesCommands {

    /** The answer for one of these names, or null when the name is not one of them. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if (!"match".equals(name) && !"pair_submit".equals(name) && !"pair_repick".equals(name)) {
            return null;
        }
        OldUser u = store.session(nz(form.get("userid")), form.get("key"));
        if (u == null) {
            return error(201, "请重新登录");
        }
        if ("match".equals(name)) {
            JSONArray a = new JSONArray();
            for (OldMatch m : store.matchesOf(u, true)) {
                a.put(new JSONObject().put("userid", m.partner.userId).put("matchid", m.matchId)
                        .put("avatarurl", m.partner.avatarUrl).put("username", nz(m.partner.name))
                        .put("university", m.partner.university).put("category", m.partner.category)
                        .put("state", m.requestState).put("constellation", m.partner.constellation)
                        .put("sex", m.partner.sex).put("matchtype", 0));
            }
            return a;
        }
        OldMatch m = null;
        for (OldMatch each : store.matchesOf(u, true)) {
            if (String.valueOf(each.partner.userId).equals(form.get("pairid"))
                    && (form.get("matchid") == null || String.valueOf(each.matchId).equals(form.get("matchid")))) {
                m = each;
            }
        }
        if (m == null) {
            return error(3, "没有这条缘分");
        }
        if ("pair_submit".equals(name)) {
            synchronized (store) {
                if (m.requestState == 0) {
                    m.requestState = 1;
                    m.seeUid = m.partner.userId;
                }
            }
            return ok();
        }
        // pair_repick: a match nobody has liked yet may be exchanged for another.
        return m.requestState == 0 ? ok() : error(4, "已有连线请求，不能换一个");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "ok").put("errtype", 0).put("errinfo", "");
    }

    private static JSONObject error(int errtype, String errinfo) throws JSONException {
        return new JSONObject().put("result", "error").put("errtype", errtype).put("errinfo", errinfo);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
