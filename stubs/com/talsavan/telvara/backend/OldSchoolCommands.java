// Stand-in for the older version's backend, school entries part: submit_school under
// /index.php/mobile/data/ adds a school to the signed-in user's profile (id 0) or changes the
// entry with the posted id, and answers the entry's id. Kept in OldProfileStore.schools.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldSchoolCommands {

    /** The answer for submit_school, or null when the name is another one. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if (!"submit_school".equals(name)) {
            return null;
        }
        OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
        if (u == null) {
            return result("error", 201, "请重新登录");
        }
        String university = form.get("university");
        if (university == null || university.trim().length() == 0) {
            return result("error", 3, "请填写学校");
        }
        synchronized (store.profile) {
            List<Map<String, String>> schools = store.profile.schools.get(u.userId);
            if (schools == null) {
                schools = new ArrayList<Map<String, String>>();
                store.profile.schools.put(u.userId, schools);
            }
            Map<String, String> entry = new HashMap<String, String>(form);
            entry.remove("key");
            entry.remove("userid");
            String id = form.get("id");
            if (id == null || "0".equals(id)) {
                int next = 1;
                for (Map<String, String> s : schools) {
                    next = Math.max(next, Integer.parseInt(s.get("id")) + 1);
                }
                entry.put("id", String.valueOf(next));
                schools.add(entry);
            } else {
                int at = -1;
                for (int i = 0; i < schools.size(); i++) {
                    if (id.equals(schools.get(i).get("id"))) {
                        at = i;
                    }
                }
                if (at == -1) {
                    return result("error", 4, "学校不存在");
                }
                schools.set(at, entry);
            }
            return result("ok", 0, "").put("id", Integer.parseInt(entry.get("id")));
        }
    }

    private static JSONObject result(String result, int errtype, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errtype", errtype).put("errinfo", errinfo);
    }
}
