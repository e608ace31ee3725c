/*
 * Parses the like response on the UI thread; when it holds a data object, the activity is marked
 * liked, the count goes up by one and the like button switches to its liked text, color and
 * picture before refreshLikes(true) runs.
 */
package com.android.telvara;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

class RequestLikeResultRunnable implements Runnable
{
  final RequestLike task;
  private final String result;

  RequestLikeResultRunnable(RequestLike like, String result)
  {
    this.task = like;
    this.result = result;
  }

  public void run()
  {
    try
    {
      // A null or non-JSON result, or a response without a data object, throws here or on the next
      // line, so the failure toast is shown and nothing on screen changes.
      JSONObject jObject = new JSONObject(this.result);
      JSONObject outcomes = jObject.getJSONObject("data");
      if (outcomes != null)
      {
        this.task.activity.isLike = true;
        this.task.activity.eventDetail.setNum_likes(this.task.activity.eventDetail.getNum_likes() + 1);
        this.task.activity.signup.setViewText(String.valueOf(this.task.activity.eventDetail.getNum_likes()));
        this.task.activity.signup.setViewTextColor(this.task.activity.getResources().getColor(R.color.invitation_liked_text));
        this.task.activity.signup.setPicImage(R.drawable.invitation_liked);
        this.task.activity.signup.setPicImageVisible(View.VISIBLE);
        this.task.activity.refreshLikes(true);
      }
      Toast.makeText(this.task.activity, "点赞成功~", Toast.LENGTH_SHORT).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.task.activity, "点赞失败~", Toast.LENGTH_SHORT).show();
    }
  }
}
