/*
 * Lets the Enter key start the same login as the login button: it checks both fields, passes the
 * email and the MD5 of the password to check_to_login, and hides the soft keyboard, or shows a
 * toast when a field is empty.
 */
package com.android.tataufo;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.tataufo.util.Util;

class LoginEnterKeyListener
  implements View.OnKeyListener
{
  final LoginActivity activity;

  LoginEnterKeyListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    // Enter key pressed down
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
      InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService("input_method");
      String email = this.activity.et_uName.getText().toString();
      String pwd = this.activity.et_pwd.getText().toString();
      if ((!TextUtils.isEmpty(email)) && (!TextUtils.isEmpty(pwd)))
      {
        this.activity.password = pwd;
        this.activity.check_to_login(email, Util.MD5(pwd));
        // The keyboard is hidden only when a login was actually started.
        if (inputManager.isActive())
          inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
      }
      else
      {
        Toast.makeText(this.activity, "请输入完整信息！", Toast.LENGTH_SHORT).show();
      }
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
