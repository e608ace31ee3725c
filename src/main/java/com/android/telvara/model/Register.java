/*
 * Result of a register call: a result string, an error type and message, and the user details as a
 * RegUserInfo.
 */
package com.android.telvara.model;

public class Register {
	private String result;
	private int errtype;
	private String errinfo;
	private RegUserInfo user;
	
	/**
	 * Leaves errtype at 0 and errinfo and user null; neither constructor sets user, which only
	 * setUser fills.
	 */
	public Register(String result){
		this.result = result;
	}
	
	public Register(String result, int errtype, String errinfo){
		this.result = result;
		this.errtype = errtype;
		this.errinfo = errinfo;
	}
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public String getResult() {
		return result;
	}
	public RegUserInfo getUser() {
		return user;
	}
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setUser(RegUserInfo user) {
		this.user = user;
	}
}
