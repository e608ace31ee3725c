/*
 * Holds the answer to a share request: a result string, an error type and message, and two int
 * counts, award and candy. Each value is set separately through its own setter.
 */
package com.android.telvara.model;

/**
 * 分享接口返回数据的实体
 * 
 */
public class ShareCandy {
	
	private String result;
	/**
	 * award and candy are separate values; nothing in this class adds one to the other.
	 */
	private int award;
	private int candy;
	private int errtype;
	private String errinfo;
	public int getAward() {
		return award;
	}
	public int getCandy() {
		return candy;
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
	public void setAward(int award) {
		this.award = award;
	}
	public void setCandy(int candy) {
		this.candy = candy;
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
