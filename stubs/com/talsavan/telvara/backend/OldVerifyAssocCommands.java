// Stand-in for the older version's backend, the verification and association management posts:
// under /index.php/mobile/data/ name_verify (the real name, nickname and birthday of the first
// verification step) and association_operate (handleType 2 changes an association's name,
// description, tags or cover; 3 withdraws the request to create it), and the association cover
// upload (multipart POST /sig/cover/upload/: userid, key, associationId and the picture, kept on
// the image host). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldAssocStore.Association;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OldVerifyAssocCommands {

    static final String COVER_UPLOAD_PATH = "/sig/cover/upload";

    /** The answer to one of these posts, or null when the call is not one of them. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null) {
            return null;
        }
        try {
            JSONObject o;
            if (call.path.equals(COVER_UPLOAD_PATH) || call.path.equals(COVER_UPLOAD_PATH + "/")) {
                o = coverUpload(store, call.body);
            } else if (call.path.startsWith(OldProtocolCommands.PATH_PREFIX)) {
                String name = call.path.substring(OldProtocolCommands.PATH_PREFIX.length()).replace("/", "");
                if (!"name_verify".equals(name) && !"association_operate".equals(name)) {
                    return null;
                }
                Map<String, String> form = OldProtocolCommands.form(new String(call.body, "UTF-8"));
                OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
                if (u == null) {
                    o = result("error", 201, "请重新登录");
                } else {
                    o = "name_verify".equals(name) ? nameVerify(store, u, form) : operate(store, u, form);
                }
            } else {
                return null;
            }
            return o.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject nameVerify(OldProtocolStore store, OldUser u, Map<String, String> form) throws JSONException {
        String realname = nz(form.get("realname")).trim();
        String username = nz(form.get("username")).trim();
        String birthday = nz(form.get("birthday")).trim();
        if (realname.length() == 0 || username.length() == 0 || birthday.length() == 0) {
            return result("error", 2, "请填写完整信息");
        }
        synchronized (store) {
            u.realname = realname;
            u.name = username;
        }
        synchronized (store.profile) {
            store.profile.fieldsOf(u.userId).put("birthday", birthday);
        }
        return result("ok", 0, "");
    }

    private static JSONObject operate(OldProtocolStore store, OldUser u, Map<String, String> form) throws JSONException {
        synchronized (store.assoc) {
            Association a = store.assoc.get(form.get("associationId"));
            if (a == null) {
                return result("error", 3, "社团不存在");
            }
            if (!a.admins.contains(u)) {
                return result("error", 4, "只有管理员才能管理社团");
            }
            if ("3".equals(form.get("handleType"))) {
                if (a.state != 0) {
                    return result("error", 5, "社团已通过审核，不能撤销");
                }
                store.assoc.remove(a);
                return result("ok", 0, "");
            }
            if (!"2".equals(form.get("handleType"))) {
                return result("error", 6, "未知操作");
            }
            if (form.containsKey("name")) {
                a.name = form.get("name");
            }
            if (form.containsKey("description")) {
                a.description = form.get("description");
            }
            if (form.containsKey("cover_url")) {
                a.coverUrl = form.get("cover_url");
            }
            if (form.containsKey("tag")) {
                JSONArray tags = new JSONArray(form.get("tag"));
                a.tags.clear();
                for (int i = 0; i < tags.length(); i++) {
                    a.tags.add(tags.getString(i));
                }
            }
            return result("ok", 0, "");
        }
    }

    /** The picture is kept on the image host; data.url is its path there (for cover_url). */
    private static JSONObject coverUpload(OldProtocolStore store, byte[] body) throws JSONException {
        Map<String, String> fields = new HashMap<String, String>();
        byte[] file = OldAccountCommands.multipart(body, fields);
        OldUser u = store.session(String.valueOf(fields.get("userid")), fields.get("key"));
        Association a = store.assoc.get(fields.get("associationId"));
        if (u == null || a == null || file == null) {
            return result("error", 1, "上传失败");
        }
        String path = "/sigcover/" + a.id + "_" + System.nanoTime() + ".jpg";
        store.putImage(path, file);
        return result("ok", 0, "").put("data", new JSONObject().put("url", path));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static JSONObject result(String result, int errtype, String errinfo) throws JSONException {
        return new JSONObject().put("result", result).put("errtype", errtype).put("errinfo", errinfo);
    }
}
