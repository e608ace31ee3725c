/*
 * Holds a result string, an error type and text, and a DetailInfo payload. toString joins all four
 * into one line.
 */
package com.android.telvara.model;

public class ChatInfo {
    private String result;
    private int    errtype;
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
	
	/**
	 * A null info, like null strings, prints as "null".
	 */
	@Override
	public String toString() {
		// Produces, for example, "result:ok; errtype:0; errinfo:null; detailinfo:" followed by the
		// info object's own toString.
		StringBuffer buffer=new StringBuffer();
		buffer.append("result:").append(result).append("; errtype:").append(errtype).
		append("; errinfo:").append(errinfo).append("; detailinfo:").append(info);
		return buffer.toString();
	}
}
