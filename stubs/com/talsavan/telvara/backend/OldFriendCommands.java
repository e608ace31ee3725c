// Stand-in for the older version's backend, friend management part: the form posts under
// /index.php/mobile/data/ for the friend list of the friend management screen (friend_manage_list),
// deleting a friend (delete_friend) and the tag search (search_tag: without a tag the common tags,
// with one the users who saved it, ten at a time after lastrid). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OldFriendCommands {

    static JSONObject answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if ("search_tag".equals(name)) {
            return searchTag(store, form);
        }
        if (!"friend_manage_list".equals(name) && !"delete_friend".equals(name)) {
            return null;
        }
        OldUser u = store.session(form.get("userid") == null ? "" : form.get("userid"), form.get("key"));
        if (u == null) {
            return result("error", "请重新登录");
        }
        synchronized (store) {
            if ("delete_friend".equals(name)) {
                OldUser friend = null;
                for (OldUser f : friendsOf(u)) {
                    if (String.valueOf(f.userId).equals(form.get("friendid"))) {
                        friend = f;
                    }
                }
                if (friend == null) {
                    return result("error", "不是好友");
                }
                u.matchFriends.remove(friend);
                u.otherFriends.remove(friend);
                friend.matchFriends.remove(u);
                friend.otherFriends.remove(u);
                return result("ok", "");
            }
            JSONArray data = new JSONArray();
            for (OldUser f : friendsOf(u)) {
                data.put(new JSONObject().put("userid", f.userId).put("username", f.name).put("realname", f.realname)
                        .put("photourl", f.avatarUrl).put("university", f.university)
                        .put("constellation", f.constellation).put("sex", f.sex));
            }
            return result("ok", "").put("data", data);
        }
    }

    private static JSONObject searchTag(OldProtocolStore store, Map<String, String> form) throws JSONException {
        String tag = form.get("tag");
        synchronized (store) {
            if (tag == null || tag.length() == 0) {
                return result("ok", "").put("tags", new JSONArray(store.profile.commonTags));
            }
            long after = form.get("lastrid") == null ? -53673971 : Long.parseLong(form.get("lastrid"));
            JSONArray data = new JSONArray();
            List<OldUser> users = store.users();
            java.util.Collections.sort(users, new java.util.Comparator<OldUser>() {
                public int compare(OldUser a, OldUser b) {
                    return a.userId < b.userId ? -1 : a.userId == b.userId ? 0 : 1;
                }
            });
            for (OldUser f : users) {
                String saved = store.profile.savedTags.get(f.userId);
                if (saved == null || data.length() == 10 || (after != -53673971 && f.userId <= after)) {
                    continue;
                }
                JSONArray tags = new JSONArray(saved);
                boolean has = false;
                for (int i = 0; i < tags.length(); i++) {
                    has |= tag.equals(tags.getString(i));
                }
                if (has) {
                    data.put(new JSONObject().put("rid", f.userId).put("userid", f.userId).put("username", f.name)
                            .put("avatarurl", f.avatarUrl).put("university", f.university)
                            .put("constellation", f.constellation).put("sex", f.sex).put("tags", tags));
                }
            }
            return result("ok", "").put("errtype", 0).put("data", data);
        }
    }

    private static List<OldUser> friendsOf(OldUser u) {
        List<OldUser> all = new ArrayList<OldUser>(u.matchFriends);
        for (OldUser f : u.otherFriends) {
            if (!all.contains(f)) {
                all.add(f);
            }
        }
        return all;
    }

    private static JSONObject result(String result, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errinfo", errinfo);
    }
}
