package com.android.tataufo.parser;

import org.json.JSONObject;

/**
 * Reads the answer of 连线请求 (pair_submit): itself when the answer's result is "ok", else null.
 */
public class PairRequestBody extends BaseParser<PairRequestBody> {
	private String errinfo;

	@Override
	public PairRequestBody parse(String response) {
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
