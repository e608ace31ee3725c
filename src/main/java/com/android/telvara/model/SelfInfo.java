/*
 * Wraps one SelfDetailInfo with a result string, an error type and an error message. detailinfo
 * stays null unless it is set, so callers should check result or errtype before reading it.
 */
package com.android.telvara.model;

/**
 * 个人信息接口返回数据的实体
 * 
 */
public class SelfInfo {
	private String result;
	private int errtype;
	private String errinfo;
	private SelfDetailInfo detailinfo;
	public SelfDetailInfo getDetailinfo() {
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
	public void setDetailinfo(SelfDetailInfo detailinfo) {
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
	

}
