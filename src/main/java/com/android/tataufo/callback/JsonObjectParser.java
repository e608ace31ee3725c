package com.android.tataufo.callback;

import com.android.tataufo.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the answer as one JSON object (null when it is not JSON), for ResultHandler callbacks.
 */
public class JsonObjectParser extends BaseParser<JSONObject> {

	@Override
	public JSONObject parse(String response) {
		if (response == null) {
			return null;
		}
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			return null;
		}
	}
}
