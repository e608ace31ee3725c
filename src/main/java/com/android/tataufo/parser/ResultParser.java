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
	public T parse(String paramString) {
		if (paramString == null || type == null) {
			return null;
		}
		try {
			return new Gson().fromJson(paramString, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
