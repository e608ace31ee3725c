/*
 * Updates the event screen after a cancel request. Success marks the user as not signed up and
 * resets the sign-up control to plain text. It hides the chat room row and its divider, then
 * refreshes whether sign-up is allowed.
 */
package com.android.telvara;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

class CancelSignUpResultRunnable implements Runnable
{
  final CancelSignUpRequest task;
  private final String result;

  CancelSignUpResultRunnable(CancelSignUpRequest request, String result)
  {
    this.task = request;
    this.result = result;
  }

  public void run()
  {
    try
    {
      // Parsed only so that a malformed response ends up in the failure path
      new JSONObject(this.result);
      // Success is a substring test in four casings anywhere in the body, so {"result":"Ok"}
      // counts as well as "ok".
      if ((this.result.contains("ok")) || (this.result.contains("Ok")) || (this.result.contains("oK")) || (this.result.contains("OK")))
      {
        // 0 is the not-signed-up state, as opposed to the 1 that CancelSignUpClickListener treats
        // as a solo sign-up.
        this.task.activity.hasSignUp = 0;
        this.task.activity.signup.setViewText("报名");
        this.task.activity.signup.setViewTextColor(this.task.activity.getResources().getColor(R.color.invitation_normal_text));
        this.task.activity.signup.setPicImageVisible(View.GONE);
        this.task.activity.signup.setViewDetailVisible(View.GONE);
        this.task.activity.activity_chat_room.setVisibility(View.GONE);
        this.task.activity.chat_room_line.setVisibility(View.GONE);
        this.task.activity.refreshCanSingup();
        Toast.makeText(this.task.activity, "提交成功~", Toast.LENGTH_SHORT).show();
      }
      else
      {
        Toast.makeText(this.task.activity, "提交失败~", Toast.LENGTH_SHORT).show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.task.activity, "提交失败~", Toast.LENGTH_SHORT).show();
    }
  }
}
