/*
 * Background task that fetches one page of an event's comments over HTTP GET and hands the
 * response to a UI-thread runnable that merges it into the activity.
 */
package com.android.telvara;

import android.os.AsyncTask;

import com.android.tataufo.util.RequestUtil;

class InvitationDetailActivity$ActivityCommentsRequest extends AsyncTask<String, String, String>
{
  final InvitationDetailActivity this$0;
  private boolean needRefresh;

  public InvitationDetailActivity$ActivityCommentsRequest(InvitationDetailActivity activity, boolean needRefresh)
  {
    this.this$0 = activity;
    this.needRefresh = needRefresh;
  }

  protected String doInBackground(String[] params)
  {
    // The page is chosen by the activity's start offset and items count, read at the moment the
    // task runs in the background.
    String serverurl = "http://py.service.example/event/" + this.this$0.eventDetail.getPk() + "/comments?start=" + this.this$0.start + "&items=" + this.this$0.items;
    String result = RequestUtil.doHttpGet(serverurl);
    return result;
  }

  protected void onPostExecute(String result)
  {
    this.this$0.runOnUiThread(new InvitationDetailActivity$ActivityCommentsRequest$1(this, result));
  }
}
