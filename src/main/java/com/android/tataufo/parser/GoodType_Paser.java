/*
 * Gson-parses a whole answer into GoodType, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.GoodType;

public class GoodType_Paser extends ResultParser<GoodType> {
	public GoodType_Paser() {
		super(GoodType.class);
	}
}
