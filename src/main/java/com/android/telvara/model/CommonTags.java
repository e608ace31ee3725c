/*
 * Response holder with an error type, error info, a result string and an array of common tags.
 */
package com.android.telvara.model;

public class CommonTags {
	
	private int errtype;
	private String errinfo;
	private String result;
	private String[] commonTags;
	
	
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public String getResult() {
		return result;
	}
	/**
	 * Reads the commonTags field under the shorter name tags, as setTags writes it.
	 */
	public String[] getTags() {
		return commonTags;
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
	public void setTags(String[] commonTags) {
		this.commonTags = commonTags;
	}
}
