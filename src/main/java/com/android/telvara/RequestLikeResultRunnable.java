package com.android.telvara;

import android.widget.Toast;

import org.json.JSONObject;

class RequestLikeResultRunnable implements Runnable
{
  final RequestLike this$1;
  private final String result;

  RequestLikeResultRunnable(RequestLike like, String result)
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
        this.this$1.this$0.isLike = true;
        this.this$1.this$0.eventDetail.setNum_likes(this.this$1.this$0.eventDetail.getNum_likes() + 1);
        this.this$1.this$0.signup.setViewText(new StringBuilder(String.valueOf(this.this$1.this$0.eventDetail.getNum_likes())).toString());
        this.this$1.this$0.signup.setViewTextColor(this.this$1.this$0.getResources().getColor(2131165206));
        this.this$1.this$0.signup.setPicImage(2130837896);
        this.this$1.this$0.signup.setPicImageVisible(0);
        this.this$1.this$0.refreshLikes(true);
      }
      Toast.makeText(this.this$1.this$0, "点赞成功~", 0).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.this$1.this$0, "点赞失败~", 0).show();
    }
  }
}
