/*
 * Deletes one comment on the server from a background thread and reports the outcome to the
 * activity's handler. It sends an HTTP DELETE to a post URL ending in the comment's pk, with the
 * user's private key and id as parameters. It then posts 971, with the comment attached, when the
 * reply signals success, and 972 otherwise.
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.ActivityComment;
import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class InvitationDetailActivity$13 extends Thread {
	final InvitationDetailActivity outer;
	private final ActivityComment comment;

	InvitationDetailActivity$13(InvitationDetailActivity activity, ActivityComment comment) {
		outer = activity;
		this.comment = comment;
	}

	public void run() {
		StringBuffer sb_url = new StringBuffer(
				"http://py.eventsite.example/event/post").append("/" + this.comment.getPk() + "/");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("privatekey",
				outer.private_key));
		params.add(new BasicNameValuePair("userid",
				outer.user_id + ""));
		String result = RequestUtil.doHttpDelete2(sb_url.toString(), params);
		try {
			JSONObject obj = new JSONObject(result);
			// The reply must be JSON with a "data" string. A missing field or an unparsable body
			// throws, and the catch reports it as a failure.
			String end = obj.getString("data");
			
			// Any letter case of "ok" anywhere inside data counts as success, e.g. "Ok" or "delete
			// OK".
			if ((end.contains("ok")) || (end.contains("OK")) || (end.contains("oK")) || (end.contains("Ok"))) {
				Message msg = Message.obtain();
				msg.what = 971;
				// The comment object rides in the message so the receiver knows which comment was
				// deleted.
				msg.obj = this.comment;
				outer.handler.sendMessage(msg);
			} else {
				outer.handler.sendEmptyMessage(972);
			}
		} catch (Exception e) {
			outer.handler.sendEmptyMessage(972);
		}
		
	}
}
