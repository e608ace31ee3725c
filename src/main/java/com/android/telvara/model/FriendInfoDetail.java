/*
 * Wraps a DetailInfo with a result string, an error type and error text; all fields stay null or 0
 * until set.
 */
package com.android.telvara.model;

public class FriendInfoDetail {
	private String result;
	private int errtype;
	private String errinfo;
	private DetailInfo info;
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public DetailInfo getInfo() {
		return info;
	}
	public String getResult() {
		return result;
	}
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}
	public void setInfo(DetailInfo info) {
		this.info = info;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	
}
