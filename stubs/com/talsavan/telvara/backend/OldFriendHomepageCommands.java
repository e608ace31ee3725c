// Stand-in for the older version's backend, another user's homepage: the form posts under
// /index.php/mobile/data/ for user_homepage (the user's details with the profile fields saved,
// tags, photos, and how often others opened the page, which this call counts) and photo_summary
// asked for another user (oid): that user's photos, the ones uploaded for slots 1 to 8 as in
// OldHomepageCommands. Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class OldFriendHomepageCommands {

    /** The answer for one of these names, or null when the name is not one of them. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if ("photo_summary".equals(name) && form.get("oid") != null) {
            if (store.session(form.get("userid"), form.get("key")) == null) {
                return error(201, "请重新登录");
            }
            OldUser target = store.user(id(form.get("oid")));
            return target == null ? error(3, "用户不存在") : ok().put("photos", photos(store, target, true));
        }
        if (!"user_homepage".equals(name)) {
            return null;
        }
        // The page is asked for as pairid (the viewer is userid) or as userid (the viewer is
        // currentUserId).
        boolean byPair = form.get("pairid") != null;
        OldUser target = store.user(id(byPair ? form.get("pairid") : form.get("userid")));
        long viewer = id(byPair ? form.get("userid") : form.get("currentUserId"));
        if (target == null) {
            return error(3, "用户不存在");
        }
        JSONObject detail = new JSONObject();
        int visits;
        synchronized (store) {
            detail.put("userid", target.userId).put("username", target.name).put("realname", target.realname)
                    .put("sex", target.sex).put("university", target.university).put("category", target.category)
                    .put("constellation", target.constellation).put("avatarurl", target.avatarUrl);
        }
        String tags;
        synchronized (store.profile) {
            Integer before = store.profile.homepageVisits.get(target.userId);
            visits = (before == null ? 0 : before) + (viewer != target.userId ? 1 : 0);
            store.profile.homepageVisits.put(target.userId, visits);
            Map<String, String> fields = store.profile.fields.get(target.userId);
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    detail.put(e.getKey(), e.getValue());
                }
            }
            tags = store.profile.savedTags.get(target.userId);
        }
        return ok().put("detailinfo", detail).put("tags", tags == null ? new JSONArray() : new JSONArray(tags))
                .put("photos", photos(store, target, false)).put("associations", new JSONArray()).put("visits", visits);
    }

    /** The user's uploaded slot photos: objects (photourl, slot, userid) or just the paths. */
    private static JSONArray photos(OldProtocolStore store, OldUser user, boolean objects) throws JSONException {
        JSONArray a = new JSONArray();
        for (int slot = 1; slot <= 8; slot++) {
            String path = OldProtocolStore.photoPath(user.userId, slot);
            if (store.image(path) != null) {
                a.put(objects ? new JSONObject().put("photourl", path.substring(1)).put("slot", slot)
                        .put("userid", user.userId) : path.substring(1));
            }
        }
        return a;
    }

    private static long id(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "ok").put("errtype", 0).put("errinfo", "");
    }

    private static JSONObject error(int errtype, String errinfo) throws JSONException {
        return new JSONObject().put("result", "error").put("errtype", errtype).put("errinfo", errinfo);
    }
}
