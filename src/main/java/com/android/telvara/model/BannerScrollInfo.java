/*
 * Plain holder for one banner slide: the view that shows it, its id and image URL, a jump type
 * with its jump information, and an interval. The constructor sets every field, and each can be
 * changed through a setter.
 */
package com.android.telvara.model;

import android.widget.ImageView;

/**
 * 组合一个banner自动滑动的信息实体
 */
public class BannerScrollInfo {
	private ImageView imageView;
	private int jumpType;
	private String jumpInfo;
	private int id;
	/**
	 * The only constructor always overwrites this 5 with its interval argument.
	 */
	private int interval =5;
     private String url;
     
	public BannerScrollInfo(ImageView imageView, int id, String url,
			int jumpType, String jumpInfo, int interval) {
		super();
		this.imageView = imageView;
		this.id = id;
		this.url = url;
		this.jumpType = jumpType;
		this.jumpInfo = jumpInfo;
		this.interval = interval;
	}
	public int getId() {
		return id;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public int getInterval() {
		return interval;
	}
	public String getJumpInfo() {
		return jumpInfo;
	}
	public int getJumpType() {
		return jumpType;
	}
	
	public String getUrl() {
		return url;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public void setJumpInfo(String jumpInfo) {
		this.jumpInfo = jumpInfo;
	}
	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
