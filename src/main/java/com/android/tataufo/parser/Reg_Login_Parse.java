/*
 * Gson-parses a whole answer into RegLogin, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.RegLogin;

public class Reg_Login_Parse extends ResultParser<RegLogin> {
	public Reg_Login_Parse() {
		super(RegLogin.class);
	}
}
