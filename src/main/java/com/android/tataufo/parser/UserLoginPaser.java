/*
 * Gson-parses a whole answer into LoginResult, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.LoginResult;

public class UserLoginPaser extends ResultParser<LoginResult> {
	public UserLoginPaser() {
		super(LoginResult.class);
	}
}
