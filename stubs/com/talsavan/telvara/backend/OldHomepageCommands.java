// Stand-in for the older version's backend, own homepage part: the form posts under
// /index.php/mobile/data/ of the own homepage: its detail (self_detail), its photo wall
// (photo_summary, and getphotos for the profile editor's album: the photos uploaded to the image
// host for slots 1 to 8) and saving profile
// fields (update_profile: every posted field but userid, key and section is kept and comes back
// in the detail). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OldHomepageCommands {

    /** The answer for one of these names, or null when the name is not one of them. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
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
                Map<String, String> fields = store.profile.fields.get(u.userId);
                if (fields == null) {
                    fields = new HashMap<String, String>();
                    store.profile.fields.put(u.userId, fields);
                }
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (!"userid".equals(e.getKey()) && !"key".equals(e.getKey()) && !"section".equals(e.getKey())) {
                        fields.put(e.getKey(), e.getValue());
                    }
                }
            }
            return result("ok", 0, "");
        }
        if ("photo_summary".equals(name) || "getphotos".equals(name)) {
            return result("ok", 0, "").put("photos", photos(store, u));
        }
        JSONObject detail = new JSONObject();
        synchronized (store) {
            detail.put("userid", u.userId).put("email", nz(u.email)).put("username", nz(u.name))
                    .put("realname", nz(u.realname)).put("sex", u.sex).put("avatarurl", nz(u.avatarUrl))
                    .put("university", nz(u.university)).put("category", nz(u.category))
                    .put("constellation", nz(u.constellation)).put("telephone", nz(u.mobile))
                    .put("starcandy", u.candy).put("verify", -1);
        }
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
        return result("ok", 0, "").put("detailinfo", detail);
    }

    /** The user's photos on the image host, slots 1 to 8: photourl (the path without its leading "/"), slot, userid. */
    static JSONArray photos(OldProtocolStore store, OldUser u) throws JSONException {
        JSONArray photos = new JSONArray();
        for (int slot = 1; slot <= 8; slot++) {
            String path = "/photo/" + u.userId + "_" + slot + ".png";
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
