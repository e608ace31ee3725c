package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget;

class LoginActivity$2
  implements MyCustomButtonTitleWidget.OnRightTextClickListener
{
  final LoginActivity activity;

  LoginActivity$2(LoginActivity activity)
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
