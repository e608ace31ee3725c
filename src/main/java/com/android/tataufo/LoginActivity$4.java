package com.android.tataufo;

import android.content.Intent;
import android.view.View;

class LoginActivity$4
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginActivity$4(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, ForgetPwdActivity.class);
    this.activity.startActivity(intent);
  }
}
