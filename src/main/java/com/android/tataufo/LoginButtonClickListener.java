/*
 * Reads the email and password fields and, only when both are non-empty, keeps the password on the
 * activity and passes the email and the password's MD5 hash to check_to_login; otherwise it shows
 * a toast asking for complete input.
 */
package com.android.tataufo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.tataufo.util.Util;

class LoginButtonClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginButtonClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    String email = this.activity.et_uName.getText().toString();
    String pwd = this.activity.et_pwd.getText().toString();
    if ((!TextUtils.isEmpty(email)) && (!TextUtils.isEmpty(pwd)))
    {
      this.activity.password = pwd;
      this.activity.check_to_login(email, Util.MD5(pwd));
    }
    else
    {
      Toast.makeText(this.activity, "请输入完整信息！", Toast.LENGTH_SHORT).show();
    }
  }
}
