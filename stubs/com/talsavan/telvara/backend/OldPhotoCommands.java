// Stand-in for the older version's backend, own photos part: the profile editor's posts to the image
// host under /index.php/mobile/data/ (upload: the avatar; phone_uploadphoto: a photo for the first
// free slot of 1 to 8; both the picture as the body, userid in the query; deleteUserphotos: a
// photo by its address) and the photo host's DELETE /photo/delete/?userid=&slot=. The photos are
// kept and served where getphotos and the avatar address name them (photo/<userid>_<slot>.png,
// slot 0 the avatar). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class OldPhotoCommands {

    public static final String DELETE_PATH = "/photo/delete";

    /** The answer for one of these calls, or null when the call is not one of them. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null) {
            return null;
        }
        String path = call.path.replaceAll("/+$", "");
        String name = path.startsWith(OldProtocolCommands.PATH_PREFIX) ? path.substring(OldProtocolCommands.PATH_PREFIX.length()) : path;
        boolean photoDelete = DELETE_PATH.equals(path) && "DELETE".equals(call.method);
        if (!photoDelete && !"upload".equals(name) && !"phone_uploadphoto".equals(name) && !"deleteUserphotos".equals(name)) {
            return null;
        }
        Map<String, String> form = OldProtocolCommands.form(call.query);
        if ("deleteUserphotos".equals(name)) {
            form.putAll(OldProtocolCommands.form(new String(call.body, "UTF-8")));
        }
        OldUser u;
        try {
            u = store.user(Long.parseLong(String.valueOf(form.get("userid"))));
        } catch (NumberFormatException e) {
            u = null;
        }
        try {
            JSONObject o;
            if (photoDelete) {
                String photo = u == null ? null : OldProtocolStore.photoPath(u.userId, form.get("slot"));
                boolean kept = photo != null && store.image(photo) != null;
                if (kept) {
                    store.removeImage(photo);
                }
                o = kept ? new JSONObject().put("result", "ok").put("data", new JSONObject().put("slot", form.get("slot")))
                        : new JSONObject().put("result", "err").put("errinfo", "照片不存在");
            } else if ("deleteUserphotos".equals(name)) {
                String photo = "/" + form.get("uri");
                boolean own = u != null && photo.startsWith("/photo/" + u.userId + "_") && store.image(photo) != null;
                if (own) {
                    store.removeImage(photo);
                }
                o = own ? new JSONObject().put("succ", "true") : new JSONObject().put("succ", "false").put("err", "照片不存在");
            } else {
                int slot = 0;
                if ("phone_uploadphoto".equals(name)) {
                    synchronized (store) {
                        for (slot = 1; slot <= 8 && u != null && store.image(OldProtocolStore.photoPath(u.userId, slot)) != null; slot++) {
                        }
                    }
                }
                if (u == null || call.body.length == 0 || slot > 8) {
                    o = new JSONObject().put("succ", "false").put("err", u == null ? "用户不存在" : "上传失败");
                } else {
                    String photo = OldProtocolStore.photoPath(u.userId, slot);
                    store.putImage(photo, call.body);
                    if (slot == 0) {
                        synchronized (store) {
                            u.avatarUrl = photo.substring(1);
                        }
                    }
                    o = new JSONObject().put("succ", "true");
                }
            }
            return o.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
