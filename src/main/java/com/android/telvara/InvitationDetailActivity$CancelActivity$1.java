/*
 * Handles the cancel response on the UI thread. When the response has a data object, it marks the
 * event detail with status 4, then refreshes the pages and shows a success toast.
 */
package com.android.telvara;

import android.widget.Toast;

import org.json.JSONObject;

class InvitationDetailActivity$CancelActivity$1 implements Runnable
{
  final InvitationDetailActivity$CancelActivity this$1;
  private final String result;

  InvitationDetailActivity$CancelActivity$1(InvitationDetailActivity$CancelActivity request, String result)
  {
    this.this$1 = request;
    this.result = result;
  }

  public void run()
  {
    try
    {
      JSONObject jObject = new JSONObject(this.result);
      JSONObject outcomes = jObject.getJSONObject("data");
      if (outcomes != null)
        this.this$1.this$0.eventDetail.setStatus(4);
      this.this$1.this$0.refreshPages();
      Toast.makeText(this.this$1.this$0, "取消成功~", 0).show();
    }
    catch (Exception e)
    {
      // Any exception, such as an unparseable response or a missing data key, skips the refresh
      // and shows the failure toast instead.
      e.printStackTrace();
      Toast.makeText(this.this$1.this$0, "取消失败~", 0).show();
    }
  }
}
