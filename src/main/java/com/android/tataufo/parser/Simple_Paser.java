/*
 * Gson-parses a whole answer into SimpleResult, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.SimpleResult;

public class Simple_Paser extends ResultParser<SimpleResult> {
	public Simple_Paser() {
		super(SimpleResult.class);
	}
}
