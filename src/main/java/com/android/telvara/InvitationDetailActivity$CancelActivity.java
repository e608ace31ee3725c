/*
 * Background task that posts a status change to the event's update endpoint and passes the
 * server's response to a UI-thread runnable. That runnable applies the result to the event detail
 * and reports success or failure with a toast.
 */
package com.android.telvara;

import android.os.AsyncTask;

import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class InvitationDetailActivity$CancelActivity extends AsyncTask<String, String, String>
{
  final InvitationDetailActivity this$0;
  private boolean needRefresh;

  public InvitationDetailActivity$CancelActivity(InvitationDetailActivity activity, boolean needRefresh)
  {
    this.this$0 = activity;
    this.needRefresh = needRefresh;
  }

  protected String doInBackground(String[] params)
  {
    String serverurl = "http://py.service.example/event/" + this.this$0.eventDetail.getPk() + "/update/";
    List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
    // The form carries the activity's private key and user id, with status fixed at 4, the same
    // value the response handler sets locally when the response contains a data object.
    data.add(new BasicNameValuePair("privatekey", this.this$0.private_key));
    data.add(new BasicNameValuePair("userid", new StringBuilder(String.valueOf(this.this$0.user_id)).toString()));
    data.add(new BasicNameValuePair("status", "4"));
    String result = RequestUtil.postWithMapString(serverurl, data);
    return result;
  }

  protected void onPostExecute(String result)
  {
    this.this$0.runOnUiThread(new InvitationDetailActivity$CancelActivity$1(this, result));
  }
}
