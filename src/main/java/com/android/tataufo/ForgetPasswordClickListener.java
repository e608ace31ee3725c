/*
 * Login screen's forgot-password link: each tap starts ForgetPwdActivity, and the login screen
 * stays underneath.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

class ForgetPasswordClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  ForgetPasswordClickListener(LoginActivity activity)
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
