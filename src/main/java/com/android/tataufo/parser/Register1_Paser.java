/*
 * Gson-parses a whole answer into Register1_Result, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.Register1_Result;

public class Register1_Paser extends ResultParser<Register1_Result> {
	public Register1_Paser() {
		super(Register1_Result.class);
	}
}
