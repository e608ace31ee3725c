/*
 * Answer of the user detail request: a result string, an error type and message, and one
 * DetailInfo. toString joins these four values into one line of text.
 */
package com.android.telvara.model;

/**
 * 用户详细资料接口返回数据的实体
 */
public class Today_Yuanfen_detail {
	private String result;
	private int errtype;
	private String errinfo;
	private DetailInfo detailinfo;
	public DetailInfo getDetailinfo() {
		return detailinfo;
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
	public void setDetailinfo(DetailInfo detailinfo) {
		this.detailinfo = detailinfo;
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
	/**
	 * Produces for example "result:x; errtype:0; errinfo:null; detailinfo:..." and appends
	 * detailinfo, which is written as "null" when it was never set.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("result:").append(result).append("; ");
		sb.append("errtype:").append(errtype).append("; ");
		sb.append("errinfo:").append(errinfo).append("; ");
		// Appending the object goes through String.valueOf, so the text shown here depends on
		// DetailInfo's own toString.
		sb.append("detailinfo:").append(detailinfo);
		return sb.toString();
	}
}
