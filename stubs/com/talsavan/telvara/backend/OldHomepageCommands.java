// Stand-in for the older version's backend, own homepage part: the form posts under
// /index.php/mobile/data/ of the own homepage: its detail (self_detail, with the identity
// verification's state as verifyState reads it from what the verification screens sent), its photo wall
// (photo_summary, and getphotos for the profile editor's album: the photos uploaded to the image
// host for slots 1 to 8, or another user's (oid) for a match's or a found user's profile) and saving profile
// fields (update_profile: every posted field but userid, key and section is kept and comes back
// in the detail), and a user's timeline and gallery (timeline: the threads and events the user
// started). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OldHomepageCommands {

    /** Items of one timeline or gallery page. */
    public static final int TIMELINE_PAGE = 10;
    /**
     * The timeline's item types, the newsfeed's type codes (AppConfig.ACTIVITY_TYPES, type 0 a
     * forum thread, 1 an event), which the homepages and the gallery's viewer read at the end of activity_id.
     */
    public static final int TYPE_THREAD = 10, TYPE_EVENT = 11;

    /** The answer for one of these names, or null when the name is not one of them. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if ("timeline".equals(name)) {
            return timeline(store, form);
        }
        if (!"self_detail".equals(name) && !"photo_summary".equals(name) && !"getphotos".equals(name)
                && !"update_profile".equals(name)) {
            return null;
        }
        OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
        if (u == null) {
            return result("error", 201, "请重新登录");
        }
        if ("update_profile".equals(name)) {
            synchronized (store.profile) {
                Map<String, String> fields = store.profile.fieldsOf(u.userId);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (!"userid".equals(e.getKey()) && !"key".equals(e.getKey()) && !"section".equals(e.getKey())) {
                        fields.put(e.getKey(), e.getValue());
                    }
                }
            }
            return result("ok", 0, "");
        }
        if ("photo_summary".equals(name) || "getphotos".equals(name)) {
            // another user's photos (a match's or a found user's profile) when the post names one (oid)
            OldUser owner = form.get("oid") == null ? u : store.user(intOf(form.get("oid")));
            return owner == null ? result("error", 3, "用户不存在") : result("ok", 0, "").put("photos", photos(store, owner));
        }
        return result("ok", 0, "").put("detailinfo", detail(store, u));
    }

    /** The own info as self_detail and myinfo give it: the account, the verification's state, the saved tags and profile fields. */
    static JSONObject detail(OldProtocolStore store, OldUser u) throws JSONException {
        JSONObject detail = new JSONObject();
        synchronized (store) {
            detail.put("userid", u.userId).put("email", nz(u.email)).put("username", nz(u.name))
                    .put("realname", nz(u.realname)).put("sex", u.sex).put("avatarurl", nz(u.avatarUrl))
                    .put("university", nz(u.university)).put("category", nz(u.category))
                    .put("constellation", nz(u.constellation)).put("telephone", nz(u.mobile))
                    .put("starcandy", u.candy);
        }
        detail.put("verify", verifyState(store, u));
        synchronized (store.profile) {
            if (store.profile.savedTags.get(u.userId) != null) {
                detail.put("tags", new JSONArray(store.profile.savedTags.get(u.userId)));
            }
            Map<String, String> fields = store.profile.fields.get(u.userId);
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    detail.put(e.getKey(), e.getValue());
                }
            }
        }
        return detail;
    }

    /**
     * A user's timeline (oid): the forum threads the user started and the events the user created,
     * newest first. Each item carries its activity_id (the time in milliseconds, the object's id in
     * ten digits, then its type), time, url (its first picture on the image host, or ""), the
     * newsfeed fields (verb, actor_id, object_id, the author's name, avatar, sex, school and sign,
     * the thread's or event's title, text and pictures, and the item's likes and replies: none, as
     * the app keeps them on the item and sends none; isLike as the text "0", which the viewer reads
     * as a number and the homepage's timeline as a boolean), extra_context and context (the same text
     * fields) and content (the item itself as JSON text, for the gallery's viewer). A category
     * asks for the gallery: "sig" or 1 the forum threads' pictures, "personal" or 2 the pictures
     * of personal news (the backend keeps none), else all; paged by index. Without one, the
     * timeline pages by timestamp: the items older than it, with has_more.
     */
    static JSONObject timeline(OldProtocolStore store, Map<String, String> form) throws JSONException {
        OldUser owner;
        try {
            owner = store.user(Long.parseLong(String.valueOf(form.get("oid"))));
        } catch (NumberFormatException e) {
            owner = null;
        }
        if (owner == null) {
            return result("error", 3, "用户不存在");
        }
        String category = form.get("category");
        boolean threads = category == null || !("personal".equals(category) || "2".equals(category));
        boolean events = category == null || "all".equals(category) || "0".equals(category);
        List<JSONObject> items = new ArrayList<JSONObject>();
        synchronized (store.events) {
            for (OldEventStore.Thread t : threads ? store.events.threads : new ArrayList<OldEventStore.Thread>()) {
                if (t.createdById != owner.userId) continue;
                long time = t.lastModified * 1000;
                for (OldEventStore.ForumPost fp : store.events.posts) {
                    if (fp.pk == t.pk) time = fp.postedAt * 1000;
                }
                JSONArray images = new JSONArray();
                JSONArray imageObjects = new JSONArray();
                for (String pk : t.imageset == null || t.imageset.length() == 0 ? new String[0] : t.imageset.split(",")) {
                    images.put("image/normal/" + pk);
                    imageObjects.put(new JSONObject().put("url", "image/normal/" + pk));
                }
                JSONObject text = new JSONObject().put("threadTitle", nz(t.title)).put("threadDesc", nz(t.body))
                        .put("forumTitle", nz(t.forumName));
                JSONObject item = timelineItem(owner, time, t.pk, TYPE_THREAD, "post", images.length() > 0 ? images.getString(0) : "")
                        .put("threadTitle", nz(t.title)).put("threadDesc", nz(t.body)).put("forumTitle", nz(t.forumName))
                        .put("threadImage", images).put("extra_context", text)
                        .put("context", new JSONObject(text.toString()).put("threadImage", imageObjects));
                items.add(item);
            }
            for (OldEventStore.Event e : events ? store.events.events.values() : new ArrayList<OldEventStore.Event>()) {
                if (e.deleted || e.owner == null || e.owner.id != owner.userId) continue;
                JSONObject text = new JSONObject().put("eventTitle", nz(e.title)).put("eventDesc", nz(e.body));
                items.add(timelineItem(owner, e.createdAt * 1000, e.pk, TYPE_EVENT, "create", nz(e.poster))
                        .put("eventTitle", nz(e.title)).put("eventDesc", nz(e.body)).put("eventId", String.valueOf(e.pk))
                        .put("eventPoster", nz(e.poster)).put("extra_context", text).put("context", text));
            }
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("time"), a.optLong("time"));
            }
        });
        List<JSONObject> page = new ArrayList<JSONObject>();
        if (category != null) {
            int index = (int) Math.max(0, intOf(form.get("index")));
            for (JSONObject item : items) {
                if (item.getString("url").length() > 0) page.add(item);
            }
            page = page.subList(Math.min(index, page.size()), Math.min(index + TIMELINE_PAGE, page.size()));
        } else {
            long before = intOf(form.get("timestamp")) > 0 ? Long.parseLong(form.get("timestamp").trim()) : Long.MAX_VALUE;
            for (JSONObject item : items) {
                if (item.getLong("time") < before) page.add(item);
            }
        }
        boolean more = category == null && page.size() > TIMELINE_PAGE;
        JSONArray data = new JSONArray();
        for (JSONObject item : page.subList(0, Math.min(TIMELINE_PAGE, page.size()))) {
            data.put(item.put("content", item.toString()));
        }
        return result("ok", 0, "").put("data", data).put("has_more", more ? 1 : 0);
    }

    private static JSONObject timelineItem(OldUser owner, long time, long objectId, int type, String verb, String url)
            throws JSONException {
        return new JSONObject().put("activity_id", String.format("%013d%010d%d", time, objectId, type))
                .put("time", time).put("url", url).put("verb", verb).put("actor_id", String.valueOf(owner.userId))
                .put("object_id", String.valueOf(objectId)).put("username", nz(owner.name)).put("avatarurl", nz(owner.avatarUrl))
                .put("sex", owner.sex).put("university", nz(owner.university)).put("constellation", nz(owner.constellation))
                .put("totalLikeCount", 0).put("likes", new JSONArray()).put("isLike", "0")
                .put("totalReplyCount", 0).put("replies", new JSONArray());
    }

    /** The number, or 0 for none, or -1 when it is not one. */
    private static long intOf(String s) {
        try {
            return s == null || s.trim().length() == 0 ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The user's identity verification as the app's "verify" reads it: -1 nothing sent yet, 0 under
     * review, 1 verified. A student-proof photo (the registration's or photo verification's) or a
     * school-system account (jiaowu_verify) counts as sent; it is verified once the registration
     * has passed review (regStep 0).
     */
    static int verifyState(OldProtocolStore store, OldUser u) {
        boolean sent;
        synchronized (store.account) {
            sent = store.account.proofs.containsKey(u.userId);
        }
        synchronized (store.profile) {
            sent = sent || store.profile.schoolAccounts.containsKey(u.userId);
        }
        synchronized (store) {
            return !sent ? -1 : u.regStep == 0 ? 1 : 0;
        }
    }

    /** The user's photos on the image host, slots 1 to 8: photourl (the path without its leading "/"), slot, userid. */
    static JSONArray photos(OldProtocolStore store, OldUser u) throws JSONException {
        JSONArray photos = new JSONArray();
        for (int slot = 1; slot <= 8; slot++) {
            String path = OldProtocolStore.photoPath(u.userId, slot);
            if (store.image(path) != null) {
                photos.put(new JSONObject().put("photourl", path.substring(1)).put("slot", slot).put("userid", u.userId));
            }
        }
        return photos;
    }

    private static JSONObject result(String result, int errtype, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errtype", errtype).put("errinfo", errinfo);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
