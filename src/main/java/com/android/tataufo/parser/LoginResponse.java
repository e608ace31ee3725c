package com.android.tataufo.parser;

import com.android.tataufo.model.LoginResult;

/**
 * 登录结果: the sign-in answer (result, errtype, errinfo, userinfo) as a LoginResult.
 */
public class LoginResponse extends ResultParser<LoginResult> {

	public LoginResponse() {
		super(LoginResult.class);
	}
}
