/*
 * Gson-parses a whole answer into VeriyCode, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.VeriyCode;

public class VeriyCode_Paser extends ResultParser<VeriyCode> {
	public VeriyCode_Paser() {
		super(VeriyCode.class);
	}
}
