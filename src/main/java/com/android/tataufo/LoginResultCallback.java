/*
 * Handles the server's answer to a LoginActivity login request. A null result or a nonzero error
 * type ends with a toast. A regstep other than 0 or 4 sends the user to the registration step
 * still to be done. Otherwise it requests registration of a push alias and hands the rest of the
 * login to LoginPushRegisterCallback.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.widget.Toast;

import com.android.tataufo.model.LoginResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.Simple_Paser;

import java.util.HashMap;
import java.util.Map;

class LoginResultCallback
  implements BaseActivity.RequestCallback<LoginResult>
{
  final LoginActivity activity;
  /**
   * uName and uPwd are not used here but passed on to LoginPushRegisterCallback.
   */
  private final String uName;
  private final String uPwd;

  LoginResultCallback(LoginActivity activity, String uName, String uPwd)
  {
    this.activity = activity;
    this.uName = uName;
    this.uPwd = uPwd;
  }

  @Override
  public void progressDate(LoginResult result)
  {
    if (result == null)
    {
      Toast.makeText(this.activity, this.activity.getResources().getString(R.string.login_failed_network), Toast.LENGTH_SHORT).show();
    }
    else if (result.getErrtype() != 0)
    {
      Toast.makeText(this.activity, result.getErrinfo(), Toast.LENGTH_SHORT).show();
    }
    else if ((result.getUserinfo().getRegstep() != 0) && (result.getUserinfo().getRegstep() != 4))
    {
      // Registration not finished: continue at the pending step
      int regstep = result.getUserinfo().getRegstep();
      Toast.makeText(this.activity, "请完善您的注册信息", Toast.LENGTH_SHORT).show();
      switch (regstep)
      {
      // Both step screens get the user id and the typed email and password, so they continue with
      // the same account.
      case 2:
        {
          Intent intent = new Intent(this.activity, RegistIdentifyActivity.class);
          intent.putExtra("user_id", result.getUserinfo().getUserid());
          intent.putExtra("user_email", this.activity.et_uName.getText().toString());
          intent.putExtra("user_pwd", this.activity.et_pwd.getText().toString());
          this.activity.startActivity(intent);
          break;
        }
      case 3:
        {
          Intent intent = new Intent(this.activity, RegistRealInfoActivity.class);
          intent.putExtra("user_id", result.getUserinfo().getUserid());
          intent.putExtra("user_email", this.activity.et_uName.getText().toString());
          intent.putExtra("user_pwd", this.activity.et_pwd.getText().toString());
          this.activity.startActivity(intent);
          break;
        }
      // Any other regstep, such as 1, gets only the toast and stays on the login screen.
      default:
        break;
      }
    }
    else
    {
      // The login completes only when the push request answers, in LoginPushRegisterCallback.
      String sessionId = this.activity.getSessionId(result.getUserinfo().getUserid());
      Simple_Paser simpleParser = new Simple_Paser();
      Map params = new HashMap<>();
      params.put("userid", String.valueOf(result.getUserinfo().getUserid()));
      params.put("type", "1");
      params.put("alias", sessionId);
      Request request = new Request<>("http://www.service.example/index.php/mobile/data/phone_insertpush", params, simpleParser);
      // The callback receives this object to reach the activity.
      this.activity.getDataFromServer(request, new LoginPushRegisterCallback(this, result, this.uName, sessionId, this.uPwd), "longin...");
    }
  }
}
