/*
 * Holds a reply of result string, error code, error message and user id; the long userid reads 0
 * when never set.
 */
package com.android.tataufo.model;

public class RegLogin {
	private String errinfo;
	private int errtype;
	private String result;
	private long userid;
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
	

}
