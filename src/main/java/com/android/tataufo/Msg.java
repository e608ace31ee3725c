package com.android.tataufo;

import com.android.tataufo.parser.BaseParser;

import org.json.JSONObject;

/**
 * 图片服务器的回答: succ ("true" when done) and err (the reason, null when none). It also reads
 * itself from the answer's JSON, so it serves as the request's parser.
 */
public class Msg extends BaseParser<Msg> {

	private String succ;
	private String err;

	public String getSucc() {
		return succ;
	}

	public String getErr() {
		return err;
	}

	@Override
	public Msg parse(String response) {
		if (response == null)
			return null;
		try {
			JSONObject object = new JSONObject(response);
			Msg msg = new Msg();
			msg.succ = object.optString("succ", null);
			msg.err = object.isNull("err") ? null : object.optString("err", null);
			return msg;
		} catch (Exception e) {
			return null;
		}
	}
}
