package com.android.tataufo.parser;

import org.json.JSONObject;

/**
 * Reads the answer of 换一个 (pair_repick): itself when the answer's result is "ok", else null.
 */
public class RepickRequestBody extends BaseParser<RepickRequestBody> {
	private String errinfo;

	@Override
	public RepickRequestBody parse(String response) {
		try {
			JSONObject answer = new JSONObject(response);
			errinfo = answer.optString("errinfo");
			return "ok".equals(answer.optString("result")) ? this : null;
		} catch (Exception e) {
			return null;
		}
	}

	public String getErrinfo() {
		return errinfo;
	}
}
