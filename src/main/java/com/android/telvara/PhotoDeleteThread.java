/*
 * Deletes one photo slot on the server off the UI thread and reports back through the activity's
 * handler. It sends message 103 when the reply contains "data" and 104 otherwise.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PhotoDeleteThread extends Thread {

	final SlefInfoEditActivity activity;
	private final int slot;

	PhotoDeleteThread(final SlefInfoEditActivity activity, final int slot) {
		this.activity = activity;
		this.slot = slot;
	}

	@Override
	public void run() {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", String
					.valueOf(activity.user_id)));
			params.add(new BasicNameValuePair("slot", String.valueOf(slot)));
			String strResult = RequestUtil.doHttpDelete2(
					"http://img.photo-host.example/photo/delete/", params);
			if (strResult.contains("data"))
				activity.handler.sendEmptyMessage(103);
			else
				activity.handler.sendEmptyMessage(104);
		} catch (final Exception e) {
			// Any exception, including a null reply failing at contains, also ends as 104, so
			// failures still send one message.
			activity.handler.sendEmptyMessage(104);
		}
	}
}
