package com.android.tataufo.parser;

import com.android.telvara.model.SelfInfo;
import com.android.telvara.model.SelfDetailInfo;

/**
 * Reads a myinfo answer (SelfInfo) down to its detailinfo; null when the answer is not "ok".
 */
public class SelfDetailInfo_Paser extends BaseParser<SelfDetailInfo> {

	@Override
	public SelfDetailInfo parse(String response) {
		SelfInfo info = new Slef_Detail_Paser().parse(response);
		if (info == null || !"ok".equals(info.getResult()))
			return null;
		return info.getDetailinfo();
	}
}
