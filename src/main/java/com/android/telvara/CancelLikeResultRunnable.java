package com.android.telvara;

import android.widget.Toast;

import org.json.JSONObject;

class CancelLikeResultRunnable implements Runnable
{
  final CancelLike this$1;
  private final String result;

  CancelLikeResultRunnable(CancelLike like, String result)
  {
    this.this$1 = like;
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
        this.this$1.this$0.isLike = false;
        if (this.this$1.this$0.eventDetail.getNum_likes() > 0)
          this.this$1.this$0.eventDetail.setNum_likes(this.this$1.this$0.eventDetail.getNum_likes() - 1);
        this.this$1.this$0.signup.setViewText(new StringBuilder(String.valueOf(this.this$1.this$0.eventDetail.getNum_likes())).toString());
        this.this$1.this$0.signup.setViewTextColor(this.this$1.this$0.getResources().getColor(2131165229));
        this.this$1.this$0.signup.setPicImage(2130837540);
        this.this$1.this$0.signup.setPicImageVisible(0);
      }
      this.this$1.this$0.refreshLikes(false);
      Toast.makeText(this.this$1.this$0, "取消成功~", 0).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.this$1.this$0, "取消失败~", 0).show();
    }
  }
}
