package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.app.proto.gallery.nano.GalleryItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pictures of the own timeline (its items that carry a picture), of one category, from
 * index on; the page goes to the handler (MSG_GALLERY; null when it failed).
 */
class GalleryLoadTask implements Runnable {

	final MyHomepageEditActivity activity;
	private final int index;
	private final String category;

	GalleryLoadTask(MyHomepageEditActivity activity, int index, String category) {
		this.activity = activity;
		this.index = index;
		this.category = category;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(this.activity.userId));
		params.put("oid", String.valueOf(this.activity.userId));
		params.put("key", this.activity.userKey);
		params.put("type", String.valueOf(12));
		params.put("category", this.category);
		params.put("index", String.valueOf(this.index));
		ArrayList<GalleryItem> items = load(ApiUrls.timelineUrl, params);
		Message.obtain(this.activity.handler, HomepageHandler.MSG_GALLERY, this.index, 0, items).sendToTarget();
	}

	/** Posts a timeline request and keeps its items that carry a picture; null when it failed. */
	static ArrayList<GalleryItem> load(String url, Map<String, String> params) {
		try {
			JSONArray data = new JSONObject(HttpUtils.post(url, params)).getJSONArray("data");
			ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				if (o.optString("url").length() == 0) {
					continue;
				}
				GalleryItem item = new GalleryItem();
				item.activityId = o.optString("activity_id");
				item.content = o.optString("content");
				item.imagePath = o.optString("url");
				items.add(item);
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
