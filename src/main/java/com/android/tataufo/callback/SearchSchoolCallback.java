package com.android.tataufo.callback;

import com.android.tataufo.parser.BaseParser;

import org.json.JSONObject;

/**
 * 联网搜索学校: the answer as a JSON object (its "comments" array holds the names), or null.
 */
public class SearchSchoolCallback extends BaseParser<JSONObject> {

	@Override
	public JSONObject parse(String response) {
		try {
			return response == null ? null : new JSONObject(response);
		} catch (Exception e) {
			return null;
		}
	}
}
