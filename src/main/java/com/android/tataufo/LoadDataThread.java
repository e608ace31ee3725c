/*
 * Runs on its own thread. It POSTs the timeline request for the own user (userid and oid are both
 * userId), starting from lastTimestamp, parses the data array with Gson and posts the result to
 * the handler. lastTimestamp moves to the last item's time, so the next run continues after this
 * page. Any failure leaves items null and more false.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.model.NewsfeedItem;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the next page of the own timeline (items older than lastTimestamp); the page goes to the
 * handler (MSG_TIMELINE, arg1 1 when the answer says more follow; null when it failed).
 */
class LoadDataThread extends Thread {

	final MyHomepageEditActivity activity;

	LoadDataThread(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.loading = true;
		ArrayList<NewsfeedItem> items = null;
		boolean more = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(this.activity.userId));
		params.put("oid", String.valueOf(this.activity.userId));
		params.put("key", this.activity.userKey);
		params.put("type", String.valueOf(12));
		params.put("timestamp", this.activity.lastTimestamp);
		try {
			JSONObject answer = new JSONObject(HttpUtils.post(ApiUrls.timelineUrl, params));
			JSONArray data = answer.getJSONArray("data");
			items = new ArrayList<NewsfeedItem>(Arrays.asList(new Gson().fromJson(data.toString(), NewsfeedItem[].class)));
			more = answer.optInt("has_more", 0) == 1;
			if (data.length() > 0) {
				// If the last item has no "time", optString falls back to the current value. An
				// empty page leaves lastTimestamp unchanged.
				this.activity.lastTimestamp = data.getJSONObject(data.length() - 1).optString("time", this.activity.lastTimestamp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// arg1 is 1 only when has_more equals 1; a missing field counts as 0.
		Message.obtain(this.activity.handler, HomepageHandler.MSG_TIMELINE, more ? 1 : 0, 0, items).sendToTarget();
	}
}
