package com.android.telvara;

import android.widget.Toast;

import org.json.JSONObject;

class CancelSignUpResultRunnable implements Runnable
{
  final CancelSignUpRequest this$1;
  private final String result;

  CancelSignUpResultRunnable(CancelSignUpRequest request, String result)
  {
    this.this$1 = request;
    this.result = result;
  }

  public void run()
  {
    try
    {
      // Parsed only so that a malformed response ends up in the failure path
      new JSONObject(this.result);
      if ((this.result.contains("ok")) || (this.result.contains("Ok")) || (this.result.contains("oK")) || (this.result.contains("OK")))
      {
        this.this$1.this$0.hasSignUp = 0;
        this.this$1.this$0.signup.setViewText("报名");
        this.this$1.this$0.signup.setViewTextColor(this.this$1.this$0.getResources().getColor(2131165229));
        this.this$1.this$0.signup.setPicImageVisible(8);
        this.this$1.this$0.signup.setViewDetailVisible(8);
        this.this$1.this$0.activity_chat_room.setVisibility(8);
        this.this$1.this$0.chat_room_line.setVisibility(8);
        this.this$1.this$0.refreshCanSingup();
        Toast.makeText(this.this$1.this$0, "提交成功~", 0).show();
      }
      else
      {
        Toast.makeText(this.this$1.this$0, "提交失败~", 0).show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.this$1.this$0, "提交失败~", 0).show();
    }
  }
}
