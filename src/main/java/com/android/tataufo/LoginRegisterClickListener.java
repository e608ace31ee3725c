/*
 * Opens RegistPhoneActivity when the title bar's right text is tapped; the login screen stays open
 * beneath it, so back returns there.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget;

class LoginRegisterClickListener
  implements MyCustomButtonTitleWidget.OnRightTextClickListener
{
  final LoginActivity activity;

  LoginRegisterClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, RegistPhoneActivity.class);
    this.activity.startActivity(intent);
  }
}
