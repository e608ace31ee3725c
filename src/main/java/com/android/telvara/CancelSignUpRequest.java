package com.android.telvara;

import android.os.AsyncTask;

import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CancelSignUpRequest extends AsyncTask<String, String, String>
{
  final InvitationDetailActivity this$0;
  private boolean needRefresh;

  public CancelSignUpRequest(InvitationDetailActivity activity, boolean needRefresh)
  {
    this.this$0 = activity;
    this.needRefresh = needRefresh;
  }

  protected String doInBackground(String[] params)
  {
    String serverurl = "http://py.service.example/event/" + this.this$0.eventDetail.getPk() + "/applicant/";
    List data = new ArrayList();
    data.add(new BasicNameValuePair("privatekey", this.this$0.private_key));
    data.add(new BasicNameValuePair("userid", new StringBuilder(String.valueOf(this.this$0.user_id)).toString()));
    data.add(new BasicNameValuePair("applicantid", new StringBuilder(String.valueOf(this.this$0.delete_id)).toString()));
    String result = RequestUtil.doHttpDelete2(serverurl, data);
    return result;
  }

  protected void onPostExecute(String result)
  {
    this.this$0.runOnUiThread(new CancelSignUpResultRunnable(this, result));
  }
}
