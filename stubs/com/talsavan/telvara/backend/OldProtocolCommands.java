// Stand-in for the older version's backend, part 1: the form posts of the older start and sign-in
// under /index.php/mobile/data/<name> (android_getversion, get_treasure, today, login,
// phone_insertpush, myinfo: the own info as self_detail gives it, with the photo names). They come to the
// BackendServer without a cmdid header (command 0),
// so one handler takes them all and picks the call by the last part of the path; the form fields
// are read from the body and the answer is the JSON the app's parsers read, from an
// OldProtocolStore. The code names many hosts for this API; they reach this server through the
// JVM proxy setting (http.proxyHost/http.proxyPort = the server's address, see useAsProxy).
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class OldProtocolCommands {

    public static final String PATH_PREFIX = "/index.php/mobile/data/";

    /** Registers the older API on the server (as command 0) and returns the store it answers from. */
    public static OldProtocolStore install(BackendServer server) {
        final OldProtocolStore store = new OldProtocolStore();
        server.register(0, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                if (call.path != null && store.image(call.path) != null) {
                    return store.image(call.path);
                }
                byte[] checkIn = OldCheckInCommands.handle(store, call); if (checkIn != null) return checkIn;
                byte[] sigContent = OldSigContentCommands.handle(store, call); if (sigContent != null) return sigContent;
                byte[] assocBrowse = OldAssocBrowseCommands.handle(store, call); if (assocBrowse != null) return assocBrowse;
                byte[] left = OldVerifyAssocCommands.handle(store, call); if (left != null) return left;
                byte[] assoc = OldAssocCommands.handle(store, call);
                if (assoc != null) return assoc;
                byte[] userPage = OldUserPageCommands.handle(store, call); if (userPage != null) return userPage;
                byte[] pair = OldPairCommands.handle(store, call); if (pair != null) return pair;
                byte[] photo = OldPhotoCommands.handle(store, call); if (photo != null) return photo;
                if (OldAccountCommands.isUpload(call.path)) {
                    try {
                        return OldAccountCommands.upload(store, call.path, call.body).toString().getBytes("UTF-8");
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                if (call.path != null && call.path.startsWith(OldAccountCommands.REGIST_PREFIX)) {
                    try {
                        Object regist = OldAccountCommands.regist(store, call.path.substring(OldAccountCommands.REGIST_PREFIX.length()).replace("/", ""), form(new String(call.body, "UTF-8")));
                        return regist == null ? null : regist.toString().getBytes("UTF-8");
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                if (call.path == null || !call.path.startsWith(PATH_PREFIX)) {
                    return OldEventCommands.handle(store, call);
                }
                String name = call.path.substring(PATH_PREFIX.length());
                while (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
                if (store.failing(name)) {
                    throw new IOException("failing " + name);
                }
                try {
                    Object account = OldAccountCommands.answer(store, name, form(new String(call.body, "UTF-8")));
                    if (account != null) {
                        return account.toString().getBytes("UTF-8");
                    }
                    Object fates = OldFatesCommands.answer(store, name, form(new String(call.body, "UTF-8"))); if (fates != null) return fates.toString().getBytes("UTF-8");
                    Object friendHomepage = OldFriendHomepageCommands.answer(store, name, form(new String(call.body, "UTF-8"))); if (friendHomepage != null) return friendHomepage.toString().getBytes("UTF-8");
                    Object homepage = OldHomepageCommands.answer(store, name, form(new String(call.body, "UTF-8"))); if (homepage != null) return homepage.toString().getBytes("UTF-8");
                    Object chatHomepage = OldChatHomepageCommands.answer(store, name, form(new String(call.body, "UTF-8"))); if (chatHomepage != null) return chatHomepage.toString().getBytes("UTF-8");
                    Object school = OldSchoolCommands.answer(store, name, form(new String(call.body, "UTF-8"))); if (school != null) return school.toString().getBytes("UTF-8");
                    JSONObject answer = answer(store, name, form(new String(call.body, "UTF-8")));
                    return answer == null ? null : answer.toString().getBytes("UTF-8");
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        return store;
    }

    /** Sends the JVM's plain-HTTP traffic (every host the older code names) to this server. */
    public static void useAsProxy(BackendServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public static void stopUsingAsProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static JSONObject answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        JSONObject profile = OldProfileCommands.answer(store, name, form); if (profile != null) return profile;
        JSONObject friendManage = OldFriendCommands.answer(store, name, form); if (friendManage != null) return friendManage;
        if ("android_getversion".equals(name)) {
            JSONObject o = new JSONObject();
            synchronized (store) {
                o.put("version", store.latestVersion);
                o.put("name", store.latestVersionName);
                o.put("level", store.latestVersionLevel);
                o.put("content", store.latestVersionContent);
            }
            return o;
        }
        if ("get_treasure".equals(name)) {
            OldUser u = userOf(store, form.get("userid"));
            JSONObject o = ok();
            o.put("mycandy", u == null ? 0 : u.candy);
            return o;
        }
        if ("login".equals(name)) {
            OldUser u = store.userByEmail(form.get("email"));
            if (u == null || !u.md5Password.equalsIgnoreCase(nz(form.get("md5pwd")))) {
                return error(1, "邮箱或密码错误");
            }
            JSONObject info = new JSONObject();
            info.put("userid", u.userId);
            info.put("key", store.newKey(u));
            info.put("name", nz(u.name));
            info.put("realname", nz(u.realname));
            info.put("sex", u.sex);
            info.put("matchcity", nz(u.matchCity));
            info.put("regstep", u.regStep);
            JSONObject o = ok();
            o.put("userinfo", info);
            return o;
        }
        if ("phone_insertpush".equals(name)) {
            OldUser u = userOf(store, form.get("userid"));
            if (u == null) {
                return error(2, "用户不存在");
            }
            synchronized (store) {
                u.pushAliases.add(nz(form.get("alias")));
            }
            return ok();
        }
        if ("today".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            JSONObject o = u == null ? error(201, "请重新登录") : ok();
            o.put("status", u == null ? 201 : 100);
            o.put("matchinfo", OldMatchCommands.matchInfo(store, u));
            JSONArray notices = new JSONArray();
            synchronized (store) {
                for (String[] n : store.notices) {
                    notices.put(new JSONObject().put("id", notices.length() + 1).put("title", n[0])
                            .put("categoryName", n[1]).put("imageUrl", n[2]).put("webUrl", n[3]));
                }
            }
            o.put("noticelist", notices);
            o.put("registinguserCount", 0);
            return o;
        }
        if ("myinfo".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            if (u == null) {
                return error(201, "请重新登录");
            }
            JSONObject detail = OldHomepageCommands.detail(store, u);
            // the photo names, as base64 of a JSON array (the profile editor's photo grid)
            JSONArray names = new JSONArray();
            JSONArray photos = OldHomepageCommands.photos(store, u);
            for (int i = 0; i < photos.length(); i++) {
                names.put(photos.getJSONObject(i).getString("photourl"));
            }
            detail.put("photos", java.util.Base64.getEncoder().encodeToString(names.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            JSONObject o = ok();
            o.put("detailinfo", detail);
            return o;
        }
        if ("insertAdv".equals(name) || "phone_share".equals(name) || "buy".equals(name)) {
            return OldEventCommands.formPost(store, name, form);
        }
        JSONObject register = OldRegisterCommands.answer(store, name, form);
        if (register != null) {
            return register;
        }
        JSONObject matching = OldMatchCommands.answer(store, name, form);
        if (matching != null) {
            return matching;
        }
        return null;
    }

    private static OldUser userOf(OldProtocolStore store, String userId) {
        try {
            return userId == null ? null : store.user(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("result", "ok");
        o.put("errtype", 0);
        o.put("errinfo", "");
        return o;
    }

    private static JSONObject error(int errtype, String errinfo) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("result", "error");
        o.put("errtype", errtype);
        o.put("errinfo", errinfo);
        return o;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (body == null || body.length() == 0) {
            return m;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
