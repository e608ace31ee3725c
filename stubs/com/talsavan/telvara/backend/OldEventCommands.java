// Stand-in for the older version's event and forum backend, part of OldProtocolCommands' handler:
// the JSON calls under /event/... and /forum/... (GET with a query, POST with form fields), which
// the older screens send to the event and forum hosts. Answers are built from an OldEventStore in
// the shapes the screens parse.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldEventStore.Comment;
import com.talsavan.telvara.backend.OldEventStore.Event;
import com.talsavan.telvara.backend.OldEventStore.Forum;
import com.talsavan.telvara.backend.OldEventStore.Person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OldEventCommands {

    /** The answer for a call outside /index.php/mobile/data/, or null when it is not one of these. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null) {
            return null;
        }
        String[] p = call.path.replaceAll("^/+|/+$", "").split("/");
        if (p.length >= 1 && "blog".equals(p[0])) {
            return blogFeed(store.events, OldProtocolCommands.form(call.query));
        }
        if (p.length == 2 && "ticket".equals(p[0])) {
            return ticket(store.events, p[1], OldProtocolCommands.form(call.query));
        }
        if (p.length >= 2 && "image".equals(p[0]) && "activity_upload".equals(p[1])) {
            return activityUpload(store, call.body);
        }
        if (p.length >= 2 && "image".equals(p[0]) && "upload".equals(p[1])) {
            return forumImageUpload(store, call.body);
        }
        try {
            Map<String, String> q = OldProtocolCommands.form(call.query);
            Map<String, String> form = OldProtocolCommands.form(new String(call.body, "UTF-8"));
            JSONObject answer = null;
            synchronized (store.events) {
                if (p.length >= 2 && "event".equals(p[0])) {
                    answer = event(store, p, q, form, call.method);
                } else if (p.length >= 3 && "message".equals(p[0]) && "read".equals(p[1]) && "offline".equals(p[2])) {
                    answer = offline(store.events, q);
                } else if (p.length >= 3 && "forum".equals(p[0]) && (answer = forumPosts(store, p, q, form, call.method)) != null) {
                    // a thread's posts: read, reply, like, delete
                } else if (p.length >= 2 && "forum".equals(p[0])) {
                    answer = forum(store, p, q, form);
                }
            }
            return answer == null ? null : answer.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The form posts of this area under /index.php/mobile/data/: insertAdv and phone_share. */
    static JSONObject formPost(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if ("buy".equals(name)) {
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
            if (u == null) {
                return new JSONObject().put("result", "error").put("errtype", 201).put("errinfo", "请重新登录");
            }
            int price = OldProfileCommands.price(String.valueOf(form.get("goodid")));
            if (price < 0) {
                return new JSONObject().put("result", "error").put("errtype", 2).put("errinfo", "没有这件商品");
            }
            synchronized (store) {
                if (u.candy < price) {
                    return new JSONObject().put("result", "error").put("errtype", 3).put("errinfo", "星星糖不够了");
                }
                u.candy -= price;
            }
            synchronized (store.events) {
                store.events.purchases.add(new java.util.HashMap<String, String>(form));
            }
            return new JSONObject().put("result", "ok").put("errtype", 0).put("errinfo", "");
        }
        if ("phone_share".equals(name)) {
            OldProtocolStore.OldUser u = null;
            try {
                u = store.user(Long.parseLong(String.valueOf(form.get("userid"))));
            } catch (NumberFormatException e) {
            }
            if (u == null) {
                return new JSONObject().put("result", "error").put("errtype", 2).put("errinfo", "用户不存在");
            }
            int award;
            synchronized (store) {
                award = store.events.shareAward;
                u.candy += award;
            }
            synchronized (store.events) {
                store.events.shares.add(form);
            }
            return new JSONObject().put("result", "ok").put("errtype", 0).put("errinfo", "")
                    .put("award", award).put("candy", u.candy);
        }
        return feedback(store, form);
    }

    /** insertAdv: feedback and reports; the message is kept with the sender's id. */
    static JSONObject feedback(OldProtocolStore store, Map<String, String> form) throws JSONException {
        String message = form.get("message");
        if (message == null || message.trim().length() == 0) {
            return new JSONObject().put("result", "error").put("errtype", 1).put("errinfo", "内容为空");
        }
        synchronized (store.events) {
            store.events.feedback.add(form);
        }
        return new JSONObject().put("result", "ok").put("errtype", 0).put("errinfo", "");
    }

    private static JSONObject event(OldProtocolStore store, String[] p, Map<String, String> q, Map<String, String> form,
            String method) throws JSONException {
        OldEventStore s = store.events;
        if ("list".equals(p[1])) {
            List<Event> found = new ArrayList<Event>();
            for (Event e : s.events.values()) {
                if (!e.deleted && e.city != null && e.city.equals(q.get("city"))) found.add(e);
            }
            return page(found, q);
        }
        if ("user_activity_actions".equals(p[1]) && p.length >= 3) {
            long uid = Long.parseLong(p[2]);
            List<Event> found = new ArrayList<Event>();
            for (Event e : s.events.values()) {
                if (!e.deleted && (e.owner.id == uid || attendee(e, uid) != null || e.publishedBy.contains(uid))) found.add(e);
            }
            return page(found, q);
        }
        if ("user_groups".equals(p[1])) {
            // the event group chats of the friends tab: the events the user created or signed up for
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("privatekey"));
            if (u == null) return error("请重新登录");
            JSONArray data = new JSONArray();
            for (Event e : s.events.values()) {
                if (!e.deleted && (e.owner.id == u.userId || attendee(e, u.userId) != null)) data.put(eventJson(e));
            }
            return ok().put("data", data);
        }
        if ("post".equals(p[1]) && p.length >= 4 && "delete".equals(p[3])) {
            long cid = Long.parseLong(p[2]);
            for (Event e : s.events.values()) {
                for (Comment c : e.comments) {
                    if (c.pk == cid && String.valueOf(c.createdById).equals(form.get("userid"))) {
                        e.comments.remove(c);
                        return ok().put("id", cid);
                    }
                }
            }
            return error("评论不存在");
        }
        if ("create".equals(p[1])) {
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("privatekey"));
            if (u == null) return error("请重新登录");
            String title = form.get("title");
            if (title == null || title.trim().length() == 0 || form.get("city") == null) return error("活动信息不完整");
            Event e = s.addEvent(form.get("city"), title, OldEventStore.person(u.userId, u.name),
                    Long.parseLong(form.containsKey("begin_time") ? form.get("begin_time") : "0"));
            e.category = String.valueOf(form.get("category"));
            if (form.containsKey("body")) e.body = form.get("body");
            if (form.containsKey("address")) e.address = form.get("address");
            if (form.containsKey("place")) e.detailPlace = form.get("place");
            if (form.containsKey("poster")) e.poster = form.get("poster");
            if (form.containsKey("geo")) e.geo = form.get("geo");
            e.numLimit = intOf(form.get("limit"), e.numLimit);
            if (form.containsKey("attendees")) {
                for (String id : form.get("attendees").split(",")) {
                    e.invited.add(Long.parseLong(id.trim()));
                }
            }
            return ok().put("data", eventJson(e));
        }
        if ("report".equals(p[1])) {
            return report(s, "event", form);
        }
        if ("publish".equals(p[1])) {
            // MyCenterInfo: the event (its JSON) goes into the user's own events ("我的活动")
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("privatekey"));
            if (u == null) return error("请重新登录");
            Event e = s.event(new JSONObject(String.valueOf(form.get("data"))).optLong("pk", -1));
            if (e == null) return error("活动不存在");
            if (!e.publishedBy.contains(u.userId)) e.publishedBy.add(u.userId);
            return ok().put("notice", "发布成功");
        }
        if ("city".equals(p[1]) && p.length >= 3 && "list".equals(p[2])) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < s.cities.size(); i++) {
                data.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", s.cities.get(i)));
            }
            return ok().put("data", data);
        }
        if (!p[1].matches("[0-9]+")) {
            return null;
        }
        Event e = s.event(Long.parseLong(p[1]));
        if (e == null) {
            return error("活动不存在");
        }
        if (p.length == 2) {
            return ok().put("data", eventJson(e));
        }
        if ("comments".equals(p[2])) {
            JSONArray data = new JSONArray();
            int start = intOf(q.get("start"), 0), items = intOf(q.get("items"), 10);
            for (int i = start; i < e.comments.size() && i < start + items; i++) {
                Comment c = e.comments.get(i);
                data.put(new JSONObject().put("pk", c.pk).put("post", c.post).put("timestamp", c.timestamp)
                        .put("created_by_id", c.createdById).put("created_by_name", c.createdByName)
                        .put("activity_id", c.eventId).put("created_by_avatar", c.createdByAvatar)
                        .put("reply_to", c.replyTo).put("reply_to_name", c.replyToName).put("albums", albums(s, c)));
            }
            return ok().put("data", data);
        }
        if ("post".equals(p[2]) && p.length >= 4 && "create".equals(p[3])) {
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("privatekey"));
            String body = form.get("body");
            if (u == null) return error("请重新登录");
            if (body == null || body.trim().length() == 0) return error("评论不能为空");
            Comment c = s.addComment(e, OldEventStore.person(u.userId, u.name), body);
            c.replyTo = form.containsKey("reply_to") ? Long.parseLong(form.get("reply_to")) : 0;
            // the comment handed back is shown with "@" and its reply_to before the text: the name of the user answered
            OldProtocolStore.OldUser to = store.user(c.replyTo);
            if (to != null) c.replyToName = to.name;
            if (form.containsKey("albums")) {
                for (String pk : form.get("albums").split(",")) c.albums.add(s.activityImages.get(Integer.parseInt(pk.trim()) - 1));
            }
            return ok().put("data", new JSONObject().put("pk", c.pk).put("created_by_id", u.userId)
                    .put("created_by_name", u.name).put("username", u.name).put("body", body)
                    .put("created_at", c.timestamp).put("activity_id", e.pk).put("reply_to", c.replyToName)
                    .put("albums", albums(s, c)));
        }
        if ("applicant".equals(p[2]) && "DELETE".equals(method)) {
            // a cancelled sign-up: the applicants (ids joined by & or ,) leave the event
            OldProtocolStore.OldUser u = store.session(String.valueOf(q.get("userid")), q.get("privatekey"));
            if (u == null) return error("请重新登录");
            for (String id : String.valueOf(q.get("applicantid")).split("[,&]")) {
                Person a = attendee(e, Long.parseLong(id.trim()));
                if (a != null) e.attendees.remove(a);
            }
            return ok().put("id", e.pk);
        }
        if ("like".equals(p[2])) {
            // an attendee's like of an event that took place, or its taking back
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("privatekey"));
            if (u == null) return error("请重新登录");
            Person a = attendee(e, u.userId);
            if (a == null || !a.attended) return error("没有参加活动，不能点赞");
            a.liked = !a.liked;
            e.numLikes += a.liked ? 1 : -1;
            return ok().put("data", new JSONObject().put("num_likes", e.numLikes).put("user_liked", a.liked));
        }
        if ("applicant".equals(p[2])) {
            OldProtocolStore.OldUser u = store.session(String.valueOf(form.get("userid")), form.get("privatekey"));
            if (u == null) return error("请重新登录");
            if (e.owner.id == u.userId) return error("不能报名自己的活动");
            String ids = form.containsKey("applicantid") ? form.get("applicantid") : String.valueOf(u.userId);
            JSONArray data = new JSONArray();
            for (String id : ids.split("[,&]")) {
                long aid = Long.parseLong(id.trim());
                Person a = attendee(e, aid);
                if (a == null) {
                    OldProtocolStore.OldUser au = store.user(aid);
                    a = OldEventStore.person(aid, au == null ? "" : au.name);
                    a.signedUpBy = u.userId;
                    e.attendees.add(a);
                }
                data.put(person(a).put("user_liked", a.liked).put("user_attended", a.attended));
            }
            // the owner hears of the sign-up (notice centre: source 3, action 1)
            OldEventStore.OfflineNotice notice = s.addOffline(e.owner.id, System.currentTimeMillis() / 1000);
            notice.message.put("source", 3);
            notice.message.put("senderAction", "1");
            notice.message.put("senderNickname", u.name == null ? "" : u.name);
            notice.message.put("activityId", e.pk);
            notice.message.put("title", e.title);
            notice.message.put("messageID", notice.id);
            return ok().put("data", data);
        }
        if ("attend".equals(p[2])) {
            if (store.session(String.valueOf(form.get("userid")), form.get("privatekey")) == null
                    || !String.valueOf(e.owner.id).equals(form.get("userid"))) {
                return error("只有发起人可以确认报名");
            }
            java.util.Set<String> accepted = new java.util.HashSet<String>(
                    java.util.Arrays.asList(String.valueOf(form.get("attendeeid")).split("[,&]")));
            for (Person a : e.attendees) {
                a.attended = accepted.contains(String.valueOf(a.id));
            }
            return ok().put("id", e.pk);
        }
        if ("update".equals(p[2])) {
            if (!String.valueOf(e.owner.id).equals(form.get("userid"))) {
                return error("只有发起人可以修改活动");
            }
            if (form.containsKey("status")) e.status = intOf(form.get("status"), e.status);
            if ("1".equals(form.get("delete"))) e.deleted = true;
            return ok().put("id", e.pk);
        }
        return null;
    }

    private static JSONObject forum(OldProtocolStore store, String[] p, Map<String, String> q, Map<String, String> form)
            throws JSONException {
        OldEventStore s = store.events;
        if (p[1].startsWith("forum=") && p.length >= 3 && "threads".equals(p[2])) {
            String name = p[1].substring("forum=".length());
            int start = intOf(q.get("start"), 0), items = intOf(q.get("items"), 14), n = 0;
            JSONArray data = new JSONArray();
            for (OldEventStore.Thread t : s.threads) {
                if (!name.equals(t.forumName)) continue;
                if (n >= start && n < start + items) data.put(threadJson(t));
                n++;
            }
            return new JSONObject().put("data", data);
        }
        if (p[1].startsWith("forum=") && p.length >= 4 && "thread".equals(p[2]) && "new".equals(p[3])) {
            OldProtocolStore.OldUser u = null;
            for (OldProtocolStore.OldUser each : store.users()) {
                if (each.key != null && each.key.equals(form.get("privatekey"))) u = each;
            }
            if (u == null) return error("请重新登录");
            String title = form.get("title");
            if (title == null || title.trim().length() == 0) return error("标题不能为空");
            Person by = OldEventStore.person(u.userId, u.name);
            OldEventStore.Thread t = s.addThread(p[1].substring("forum=".length()), by, title, form.get("body"));
            t.topicName = form.get("topic_name") == null ? "" : form.get("topic_name");
            t.imageset = form.get("imageset");
            for (OldEventStore.ForumPost fp : s.posts) {
                if (fp.pk == t.pk) fp.imageset = t.imageset; // the first post, which the thread's page reads
            }
            return ok().put("data", new JSONObject().put("thread", threadJson(t)));
        }
        if ("report".equals(p[1])) {
            return report(s, "forum", form);
        }
        if ("thread".equals(p[1]) && p.length == 3) {
            for (OldEventStore.Thread t : s.threads) {
                if (String.valueOf(t.pk).equals(p[2])) return ok().put("data", threadJson(t));
            }
            return error("帖子不存在");
        }
        if ("all".equals(p[1])) {
            JSONArray data = new JSONArray();
            for (Forum f : s.forums) {
                data.put(new JSONObject().put("id", f.id).put("name", f.name).put("desc", f.desc)
                        .put("icon_url", "").put("unread_count", f.unreadCount));
            }
            return new JSONObject().put("data", data);
        }
        return null;
    }

    /**
     * A thread's posts: GET thread/<pk>/posts/ (start, items), POST thread/<pk>/post/new/ (body, ancestor_id,
     * reply_to, imageset), POST or DELETE post/<pk>/like/, PUT post/<pk>/ (body), DELETE post/<pk>/; the user is
     * found by privatekey.
     */
    private static JSONObject forumPosts(OldProtocolStore store, String[] p, Map<String, String> q, Map<String, String> form,
            String method) throws JSONException {
        OldEventStore s = store.events;
        String key = form.containsKey("privatekey") ? form.get("privatekey") : q.get("privatekey");
        OldProtocolStore.OldUser u = null;
        for (OldProtocolStore.OldUser each : store.users()) {
            if (each.key != null && each.key.equals(key)) u = each;
        }
        long me = u == null ? -1 : u.userId;
        if ("thread".equals(p[1]) && p.length >= 4) {
            OldEventStore.Thread t = null;
            for (OldEventStore.Thread each : s.threads) {
                if (String.valueOf(each.pk).equals(p[2])) t = each;
            }
            if (t == null) return null;
            if ("posts".equals(p[3])) {
                int start = intOf(q.get("start"), 0), items = intOf(q.get("items"), 10), n = 0;
                JSONArray data = new JSONArray();
                for (OldEventStore.ForumPost fp : s.posts) {
                    if (fp.threadPk != t.pk || fp.ancestorId != null) continue;
                    if (n >= start && n < start + items) data.put(postJson(s, fp, me));
                    n++;
                }
                return new JSONObject().put("data", data);
            }
            if (p.length >= 5 && "post".equals(p[3]) && "new".equals(p[4])) {
                if (u == null) return error("请重新登录");
                String body = form.get("body");
                if (body == null || body.trim().length() == 0) return error("内容不能为空");
                OldEventStore.ForumPost fp = s.addPost(t, OldEventStore.person(u.userId, u.name), body, form.get("ancestor_id"));
                fp.replyTo = form.get("reply_to");
                fp.imageset = form.get("imageset");
                if (t.createdById != u.userId) {
                    // the thread's author hears of the reply (notice centre: source 2, action 0)
                    OldEventStore.OfflineNotice notice = s.addOffline(t.createdById, fp.postedAt);
                    notice.message.put("source", 2);
                    notice.message.put("senderAction", "0");
                    notice.message.put("senderPhotoURL", "");
                    notice.message.put("senderNickname", u.name == null ? "" : u.name);
                    notice.message.put("threadID", t.pk);
                    notice.message.put("threadTitle", t.title);
                    notice.message.put("messageID", notice.id);
                }
                return ok().put("data", new JSONObject().put("post", postJson(s, fp, me)));
            }
            return null;
        }
        if ("post".equals(p[1])) {
            OldEventStore.ForumPost fp = null;
            for (OldEventStore.ForumPost each : s.posts) {
                if (String.valueOf(each.pk).equals(p[2])) fp = each;
            }
            if (fp == null) return null;
            if (u == null) return error("请重新登录");
            if (p.length >= 4 && "like".equals(p[3])) {
                if ("DELETE".equals(method)) fp.likedBy.remove(me); else fp.likedBy.add(me);
                return new JSONObject().put("data", new JSONObject().put("num_likes", fp.likedBy.size()));
            }
            if (p.length == 3 && "PUT".equals(method)) {
                if (fp.postedById != me) return error("只能编辑自己的评论");
                String body = form.get("body");
                if (body == null || body.trim().length() == 0) return error("内容不能为空");
                fp.body = body;
                return new JSONObject().put("data", "ok");
            }
            if (p.length == 3 && "DELETE".equals(method)) {
                if (fp.postedById != me) return error("只能删除自己的评论");
                s.posts.remove(fp);
                for (OldEventStore.Thread t : s.threads) {
                    if (t.pk == fp.threadPk && fp.pk != t.pk && fp.ancestorId == null && t.numPosts > 0) t.numPosts--;
                }
                return new JSONObject().put("data", "ok");
            }
        }
        return null;
    }

    private static JSONObject postJson(OldEventStore s, OldEventStore.ForumPost fp, long me) throws JSONException {
        int replies = 0;
        for (OldEventStore.ForumPost each : s.posts) {
            if (String.valueOf(fp.pk).equals(each.ancestorId)) replies++;
        }
        JSONArray images = new JSONArray();
        if (fp.imageset != null && fp.imageset.length() > 0) {
            for (String pk : fp.imageset.split(",")) images.put(new JSONObject().put("url", "/image/normal/" + pk));
        }
        return new JSONObject().put("pk", fp.pk).put("thread_id", fp.threadPk).put("body", fp.body)
                .put("ancestor_id", fp.ancestorId == null ? JSONObject.NULL : fp.ancestorId)
                .put("reply_to", fp.replyTo == null ? "" : fp.replyTo).put("posted_by_id", fp.postedById)
                .put("posted_by_name", fp.postedByName).put("posted_at", fp.postedAt).put("photoURL", "")
                .put("num_likes", fp.likedBy.size()).put("user_liked", fp.likedBy.contains(me))
                .put("reply", replies).put("imageset", images);
    }

    /**
     * A forum post's pictures (multipart: privatekey and the files): each kept and served under /image/normal/<pk>
     * (and /image/thumbnail/<pk>, where a thread's page asks it), which the post then names in its imageset. One
     * image_file (the comment editor's) is answered as data.pk; the files of HttpUtils.multipleFileUpload (a thread's
     * or a reply's pictures, each part named by its time) as data[].pk, in their order.
     */
    private static byte[] forumImageUpload(OldProtocolStore store, byte[] body) throws IOException {
        Map<String, String> fields = new java.util.HashMap<String, String>();
        List<byte[]> files = new ArrayList<byte[]>();
        byte[] file = OldAccountCommands.multipart(body, fields, files);
        try {
            OldProtocolStore.OldUser u = null;
            for (OldProtocolStore.OldUser each : store.users()) {
                if (each.key != null && each.key.equals(fields.get("privatekey"))) u = each;
            }
            JSONObject answer;
            if (u == null) {
                answer = error("请重新登录");
            } else if (file == null) {
                answer = error("没有图片");
            } else {
                JSONArray data = new JSONArray();
                for (byte[] each : files) {
                    int pk;
                    synchronized (store.events) {
                        store.events.forumImages.add(each);
                        pk = store.events.forumImages.size();
                    }
                    store.putImage("/image/normal/" + pk, each);
                    store.putImage("/image/thumbnail/" + pk, each);
                    data.put(new JSONObject().put("pk", String.valueOf(pk)));
                }
                answer = ok().put("data", new String(body, "ISO-8859-1").contains("name=\"image_file\"") ? data.getJSONObject(0) : data);
            }
            return answer.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * An event's pictures (multipart): each file part gets an address, where it is kept and served, answered as
     * data[].mediaurl (an event's pictures) with its pk, its place among these plus one (a comment's albums name it).
     */
    private static byte[] activityUpload(OldProtocolStore store, byte[] body) throws IOException {
        OldEventStore s = store.events;
        List<byte[]> files = new ArrayList<byte[]>();
        OldAccountCommands.multipart(body, new java.util.HashMap<String, String>(), files);
        try {
            JSONArray data = new JSONArray();
            synchronized (s) {
                for (byte[] file : files) {
                    String url = "/image/activity/" + (s.activityImages.size() + 1) + ".jpg";
                    s.activityImages.add(url);
                    store.putImage(url, file);
                    data.put(new JSONObject().put("pk", s.activityImages.size()).put("mediaurl", url));
                }
            }
            return new JSONObject().put("data", data).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The movie-ticket service (kokozu.TicketAPI, pointed here by its setServiceUrl): cities, the films on
     * in a city (20 a page), the cinemas of a city that show a film; JSON in the fields the screens' models read.
     */
    private static byte[] ticket(OldEventStore s, String what, Map<String, String> q) throws IOException {
        try {
            JSONObject o = new JSONObject().put("action", what);
            int city = intOf(q.get("city_id"), -1);
            synchronized (s) {
                if ("cities".equals(what)) {
                    JSONArray cities = new JSONArray();
                    for (OldEventStore.MovieCity c : s.movieCities) {
                        cities.put(new JSONObject().put("cityId", c.id).put("cityName", c.name));
                    }
                    o.put("cities", cities);
                } else if ("movies".equals(what)) {
                    JSONArray movies = new JSONArray();
                    int page = Math.max(1, intOf(q.get("page"), 1)), n = 0;
                    for (OldEventStore.Film f : s.films) {
                        if (f.cityId != city) continue;
                        if (n >= (page - 1) * 20 && n < page * 20) {
                            movies.put(new JSONObject().put("movieId", f.movieId).put("movieName", f.name)
                                    .put("pathHorizonB", f.poster));
                        }
                        n++;
                    }
                    o.put("movies", movies);
                } else if ("cinemas".equals(what)) {
                    JSONArray cinemas = new JSONArray();
                    for (OldEventStore.Cinema c : s.cinemas) {
                        if (c.cityId == city && c.movieId.equals(q.get("movie_id"))) {
                            cinemas.put(new JSONObject().put("cinemaId", c.cinemaId).put("cinemaName", c.name)
                                    .put("cinemaAddress", c.address).put("districtName", c.district));
                        }
                    }
                    o.put("cinemas", cinemas);
                } else {
                    return null;
                }
            }
            return o.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The blog's RSS 2.0 feed (?feed=rss2&paged=N), ten articles a page. */
    private static byte[] blogFeed(OldEventStore s, Map<String, String> q) throws IOException {
        int page = Math.max(1, intOf(q.get("paged"), 1));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
        synchronized (s) {
            for (int i = (page - 1) * 10; i < Math.min(page * 10, s.blogPosts.size()); i++) {
                OldEventStore.BlogPost b = s.blogPosts.get(i);
                xml.append("<item><title>").append(escape(b.title)).append("</title><link>").append(escape(b.link))
                        .append("</link><pubDate>").append(escape(b.pubDate)).append("</pubDate></item>");
            }
        }
        return xml.append("</channel></rss>").toString().getBytes("UTF-8");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The offline notices of a user (the query's userid), handed over once: they are removed as they are read. */
    private static JSONObject offline(OldEventStore s, Map<String, String> q) throws JSONException {
        JSONArray reply = new JSONArray();
        java.util.Iterator<OldEventStore.OfflineNotice> it = s.offline.iterator();
        while (it.hasNext()) {
            OldEventStore.OfflineNotice n = it.next();
            if (!String.valueOf(n.userId).equals(q.get("userid"))) continue;
            reply.put(new JSONObject().put("time", n.time).put("message", new JSONObject(n.message)));
            it.remove();
        }
        return new JSONObject().put("reply", reply);
    }

    /** A report of an event comment or a forum post: kept with its kind, answered with the stored report. */
    private static JSONObject report(OldEventStore s, String kind, Map<String, String> form) throws JSONException {
        String message = form.get("report_message");
        if (message == null || message.trim().length() == 0) return error("举报内容为空");
        Map<String, String> kept = new java.util.HashMap<String, String>(form);
        kept.put("kind", kind);
        s.reports.add(kept);
        return new JSONObject().put("report_message", message).put("report_post", form.get("report_post"))
                .put("pk", s.reports.size()).put("user_id", form.get("userid"))
                .put("report_time", System.currentTimeMillis() / 1000);
    }

    private static JSONObject threadJson(OldEventStore.Thread t) throws JSONException {
        return new JSONObject().put("pk", t.pk).put("title", t.title).put("body", t.body)
                .put("created_by_id", t.createdById).put("created_by_name", t.createdByName)
                .put("num_posts", t.numPosts).put("num_likes", t.numLikes).put("last_modified_time", t.lastModified)
                .put("forum_name", t.forumName).put("topic_name", t.topicName);
    }

    private static JSONObject page(List<Event> found, Map<String, String> q) throws JSONException {
        int start = intOf(q.get("start"), 0), items = intOf(q.get("items"), 10);
        JSONArray data = new JSONArray();
        for (int i = start; i < found.size() && i < start + items; i++) {
            data.put(eventJson(found.get(i)));
        }
        return new JSONObject().put("data", data);
    }

    static JSONObject eventJson(Event e) throws JSONException {
        // one entry a sign-up: its person alone, or the array of its people (a group), as the event detail reads them
        Map<Long, JSONArray> signUps = new java.util.LinkedHashMap<Long, JSONArray>();
        for (Person a : e.attendees) {
            Long by = a.signedUpBy != 0 ? a.signedUpBy : a.id;
            if (!signUps.containsKey(by)) signUps.put(by, new JSONArray());
            signUps.get(by).put(person(a).put("user_liked", a.liked).put("user_attended", a.attended));
        }
        JSONArray attendees = new JSONArray();
        for (JSONArray people : signUps.values()) {
            attendees.put(people.length() == 1 ? people.get(0) : people);
        }
        return new JSONObject().put("pk", e.pk).put("title", e.title).put("activity_address", e.address)
                .put("poster", e.poster).put("detail_place", e.detailPlace).put("city", e.city)
                .put("begin_time", e.beginTime).put("body", e.body).put("category", e.category)
                .put("created_at", e.createdAt).put("geo", e.geo).put("num_likes", e.numLikes)
                .put("num_limit", e.numLimit).put("num_posts", e.comments.size()).put("status", e.status)
                .put("albums", new JSONArray()).put("owner", person(e.owner)).put("activitiers", attendees);
    }

    /** A comment's pictures as the event's comment list reads them: each its pk and address. */
    private static JSONArray albums(OldEventStore s, Comment c) throws JSONException {
        JSONArray a = new JSONArray();
        for (String url : c.albums) {
            a.put(new JSONObject().put("id", s.activityImages.indexOf(url) + 1).put("album", url));
        }
        return a;
    }

    private static JSONObject person(Person a) throws JSONException {
        return new JSONObject().put("id", a.id).put("username", a.username).put("nickname", a.nickname)
                .put("avatar", a.avatar).put("sex", a.sex);
    }

    private static Person attendee(Event e, long uid) {
        for (Person a : e.attendees) {
            if (a.id == uid) return a;
        }
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static JSONObject error(String info) throws JSONException {
        return new JSONObject().put("status", "error").put("info", info);
    }

    private static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
