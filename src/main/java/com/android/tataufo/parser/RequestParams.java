package com.android.tataufo.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 常用标签: reads the tags ("tags", a JSON array of strings) of an "ok" answer; null otherwise.
 */
public class RequestParams extends BaseParser<ArrayList<String>> {

	@Override
	public ArrayList<String> parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!"ok".equals(json.optString("result"))) {
				return null;
			}
			JSONArray array = json.getJSONArray("tags");
			ArrayList<String> tags = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				tags.add(array.getString(i));
			}
			return tags;
		} catch (Exception e) {
			return null;
		}
	}
}
