// Stand-in for the older version's backend, account part: the form posts under
// /index.php/mobile/data/ for a forgotten password (phone_sendpwdurl), log out (phone_delpush),
// a new password (phone_changePassword), the blacklist (phone_get_privcy_pusername,
// phone_update_userstatus), the match city (new_cities, new_update_matchcity), pausing the
// account (phone_hold, hold), the phone check code and number (phone_getVeriyCode,
// phone_chgPhone) and another user's profile (user_detail); the registration posts under
// /index.php/mobile/regist/ (reg_login_param, check_edumail, reg_baseinfo, full_user_detail);
// and the avatar and student-proof uploads to the image host (/photo/upload/,
// /photo/upload_proof/: multipart posts; the photos are kept and served).
// Answered from the OldProtocolStore and its OldAccountStore.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OldAccountCommands {

    public static final String REGIST_PREFIX = "/index.php/mobile/regist/";

    public static final String UPLOAD_PATH = "/photo/upload";
    public static final String PROOF_PATH = "/photo/upload_proof";

    /** Whether the path is the avatar upload or the student-proof upload. */
    static boolean isUpload(String path) {
        return path != null && (path.equals(UPLOAD_PATH) || path.equals(UPLOAD_PATH + "/")
                || path.equals(PROOF_PATH) || path.equals(PROOF_PATH + "/"));
    }

    /**
     * The image host's uploads (multipart: userid, slot or proof, flag and the file): an avatar is
     * kept as the user's photo, a proof photo as the user's student proof.
     */
    static Object upload(OldProtocolStore store, String path, byte[] body) throws JSONException {
        Map<String, String> fields = new java.util.HashMap<String, String>();
        byte[] file = multipart(body, fields);
        OldUser u;
        try {
            u = store.user(Long.parseLong(nz(fields.get("userid"))));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null || file == null) {
            return result("err", 1, "上传失败");
        }
        if (path.startsWith(PROOF_PATH)) {
            String proof = "/proof/" + u.userId + ".png";
            store.putImage(proof, file);
            synchronized (store.account) {
                store.account.proofs.put(u.userId, proof);
            }
            JSONObject data = new JSONObject();
            data.put("photourl", proof.substring(1));
            JSONObject o = result("ok", 0, "");
            o.put("data", data);
            return o;
        }
        path = OldProtocolStore.photoPath(u.userId, nz(fields.get("slot")));
        store.putImage(path, file);
        synchronized (store) {
            u.avatarUrl = path.substring(1);
        }
        JSONObject data = new JSONObject();
        data.put("photourl", path.substring(1));
        JSONObject o = result("ok", 0, "");
        o.put("data", data);
        return o;
    }

    /** The parts of a multipart/form-data body: the text fields go into fields; the (last) file part is returned, or null. */
    static byte[] multipart(byte[] body, Map<String, String> fields) {
        return multipart(body, fields, new ArrayList<byte[]>());
    }

    /** As above, and each file part, in its order, goes into files. */
    static byte[] multipart(byte[] body, Map<String, String> fields, List<byte[]> files) {
        String text;
        try {
            text = new String(body, "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        int eol = text.indexOf("\r\n");
        if (eol <= 0) {
            return null;
        }
        String boundary = text.substring(0, eol);
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !m.find()) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("filename=")) {
                try {
                    file = value.getBytes("ISO-8859-1");
                    files.add(file);
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                fields.put(m.group(1), value);
            }
        }
        return file;
    }

    /** A registration post (path under REGIST_PREFIX): its answer, or null. */
    static Object regist(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        OldAccountStore acc = store.account;
        if ("reg_login_param".equals(name)) {
            String mobile = nz(form.get("mobile"));
            OldUser u = store.userByEmail(mobile);
            if (u != null) {
                // a registered number: the app signs in instead
                return result("err", -2, "该手机号已注册");
            }
            u = store.addUser(mobile, "", "", "", 1);
            synchronized (store) {
                u.md5Password = nz(form.get("password")).toLowerCase();
                u.mobile = mobile;
                u.regStep = 2;
            }
            JSONObject o = result("ok", 0, "");
            o.put("userid", u.userId);
            return o;
        }
        OldUser u;
        try {
            u = store.user(Long.parseLong(nz(form.get("userid"))));
        } catch (NumberFormatException e) {
            u = null;
        }
        if ("check_edumail".equals(name)) {
            String mail = nz(form.get("eduemail"));
            if (u == null || !mail.endsWith(".edu.cn")) {
                return result("err", 1, "请填写正确的edu邮箱地址");
            }
            synchronized (acc) {
                acc.eduMails.put(u.userId, mail);
            }
            synchronized (store) {
                if (u.regStep < 3) u.regStep = 3;
            }
            return result("ok", 0, "");
        }
        if ("full_user_detail".equals(name)) {
            if (u == null) {
                return result("err", 1, "用户不存在");
            }
            // kept as profile fields, as update_profile keeps them: the own info and a rematch read them
            synchronized (store.profile) {
                Map<String, String> fields = store.profile.fieldsOf(u.userId);
                for (String k : new String[] {"blood", "height", "province", "city", "eval", "love", "hate", "dream"}) {
                    fields.put(k, nz(form.get(k)));
                }
            }
            return result("ok", 0, "");
        }
        if ("reg_baseinfo".equals(name)) {
            if (u == null) {
                return result("err", 1, "用户不存在");
            }
            synchronized (store) {
                u.realname = nz(form.get("realname"));
                u.name = nz(form.get("nickname"));
                u.sex = "1".equals(form.get("gender")) ? 1 : 2;
                u.university = nz(form.get("univ"));
                u.category = nz(form.get("discipline"));
                u.regStep = 4;
            }
            synchronized (store.profile) {
                Map<String, String> fields = store.profile.fieldsOf(u.userId);
                fields.put("birthday", nz(form.get("birthday")));
                fields.put("admyear", nz(form.get("yoe")));
                fields.put("graduate", nz(form.get("degree")));
                fields.put("college", nz(form.get("department")));
            }
            JSONObject o = result("ok", 0, "");
            o.put("userid", u.userId);
            o.put("email", nz(u.email));
            return o;
        }
        return null;
    }

    /** The answer to the named call, or null when it is not one of this part's. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        OldAccountStore acc = store.account;
        if ("phone_sendpwdurl".equals(name)) {
            String email = nz(form.get("email"));
            if (store.userByEmail(email) == null) {
                // the reset screen shows errinfo for a result of "err"
                return result("err", 1, "该邮箱未注册");
            }
            synchronized (acc) {
                acc.passwordMails.add(email);
            }
            return result("ok", 0, "");
        }
        if ("phone_delpush".equals(name)) {
            String alias = nz(form.get("alias"));
            for (OldUser u : store.users()) {
                synchronized (store) {
                    u.pushAliases.remove(alias);
                }
            }
            return result("ok", 0, "");
        }
        if ("phone_getVeriyCode".equals(name)) {
            String mobile = nz(form.get("mobile"));
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            synchronized (acc) {
                acc.phoneCodes.put(mobile, code);
            }
            // the older app checks the code on the device, so the answer carries it
            JSONObject o = result("ok", 0, "");
            o.put("verifymobile", mobile);
            o.put("verifycode", code);
            o.put("verifyaddtime", String.valueOf(System.currentTimeMillis() / 1000));
            return o;
        }
        if ("phone_chgPhone".equals(name)) {
            // the phone editor sends only userid and the new number, after its check code matched
            OldUser u;
            try {
                u = store.user(Long.parseLong(nz(form.get("userid"))));
            } catch (NumberFormatException e) {
                u = null;
            }
            String mobile = nz(form.get("mobile"));
            if (u == null || !mobile.matches("^1\\d{10}$")) {
                return result("err", 1, "手机号码格式不正确");
            }
            synchronized (store) {
                u.mobile = mobile;
            }
            return result("ok", 0, "");
        }
        if ("new_cities".equals(name)) {
            JSONArray a = new JSONArray();
            synchronized (acc) {
                for (Map.Entry<Integer, String> e : acc.cities.entrySet()) {
                    JSONObject c = new JSONObject();
                    c.put("cityid", e.getKey());
                    c.put("cityname", e.getValue());
                    a.put(c);
                }
            }
            return a;
        }
        if (!"phone_changePassword".equals(name) && !"phone_get_privcy_pusername".equals(name)
                && !"phone_update_userstatus".equals(name) && !"new_update_matchcity".equals(name)
                && !"phone_hold".equals(name) && !"hold".equals(name) && !"user_detail".equals(name)) {
            return null;
        }
        OldUser u = store.session(nz(form.get("userid")), form.get("key"));
        if (u == null) {
            return result("error", 201, "请重新登录");
        }
        if ("phone_changePassword".equals(name)) {
            synchronized (store) {
                if (!u.md5Password.equalsIgnoreCase(nz(form.get("oldPassword")))) {
                    return result("error", 3, "原密码错误");
                }
                u.md5Password = nz(form.get("newPassword")).toLowerCase();
            }
            return result("ok", 0, "");
        }
        if ("phone_get_privcy_pusername".equals(name)) {
            JSONArray info = new JSONArray();
            for (Long fid : acc.blocked(u.userId).toArray(new Long[0])) {
                OldUser f = store.user(fid);
                if (f == null) continue;
                JSONObject o = new JSONObject();
                o.put("userid", f.userId);
                o.put("username", nz(f.name));
                o.put("realname", nz(f.realname));
                o.put("photourl", nz(f.avatarUrl));
                info.put(o);
            }
            JSONObject o = result("ok", 0, "");
            o.put("info", info);
            return o;
        }
        if ("phone_update_userstatus".equals(name)) {
            long fid;
            try {
                fid = Long.parseLong(nz(form.get("fid")));
            } catch (NumberFormatException e) {
                return result("error", 2, "用户不存在");
            }
            synchronized (acc) {
                if ("1".equals(form.get("flag"))) acc.blocked(u.userId).add(fid);
                else acc.blocked(u.userId).remove(fid);
            }
            return result("ok", 0, "");
        }
        if ("new_update_matchcity".equals(name)) {
            String city = nz(form.get("city"));
            synchronized (acc) {
                if (!acc.cities.containsValue(city)) {
                    return result("error", 4, "不支持该城市");
                }
            }
            synchronized (store) {
                u.matchCity = city;
            }
            return result("ok", 0, "");
        }
        if ("user_detail".equals(name)) {
            OldUser f;
            try {
                f = store.user(Long.parseLong(nz(form.get("pairid"))));
            } catch (NumberFormatException e) {
                f = null;
            }
            if (f == null) {
                return result("err", 2, "用户不存在");
            }
            JSONObject info = new JSONObject();
            info.put("userid", f.userId);
            info.put("username", nz(f.name));
            info.put("realname", nz(f.realname));
            info.put("sex", f.sex);
            info.put("university", nz(f.university));
            info.put("category", nz(f.category));
            info.put("constellation", nz(f.constellation));
            info.put("birthday", nz(OldPairCommands.trait(store, f, "age")));
            info.put("graduate", nz(OldPairCommands.trait(store, f, "graduate")));
            info.put("avatarurl", nz(f.avatarUrl));
            boolean friend;
            synchronized (store) {
                friend = u.matchFriends.contains(f) || u.otherFriends.contains(f);
            }
            // 0: not a friend yet (the app offers "add"), 3: already a friend
            info.put("state", friend ? 3 : 0);
            JSONObject o = result("ok", 0, "");
            o.put("info", info);
            return o;
        }
        if ("phone_hold".equals(name)) {
            JSONObject o = result("ok", 0, "");
            o.put("locked", acc.isLocked(u.userId) ? 1 : 0);
            return o;
        }
        // hold
        acc.setLocked(u.userId, "1".equals(form.get("lock")));
        return result("ok", 0, "");
    }

    private static JSONObject result(String result, int errtype, String errinfo) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("result", result);
        o.put("errtype", errtype);
        o.put("errinfo", errinfo);
        return o;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
