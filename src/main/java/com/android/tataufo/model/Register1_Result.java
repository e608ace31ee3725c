/*
 * Holds a reply of result, user id, error code, error message and email, and renders all five as
 * one line through toString.
 */
package com.android.tataufo.model;

public class Register1_Result {

	private String result;
	private long userid;
	private int errtype;
	private String errinfo;
	private String email;

	public String getEmail() {
		return email;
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

	public long getUserid() {
		return userid;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public void setUserid(long userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		// StringBuffer appends a null String as "null", so result "ok", userid 5, errtype 0 and
		// null errinfo and email give "result:ok; userid:5; errtype:0; errinfo:null; email:null".
		StringBuffer sbf = new StringBuffer();
		sbf.append("result:").append(result).append("; userid:").append(userid)
				.append("; errtype:").append(errtype).append("; errinfo:")
				.append(errinfo).append("; email:").append(email);

		return sbf.toString();
	}

}
