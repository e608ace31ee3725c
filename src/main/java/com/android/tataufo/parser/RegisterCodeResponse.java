package com.android.tataufo.parser;

import com.android.telvara.model.SimpleResult;

/**
 * 验证码请求结果: the answer when the code was sent ("ok"), null otherwise.
 */
public class RegisterCodeResponse extends BaseParser<SimpleResult> {

	@Override
	public SimpleResult parse(String response) {
		SimpleResult result = new ResultParser<SimpleResult>(SimpleResult.class).parse(response);
		if (result == null || !"ok".equals(result.getResult())) {
			return null;
		}
		return result;
	}
}
