package com.android.telvara;

import android.widget.Toast;

import org.json.JSONObject;

class CancelLikeResultRunnable implements Runnable
{
  final CancelLike task;
  private final String result;

  CancelLikeResultRunnable(CancelLike like, String result)
  {
    this.task = like;
    this.result = result;
  }

  public void run()
  {
    try
    {
      JSONObject jObject = new JSONObject(this.result);
      JSONObject outcomes = jObject.getJSONObject("data");
      if (outcomes != null)
      {
        this.task.activity.isLike = false;
        if (this.task.activity.eventDetail.getNum_likes() > 0)
          this.task.activity.eventDetail.setNum_likes(this.task.activity.eventDetail.getNum_likes() - 1);
        this.task.activity.signup.setViewText(new StringBuilder(String.valueOf(this.task.activity.eventDetail.getNum_likes())).toString());
        this.task.activity.signup.setViewTextColor(this.task.activity.getResources().getColor(2131165229));
        this.task.activity.signup.setPicImage(2130837540);
        this.task.activity.signup.setPicImageVisible(0);
      }
      this.task.activity.refreshLikes(false);
      Toast.makeText(this.task.activity, "取消成功~", 0).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.task.activity, "取消失败~", 0).show();
    }
  }
}
