/*
 * Closes the login screen when the title bar's left button is tapped, by finishing the activity it
 * was built with.
 */
package com.android.tataufo;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget;

class LoginBackClickListener
  implements MyCustomButtonTitleWidget.OnLeftButtonClickListener
{
  final LoginActivity activity;

  LoginBackClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
