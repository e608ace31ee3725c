/*
 * Gson-parses a whole answer into SimpleResult1, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.SimpleResult1;

public class Simple_Paser1 extends ResultParser<SimpleResult1> {
	public Simple_Paser1() {
		super(SimpleResult1.class);
	}
}
