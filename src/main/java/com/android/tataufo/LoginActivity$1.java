package com.android.tataufo;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget;

class LoginActivity$1
  implements MyCustomButtonTitleWidget.OnLeftButtonClickListener
{
  final LoginActivity activity;

  LoginActivity$1(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
