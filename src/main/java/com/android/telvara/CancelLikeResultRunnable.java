/*
 * Applies a like cancellation's response on the UI thread. A response with a "data" object clears
 * isLike and lowers the like count. It resets the like view's text, color and icon and reloads the
 * likes. A success toast follows.
 */
package com.android.telvara;

import android.view.View;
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
      // A null, non-JSON or data-less response throws on one of these two lines, which leaves all
      // state unchanged and shows the failure toast.
      JSONObject jObject = new JSONObject(this.result);
      JSONObject outcomes = jObject.getJSONObject("data");
      if (outcomes != null)
      {
        this.task.activity.isLike = false;
        // The count stops at zero: 5 becomes 4, and 0 stays 0.
        if (this.task.activity.eventDetail.getNum_likes() > 0)
          this.task.activity.eventDetail.setNum_likes(this.task.activity.eventDetail.getNum_likes() - 1);
        this.task.activity.signup.setViewText(String.valueOf(this.task.activity.eventDetail.getNum_likes()));
        this.task.activity.signup.setViewTextColor(this.task.activity.getResources().getColor(R.color.invitation_normal_text));
        this.task.activity.signup.setPicImage(R.drawable.invitation_unlike);
        this.task.activity.signup.setPicImageVisible(View.VISIBLE);
      }
      this.task.activity.refreshLikes(false);
      Toast.makeText(this.task.activity, "取消成功~", Toast.LENGTH_SHORT).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.task.activity, "取消失败~", Toast.LENGTH_SHORT).show();
    }
  }
}
