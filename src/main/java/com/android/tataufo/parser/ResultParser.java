package com.android.tataufo.parser;

import com.google.gson.Gson;

/**
 * A parser that reads the whole answer as JSON into one class with Gson.
 */
public class ResultParser<T> extends BaseParser<T> {
	private Class<T> type;

	public ResultParser() {
	}

	public ResultParser(Class<T> type) {
		this.type = type;
	}

	@Override
	public T parse(String response) {
		if (response == null) {
			return null;
		}
		if (type == null) {
			// Without a class, the answer's JSON object itself (its result and errinfo).
			try {
				return (T) new org.json.JSONObject(response);
			} catch (org.json.JSONException e) {
				return null;
			}
		}
		try {
			return new Gson().fromJson(response, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
