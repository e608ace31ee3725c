// Stand-in for the older version's backend, association content: an association event's detail
// (sig_event_detail: {"data": {...}} with its creator and who signed up), signing up for it
// (sig_event_signup) or taking the sign-up back (sig_event_cancel), all form posts under
// /index.php/mobile/data/ with userId, key, sigId and eventId; and a new vote (POST /sig/vote/new/,
// multipart: userid, key, sigId, voteSubject, voteItems, voteEndtime, voteAnonymous and the
// pictures). Answered from the associations of OldAssocStore (events as created by
// create_sig_event, eventId their place in the list from 1; sign-ups kept in the event as
// "participants", user ids joined by commas).
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldAssocStore.Association;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldSigContentCommands {

    /** The answer for one of these calls, or null when the call is not one of them. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null) {
            return null;
        }
        String path = call.path.replaceAll("/+$", "");
        try {
            if ("/sig/vote/new".equals(path)) {
                return newVote(store, multipart(call.body)).toString().getBytes("UTF-8");
            }
            if (!path.startsWith(OldProtocolCommands.PATH_PREFIX)) {
                return null;
            }
            String name = path.substring(OldProtocolCommands.PATH_PREFIX.length());
            if (!"sig_event_detail".equals(name) && !"sig_event_signup".equals(name) && !"sig_event_cancel".equals(name)) {
                return null;
            }
            Map<String, String> form = OldProtocolCommands.form(new String(call.body, "UTF-8"));
            OldUser u = store.session(String.valueOf(form.get("userId")), form.get("key"));
            Association a = store.assoc.get(String.valueOf(form.get("sigId")));
            Map<String, String> event = null;
            if (a != null) {
                try {
                    event = a.events.get(Integer.parseInt(String.valueOf(form.get("eventId"))) - 1);
                } catch (RuntimeException e) {
                    event = null;
                }
            }
            JSONObject o;
            if (u == null) {
                o = result("error", "请重新登录");
            } else if (event == null) {
                o = result("error", "活动不存在");
            } else {
                synchronized (store.assoc) {
                    o = "sig_event_detail".equals(name) ? detail(store, form, event) : signUp(a, u, event, "sig_event_signup".equals(name));
                }
            }
            return o.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject detail(OldProtocolStore store, Map<String, String> form, Map<String, String> event) throws JSONException {
        OldUser creator = store.user(Long.parseLong(String.valueOf(event.containsKey("userId") ? event.get("userId") : event.get("userid"))));
        JSONObject data = new JSONObject().put("eventId", form.get("eventId")).put("sigId", form.get("sigId"))
                .put("eventTitle", event.get("eventTitle")).put("eventPlace", event.get("eventPlace"))
                .put("eventCord", event.get("eventCord")).put("eventDate", Long.parseLong(String.valueOf(event.get("eventDate"))))
                .put("eventDesc", event.get("eventDesc"))
                .put("eventMaxNumber", event.get("eventMaxNumber") == null ? 0 : Integer.parseInt(event.get("eventMaxNumber")))
                .put("eventCreatedUser", person(creator));
        JSONArray participants = new JSONArray();
        for (String id : participants(event)) {
            OldUser p = store.user(Long.parseLong(id));
            if (p != null) {
                participants.put(new JSONObject().put("userid", p.userId).put("avatar", p.avatarUrl).put("sex", p.sex));
            }
        }
        return result("ok", "").put("data", data.put("participants", participants));
    }

    private static JSONObject signUp(Association a, OldUser u, Map<String, String> event, boolean join) throws JSONException {
        if (!a.members.contains(u)) {
            return result("error", "只有社团成员才能报名");
        }
        List<String> ids = participants(event);
        String me = String.valueOf(u.userId);
        if (join == ids.contains(me)) {
            return result("error", join ? "你已经报过名了" : "你还没有报名");
        }
        if (join) {
            ids.add(me);
        } else {
            ids.remove(me);
        }
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            joined.append(joined.length() > 0 ? "," : "").append(id);
        }
        event.put("participants", joined.toString());
        return result("ok", "");
    }

    private static JSONObject newVote(OldProtocolStore store, Map<String, String> form) throws JSONException {
        OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
        Association a = store.assoc.get(String.valueOf(form.get("sigId")));
        if (u == null) {
            return result("error", "请重新登录");
        }
        if (a == null || !a.members.contains(u)) {
            return result("error", "只有社团成员才能发起投票");
        }
        if (form.get("voteSubject") == null || form.get("voteSubject").trim().length() == 0
                || new JSONArray(String.valueOf(form.get("voteItems"))).length() < 2) {
            return result("error", "投票信息不完整");
        }
        synchronized (store.assoc) {
            a.votes.add(form);
            return result("ok", "").put("voteId", a.votes.size());
        }
    }

    private static List<String> participants(Map<String, String> event) {
        String joined = event.get("participants");
        return joined == null || joined.length() == 0 ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(joined.split(",")));
    }

    private static JSONObject person(OldUser u) throws JSONException {
        return u == null ? new JSONObject().put("userid", 0) : new JSONObject().put("userid", u.userId).put("username", u.name)
                .put("avatar", u.avatarUrl).put("sex", u.sex).put("university", u.university)
                .put("constellation", u.constellation);
    }

    /** The text fields of a multipart/form-data body (the file parts are left out). */
    private static Map<String, String> multipart(byte[] body) throws IOException {
        String text = new String(body, "UTF-8");
        Map<String, String> fields = new HashMap<String, String>();
        int eol = text.indexOf("\r\n");
        if (eol <= 0) {
            return fields;
        }
        for (String part : text.split(java.util.regex.Pattern.quote(text.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !m.find() || part.substring(0, head).contains("filename=")) {
                continue;
            }
            fields.put(m.group(1), part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
        }
        return fields;
    }

    private static JSONObject result(String result, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errtype", "ok".equals(result) ? 0 : 1).put("errinfo", errinfo);
    }
}
