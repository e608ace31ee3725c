/*
 * Answer of a search: a result string, an int error type, an error message and one userinfo
 * object.
 */
package com.android.telvara.model;

import com.android.tataufo.model.userinfo;

/**
 * 搜索返回的数据结构实体
 * 
 * 
 */
public class SearchResult {
	private String result;
	private int errtype;
	private String errinfo;
	/**
	 * A single object rather than an array, so this answer shape carries at most one userinfo.
	 */
	private userinfo info;
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public userinfo getInfo() {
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
	public void setInfo(userinfo info) {
		this.info = info;
	}
	public void setResult(String result) {
		this.result = result;
	}


}
