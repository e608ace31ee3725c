package com.android.tataufo.parser;

import com.android.telvara.model.SimpleResult;

/**
 * 保存标签: the answer of saving tags, or null when it is not "ok".
 */
public class SaveTagsParser extends BaseParser<SimpleResult> {

	@Override
	public SimpleResult parse(String response) {
		SimpleResult result = new Simple_Paser().parse(response);
		return result != null && "ok".equals(result.getResult()) ? result : null;
	}
}
