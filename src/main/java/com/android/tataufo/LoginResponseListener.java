/*
 * Signs in an account that has just been registered from NewRegistSchoolActivity. progressDate
 * stops with a toast when the result is null, has an error type or lacks user info. Otherwise it
 * builds a session id, sends it as the push alias, and calls signedIn whatever that request
 * returns. signedIn saves the user's fields, email, session id and school in "userinfo",
 * reconnects chat, opens MainTabActivity, and closes the activities on ActivityStack and this one.
 */
package com.android.tataufo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.model.LoginResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.ActivityStack;

import java.util.HashMap;
import java.util.Map;
import android.content.Context;

/**
 * Signs the new account in, as LoginActivity does: registers the push alias
 * (phone_insertpush), keeps the session in the "userinfo" preferences and opens the main tabs.
 */
class LoginResponseListener implements BaseActivity.RequestCallback<LoginResult> {

    final NewRegistSchoolActivity activity;
    /**
     * The email used to register, saved as useremail.
     */
    private final String mail;

    LoginResponseListener(NewRegistSchoolActivity activity, String mail) {
        this.activity = activity;
        this.mail = mail;
    }

    @Override
    public void progressDate(final LoginResult result) {
        if (result == null) {
            Toast.makeText(this.activity, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // A generic message is shown when the server gives no errinfo.
        if (result.getErrtype() != 0 || result.getUserinfo() == null) {
            Toast.makeText(this.activity, result.getErrinfo() != null ? result.getErrinfo() : "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same session id is sent as the push alias here and stored as userpushid by signedIn.
        final String sessionId = this.activity.createSessionId(result.getUserinfo().getUserid());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(result.getUserinfo().getUserid()));
        params.put("type", "1");
        params.put("alias", sessionId);
        Request<SimpleResult> request = new Request<SimpleResult>("http://www.service.example/index.php/mobile/data/phone_insertpush",
                params, new ResultParser<SimpleResult>(SimpleResult.class));
        // The push result is ignored, null included, so a failed alias registration never blocks
        // sign-in.
        this.activity.getDataFromServer(request, new BaseActivity.RequestCallback<SimpleResult>() {
            public void progressDate(SimpleResult pushResult) {
                // result and sessionId are final so this inner callback can capture them.
                signedIn(result, sessionId);
            }
        }, "");
    }

    /**
     * Called only after progressDate has checked that result and its user info are non-null.
     */
    final void signedIn(LoginResult result, String sessionId) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        editor.putLong("userid", result.getUserinfo().getUserid());
        editor.putString("userkey", result.getUserinfo().getKey());
        editor.putString("user_garden_name", result.getUserinfo().getName());
        editor.putInt("intent_user_sex", result.getUserinfo().getSex());
        editor.putString("useremail", this.mail);
        editor.putString("realname", result.getUserinfo().getRealname());
        editor.putString("user_match_city", result.getUserinfo().getMatchcity());
        editor.putString("userpushid", sessionId);
        editor.putString("university", this.activity.school);
        editor.putBoolean("changed", true);
        editor.putBoolean("refreshfriend", true);
        editor.putBoolean("refreshcandy", true);
        // commit is synchronous, so the main tabs read the new session.
        editor.commit();
        ChatConnectionManager.getInstance().reconnect();
        Intent intent = new Intent(this.activity, MainTabActivity.class);
        // If a MainTabActivity is already in the task, the activities above it are closed and it
        // is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        // Closes the activities kept on ActivityStack; this one is then finished explicitly as
        // well.
        ActivityStack.getInstance().finishAll();
        this.activity.finish();
    }
}
