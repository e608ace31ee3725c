/*
 * Background task that GETs the event identified by eventDetail's pk and hands the response string
 * to a Runnable posted on the activity's UI thread, which parses it.
 */
package com.android.tataufo;

import android.os.AsyncTask;

import com.android.tataufo.util.RequestUtil;

class InvitationDetailActivity$refreshActivityRequest extends AsyncTask<String, String, String>
{
  final InvitationDetailActivity activity;
  private boolean needRefresh;

  public InvitationDetailActivity$refreshActivityRequest(InvitationDetailActivity activity, boolean needRefresh)
  {
    super();
    this.activity = activity;
    this.needRefresh = needRefresh;
  }

  @Override
  protected String doInBackground(String... params)
  {
    // Runs off the UI thread; pk must already be set on eventDetail.
    return RequestUtil.doHttpGet("http://py.service.example/event/" + this.activity.eventDetail.getPk() + "/");
  }

  @Override
  protected void onPostExecute(String result)
  {
    this.activity.runOnUiThread(new InvitationDetailActivity$refreshActivityRequest$1(this, result));
  }
}
