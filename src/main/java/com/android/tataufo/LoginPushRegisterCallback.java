/*
 * Finishes a login once the push-alias registration request returns. Only a non-null result whose
 * result is "ok" goes on; anything else does nothing and leaves the user on the login screen. On
 * success it saves the user's fields and session id in the "userinfo" preferences, reconnects
 * chat, signs in to chat if no chat account is stored yet, and opens MainTabActivity. It then
 * starts JPush with the user id as its only tag and finishes the login activity.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.tataufo.model.LoginResult;
import com.android.telvara.model.SimpleResult;

import java.util.LinkedHashSet;
import java.util.Set;

class LoginPushRegisterCallback
  implements BaseActivity.RequestCallback<SimpleResult>
{
  /**
   * Gives access to the LoginActivity that started the login.
   */
  final LoginResultCallback callback;
  private final LoginResult loginResult;
  private final String uName;
  /**
   * The push alias sent to the server, stored here as userpushid.
   */
  private final String sessionid;
  private final String uPwd;

  LoginPushRegisterCallback(LoginResultCallback callback, LoginResult loginResult, String uName, String sessionid, String uPwd)
  {
    this.callback = callback;
    this.loginResult = loginResult;
    this.uName = uName;
    this.sessionid = sessionid;
    this.uPwd = uPwd;
  }

  @Override
  public void progressDate(SimpleResult result)
  {
    if ((result != null) && ("ok".equals(result.getResult())))
    {
      Toast.makeText(this.callback.activity, "登录成功！", Toast.LENGTH_SHORT).show();
      // The activity's sp field is replaced, so later reads on the activity see these preferences.
      this.callback.activity.sp = this.callback.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = this.callback.activity.sp.edit();
      editor.putLong("userid", this.loginResult.getUserinfo().getUserid());
      editor.putString("userkey", this.loginResult.getUserinfo().getKey());
      editor.putString("user_garden_name", this.loginResult.getUserinfo().getName());
      editor.putBoolean("refreshcandy", true);
      // regstep 0: registered and passed review (4: finished, still under review)
      editor.putBoolean("registpass", this.loginResult.getUserinfo().getRegstep() == 0);
      // A failure while reading the sex is only logged, so the remaining fields are still written.
      try
      {
        editor.putInt("intent_user_sex", this.loginResult.getUserinfo().getSex());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      editor.putString("useremail", this.uName);
      editor.putString("realname", this.loginResult.getUserinfo().getRealname());
      editor.putString("user_match_city", this.loginResult.getUserinfo().getMatchcity());
      editor.putString("userpushid", this.sessionid);
      editor.putString("reistss", this.callback.activity.password);
      editor.putBoolean("changed", true);
      editor.putBoolean("refreshfriend", true);
      // commit writes synchronously, so the values are saved before chat reconnects and the main
      // tabs read them.
      editor.commit();
      ChatConnectionManager.getInstance().reconnect();
      // The chat account id is the user id followed by a fixed server suffix.
      StringBuffer buffer = new StringBuffer().append(String.valueOf(this.loginResult.getUserinfo().getUserid()))
          .append("@vps.service.example");
      // Register the chat account only once
      if (TextUtils.isEmpty(this.callback.activity.getSharedPreferences("xmpp_account", Context.MODE_PRIVATE).getString("account", null)))
      {
        String account = buffer.toString();
        String pwd = this.uPwd;
        if ((account != null) && (pwd != null))
          this.callback.activity.login(account, pwd);
      }
      Intent intent = new Intent(this.callback.activity, MainTabActivity.class);
      this.callback.activity.startActivity(intent);
      // The user id tag lets pushes be addressed to this user.
      JPushInterface.setDebugMode(false);
      JPushInterface.init(this.callback.activity.getApplicationContext());
      Set<String> tags = new LinkedHashSet<>();
      tags.add(String.valueOf(this.loginResult.getUserinfo().getUserid()));
      JPushInterface.setAliasAndTags(this.callback.activity.getApplicationContext(), null, tags);
      JPushInterface.resumePush(this.callback.activity.getApplicationContext());
      // Finishing removes the login screen, so pressing back in the main tabs does not return to
      // it.
      this.callback.activity.finish();
    }
  }
}
