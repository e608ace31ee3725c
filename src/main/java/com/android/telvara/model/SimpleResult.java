/*
 * Minimal answer holder with only a result string, an int error type and an error message; it
 * carries no payload, only the outcome.
 */
package com.android.telvara.model;

/**
 * 简单的返回数据的实体
 * 
 */
public class SimpleResult {
	private String result;
	private int errtype;
	private String errinfo;
	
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
