/*
 * Describes one picker entry as a path string plus three Boolean flags. Because the flags are
 * boxed Boolean rather than boolean, they read null until set.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class ImageItem implements Serializable{
	private String strUrl;//路径
	private Boolean isCamera;//是否是照相机
	private Boolean isAvailable;//是否有效
	private Boolean isChoosed;//是否被选择
	
	/**
	 * May return null; unboxing the result in a condition before setIsAvailable has run throws
	 * NullPointerException, and the same holds for the other two flags.
	 */
	public Boolean getIsAvailable() {
		return isAvailable;
	}
	public Boolean getIsCamera() {
		return isCamera;
	}
	public Boolean getIsChoosed() {
		return isChoosed;
	}
	public String getStrUrl() {
		return strUrl;
	}
	public void setIsAvailable(Boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	public void setIsCamera(Boolean isCamera) {
		this.isCamera = isCamera;
	}
	public void setIsChoosed(Boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}
	
	
	
}
