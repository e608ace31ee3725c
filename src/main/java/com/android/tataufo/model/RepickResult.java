/*
 * Holds a reply of result string, error code and error message, each read and written through
 * plain accessors with no checks.
 */
package com.android.tataufo.model;

public class RepickResult {
	
	private String errinfo;
	private int errtype;
	private String result;
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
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
	public void setResult(String result) {
		this.result = result;
	}


}
