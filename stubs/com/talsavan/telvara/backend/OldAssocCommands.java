// Stand-in for the older version's backend, associations part: leaving an association
// (POST /sig/<id>/quit/), asking to join (POST /sig/<id>/apply/, with a reason) or withdrawing
// the request (POST /sig/<id>/apply/cancel/), an admin accepting or refusing a request (POST
// /sig/<id>/request/), and under /index.php/mobile/data/ the member list
// (association_member_list; without a handleType it also lists the requests) and the admin changes of
// update_association (handleType 1 the description, 4 adds, 5 removes an admin) and a new
// association event (create_sig_event); the users who liked an association post (GET /like/list/
// with sig_activity_id, paged). Answered from an OldAssocStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldAssocStore.Association;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class OldAssocCommands {

    /** The answer for an association call, or null when the call is not one of these. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null) {
            return null;
        }
        String[] p = call.path.replaceAll("^/+|/+$", "").split("/");
        if (p.length == 2 && "like".equals(p[0]) && "list".equals(p[1])) {
            return likes(store, OldProtocolCommands.form(call.query));
        }
        boolean sig = p.length >= 3 && "sig".equals(p[0]);
        boolean data = call.path.startsWith(OldProtocolCommands.PATH_PREFIX) && p.length >= 1
                && ("association_member_list".equals(p[p.length - 1]) || "update_association".equals(p[p.length - 1])
                || "create_sig_event".equals(p[p.length - 1]));
        if (!sig && !data) {
            return null;
        }
        try {
            Map<String, String> form = OldProtocolCommands.form(new String(call.body, "UTF-8"));
            // The description update (handleType 1) carries the user id without a key.
            String userId = form.containsKey("userId") ? form.get("userId") : form.get("userid");
            OldUser u = form.containsKey("key") ? store.session(String.valueOf(userId), form.get("key")) : userOf(store, userId);
            JSONObject o;
            synchronized (store.assoc) {
                Association a = store.assoc.get(sig ? p[1] : form.containsKey("sigId") ? form.get("sigId")
                        : form.containsKey("associationId") ? form.get("associationId") : form.get("assocaitionId"));
                if (u == null) {
                    o = result("error", "请重新登录");
                } else if (a == null) {
                    o = result("error", "社团不存在");
                } else if (sig && "quit".equals(p[2])) {
                    o = a.members.remove(u) ? result("ok", "") : result("error", "你不是该社团的成员");
                    a.admins.remove(u);
                } else if (sig && p.length == 3 && "apply".equals(p[2])) {
                    if (a.members.contains(u) || a.applicants.contains(u)) {
                        o = result("error", a.members.contains(u) ? "你已经是该社团的成员" : "你已经申请过了，请等待审核");
                    } else {
                        a.applicants.add(u);
                        a.reasons.put(u.userId, String.valueOf(form.get("reason")));
                        o = result("ok", "");
                    }
                } else if (sig && p.length >= 4 && "apply".equals(p[2]) && "cancel".equals(p[3])) {
                    o = a.applicants.remove(u) ? result("ok", "") : result("error", "没有待处理的加入申请");
                } else if (sig && p.length == 3 && "request".equals(p[2])) {
                    o = handleRequest(store, a, u, form);
                } else if ("create_sig_event".equals(p[p.length - 1])) {
                    o = createEvent(a, u, form);
                } else if ("association_member_list".equals(p[p.length - 1])) {
                    JSONArray members = new JSONArray();
                    for (OldUser m : a.members) {
                        members.put(new JSONObject().put("userId", m.userId).put("sex", m.sex)
                                .put("headUrl", m.avatarUrl == null ? "" : m.avatarUrl).put("username", m.name)
                                .put("university", m.university == null ? "" : m.university)
                                .put("constellation", m.constellation == null ? "" : m.constellation)
                                .put("permission", a.admins.contains(m) ? 1 : 3)
                                .put("active", a.checkIns.containsKey(m.userId) ? a.checkIns.get(m.userId).size() : 0));
                    }
                    // without a handleType the list also holds the join requests (permission 5, with the reason)
                    for (OldUser m : form.containsKey("handleType") ? new java.util.ArrayList<OldUser>() : a.applicants) {
                        members.put(new JSONObject().put("userId", m.userId).put("sex", m.sex)
                                .put("headUrl", m.avatarUrl == null ? "" : m.avatarUrl).put("username", m.name)
                                .put("university", m.university == null ? "" : m.university)
                                .put("permission", 5).put("reason", String.valueOf(a.reasons.get(m.userId))));
                    }
                    o = result("ok", "").put("members", members);
                } else {
                    o = updateAdmins(store, a, u, form);
                }
            }
            return o == null ? null : o.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** An admin accepts (accept 1) or refuses a join request (memberid): the applicant joins or is let go. */
    private static JSONObject handleRequest(OldProtocolStore store, Association a, OldUser u, Map<String, String> form) throws JSONException {
        if (!a.admins.contains(u)) {
            return result("error", "只有管理员才能处理入社申请");
        }
        OldUser applicant = userOf(store, form.get("memberid"));
        if (applicant == null || !a.applicants.remove(applicant)) {
            return result("error", "该申请已处理");
        }
        a.reasons.remove(applicant.userId);
        if ("1".equals(form.get("accept")) && !a.members.contains(applicant)) {
            a.members.add(applicant);
        }
        return result("ok", "");
    }

    private static JSONObject updateAdmins(OldProtocolStore store, Association a, OldUser u, Map<String, String> form) throws JSONException {
        if ("1".equals(form.get("handleType"))) {
            if (!a.admins.contains(u)) {
                return result("error", "只有管理员才能修改社团简介");
            }
            a.description = String.valueOf(form.get("description"));
            return result("ok", "");
        }
        OldUser member = userOf(store, form.get("memberId"));
        if (member == null || !a.members.contains(member)) {
            return result("error", "该用户不是社团成员");
        }
        if ("5".equals(form.get("handleType"))) {
            return a.admins.remove(member) ? result("ok", "") : result("error", "该成员不是管理员");
        }
        if ("4".equals(form.get("handleType"))) {
            if (a.admins.size() >= 2) {
                return result("error", "管理员最多两名");
            }
            if (!a.admins.contains(member)) {
                a.admins.add(member);
            }
            return result("ok", "");
        }
        return null;
    }

    /** A page of the users who liked an association post: {"likes":[...]}. */
    private static byte[] likes(OldProtocolStore store, Map<String, String> q) throws IOException {
        if (q.get("sig_activity_id") == null) {
            return null;
        }
        try {
            JSONArray likes = new JSONArray();
            synchronized (store.assoc) {
                java.util.List<OldUser> all = store.assoc.newsLikes.get(q.get("sig_activity_id"));
                int count = q.get("count") == null ? 20 : Integer.parseInt(q.get("count"));
                int from = (q.get("page") == null ? 0 : Integer.parseInt(q.get("page"))) * count;
                for (int i = from; all != null && i < all.size() && i < from + count; i++) {
                    OldUser m = all.get(i);
                    likes.put(new JSONObject().put("user_id", m.userId).put("username", m.name).put("sex", m.sex)
                            .put("avatarurl", m.avatarUrl == null ? "" : m.avatarUrl)
                            .put("university", m.university == null ? "" : m.university));
                }
            }
            return new JSONObject().put("likes", likes).toString().getBytes("UTF-8");
        } catch (JSONException | NumberFormatException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject createEvent(Association a, OldUser u, Map<String, String> form) throws JSONException {
        if (!a.members.contains(u)) {
            return result("error", "只有社团成员才能发布活动");
        }
        for (String field : new String[]{"eventTitle", "eventPlace", "eventDate", "eventDesc"}) {
            if (form.get(field) == null || form.get(field).trim().length() == 0) {
                return result("error", "活动信息不完整");
            }
        }
        a.events.add(new java.util.HashMap<String, String>(form));
        return result("ok", "").put("eventId", a.events.size());
    }

    private static OldUser userOf(OldProtocolStore store, String id) {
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
