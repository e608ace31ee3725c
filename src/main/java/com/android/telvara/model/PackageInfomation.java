/*
 * Serializable pair of strings, a package name and a detail text, with plain getters and setters.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class PackageInfomation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String pageName;	//	包名
	private String pageDetail;	//	处理	结果
	
	public String getPageDetail() {
		return pageDetail;
	}
	public String getPageName() {
		return pageName;
	}
	public void setPageDetail(String pageDetail) {
		this.pageDetail = pageDetail;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
