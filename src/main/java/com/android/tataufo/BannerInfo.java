/*
 * Plain holder for one banner's fields. Setters fill it and getters read it back, with no checks.
 */
package com.android.tataufo;

/**
 * 首页横幅: its image, where a tap leads (desti_type), and the web page or event/thread id.
 */
public class BannerInfo {
	private String imageUrl;
	private int destType;
	private String webTitle;
	private String webUrl;
	/**
	 * destType and targetId both read as 0 until set.
	 */
	private int targetId;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getDestType() {
		return destType;
	}

	public void setDestType(int destType) {
		this.destType = destType;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
}
