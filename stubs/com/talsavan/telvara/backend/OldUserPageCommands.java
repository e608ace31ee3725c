// Stand-in for the older version's backend, another user's page and photo verification: the posts
// under /index.php/mobile/data/ for add_pair (a pair request from that user's homepage: userid,
// key, pairid, source; kept in OldProtocolStore.pairRequests) and verify_image_upload (multipart:
// userid, flag and the merged photos as "proof"; kept as the user's student proof, as the image
// host's proof upload does). Answered from the OldProtocolStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class OldUserPageCommands {

    /** The answer to one of these posts, or null when the call is not one of them. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        String prefix = OldProtocolCommands.PATH_PREFIX;
        String name = call.path == null || !call.path.startsWith(prefix) ? ""
                : call.path.substring(prefix.length()).replaceAll("/+$", "");
        try {
            if ("verify_image_upload".equals(name)) {
                return OldAccountCommands.upload(store, OldAccountCommands.PROOF_PATH, call.body).toString().getBytes("UTF-8");
            }
            if (!"add_pair".equals(name)) {
                return null;
            }
            Map<String, String> form = OldProtocolCommands.form(new String(call.body, "UTF-8"));
            OldUser u = store.session(String.valueOf(form.get("userid")), form.get("key"));
            if (u == null) {
                return result("error", 201, "请重新登录");
            }
            OldUser other;
            try {
                other = store.user(Long.parseLong(String.valueOf(form.get("pairid"))));
            } catch (NumberFormatException e) {
                other = null;
            }
            if (other == null || other == u) {
                return result("error", 3, "用户不存在");
            }
            synchronized (store) {
                for (long[] r : store.pairRequests) {
                    if (r[0] == u.userId && r[1] == other.userId) {
                        return result("error", 4, "已经发送过请求");
                    }
                }
                long source;
                try {
                    source = Long.parseLong(String.valueOf(form.get("source")));
                } catch (NumberFormatException e) {
                    source = 0;
                }
                store.pairRequests.add(new long[] { u.userId, other.userId, source });
            }
            return result("ok", 0, "");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] result(String result, int errtype, String errinfo) throws JSONException, IOException {
        return new JSONObject().put("result", result).put("errtype", errtype).put("errinfo", errinfo).toString()
                .getBytes("UTF-8");
    }
}
