/*
 * Cancels sign-ups for an event. The background step sends an HTTP DELETE to the event's applicant
 * URL with the private key, the acting user id and applicantid. The response goes to
 * CancelSignUpResultRunnable on the UI thread.
 */
package com.android.telvara;

import android.os.AsyncTask;

import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CancelSignUpRequest extends AsyncTask<String, String, String>
{
  final InvitationDetailActivity activity;
  private boolean needRefresh;

  public CancelSignUpRequest(InvitationDetailActivity activity, boolean needRefresh)
  {
    this.activity = activity;
    this.needRefresh = needRefresh;
  }

  protected String doInBackground(String[] params)
  {
    String serverurl = "http://py.service.example/event/" + this.activity.eventDetail.getPk() + "/applicant/";
    List data = new ArrayList();
    data.add(new BasicNameValuePair("privatekey", this.activity.private_key));
    data.add(new BasicNameValuePair("userid", String.valueOf(this.activity.user_id)));
    // delete_id is either the user's own id or group ids joined with '&', such as "5&8&13", so it
    // must be set before execute.
    data.add(new BasicNameValuePair("applicantid", String.valueOf(this.activity.delete_id)));
    String result = RequestUtil.doHttpDelete2(serverurl, data);
    return result;
  }

  protected void onPostExecute(String result)
  {
    this.activity.runOnUiThread(new CancelSignUpResultRunnable(this, result));
  }
}
