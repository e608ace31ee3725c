/*
 * Gson-parses a whole answer into SelfInfo, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.SelfInfo;

public class Slef_Detail_Paser extends ResultParser<SelfInfo> {
	public Slef_Detail_Paser() {
		super(SelfInfo.class);
	}
}
