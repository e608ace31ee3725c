package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.model.LoginResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.RequestUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;

/**
 * Checks the account password with the sign-in request (email and MD5 of the password, as
 * LoginActivity sends them); ModifyPhoneOneHandler gets what 1 when it is right, 0 when wrong
 * (obj = the server's message) and -1 when the server can't be reached.
 */
class CheckPasswordTask implements Runnable {

    final ModifyPhoneOne activity;
    private final String password;

    CheckPasswordTask(ModifyPhoneOne activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        String email = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("useremail", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("md5pwd", md5(this.password));
        Request<LoginResult> request = new Request<LoginResult>("https://www.service.example/index.php/mobile/data/login",
                params, new ResultParser<LoginResult>(LoginResult.class));
        LoginResult result = RequestUtil.request(request);
        Message msg;
        if (result == null) {
            msg = Message.obtain(this.activity.handler, -1);
        } else if (result.getErrtype() != 0) {
            msg = Message.obtain(this.activity.handler, 0, result.getErrinfo());
        } else {
            // the check signs in anew: the session key it gets replaces the stored one
            if (result.getUserinfo() != null && result.getUserinfo().getKey() != null) {
                this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userkey", result.getUserinfo().getKey()).commit();
            }
            msg = Message.obtain(this.activity.handler, 1);
        }
        msg.sendToTarget();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
