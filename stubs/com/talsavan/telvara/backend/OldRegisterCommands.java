// Stand-in for the older version's backend, new-style registration and phone part: the form posts
// under /index.php/mobile/data/ that ApiUrls and its callers send for a check code
// (send_check_code: mobile, from, prefix, to, type), creating an account with the number, password,
// code, school and sex (phone_register), binding a new number to a signed-in account with its code
// (modify_phone) and the country list (country_list). Answered from the OldProtocolStore; the codes
// sent are kept in its OldAccountStore (phoneCodes), the countries offered in its countries list.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class OldRegisterCommands {

    /** The answer to the named post, or null when it is none of these. */
    static JSONObject answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        OldAccountStore acc = store.account;
        if ("send_check_code".equals(name)) {
            String mobile = nz(form.get("mobile"));
            if (mobile.length() == 0 || nz(form.get("to")).length() == 0) {
                return result("err", 1, "手机号码格式不正确");
            }
            if (!"modify".equals(form.get("from")) && store.userByEmail(mobile) != null) {
                return result("err", 2, "该手机号已注册");
            }
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            synchronized (acc) {
                acc.phoneCodes.put(mobile, code);
            }
            return result("ok", 0, "");
        }
        if ("phone_register".equals(name)) {
            String mobile = nz(form.get("mobile"));
            if (!codeMatches(acc, mobile, form.get("code"))) {
                return result("err", 1, "验证码错误");
            }
            if (store.userByEmail(mobile) != null) {
                return result("err", 2, "该手机号已注册");
            }
            OldUser u = store.addUser(mobile, "", "", "", 1);
            synchronized (store) {
                u.md5Password = nz(form.get("md5pwd")).toLowerCase();
                u.mobile = mobile;
                u.university = nz(form.get("university"));
                try {
                    u.sex = Integer.parseInt(nz(form.get("sex")));
                } catch (NumberFormatException e) {
                    u.sex = 1;
                }
            }
            synchronized (acc) {
                acc.phoneCodes.remove(mobile);
            }
            JSONObject o = result("ok", 0, "");
            o.put("userid", u.userId);
            return o;
        }
        if ("modify_phone".equals(name)) {
            OldUser u = store.session(nz(form.get("userid")), form.get("key"));
            if (u == null) {
                return result("err", 201, "请重新登录");
            }
            String mobile = nz(form.get("mobile"));
            if (!codeMatches(acc, mobile, form.get("code"))) {
                return result("err", 1, "验证码错误");
            }
            synchronized (store) {
                u.mobile = mobile;
            }
            synchronized (acc) {
                acc.phoneCodes.remove(mobile);
            }
            return result("ok", 0, "");
        }
        if ("country_list".equals(name)) {
            JSONArray list = new JSONArray();
            synchronized (acc) {
                for (String[] c : acc.countries) {
                    JSONObject o = new JSONObject();
                    o.put("name", c[0]);
                    o.put("telePrefix", c[1]);
                    o.put("eduPostfix", c[2]);
                    list.put(o);
                }
            }
            JSONObject o = result("ok", 0, "");
            o.put("list", list);
            return o;
        }
        return null;
    }

    private static boolean codeMatches(OldAccountStore acc, String mobile, String code) {
        synchronized (acc) {
            String sent = acc.phoneCodes.get(mobile);
            return sent != null && sent.equals(nz(code).trim());
        }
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
