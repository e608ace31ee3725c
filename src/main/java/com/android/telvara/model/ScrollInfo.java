/*
 * Binds one ImageView of a scrolling image strip to its title, image address and an action string;
 * the constructor attaches the click listener to the view when the object is created.
 */
package com.android.telvara.model;

import android.view.View;
import android.widget.ImageView;

/**
 * 滚动广告图的实体
 * 
 */
public class ScrollInfo {
	private String title;
	private String imgUrl;
	private ImageView imageView;
	private String action;


	/**
	 * Sets the listener before storing the view, so a null imageView throws a NullPointerException
	 * here. The action field stays null until setAction is called.
	 */
	public ScrollInfo(ImageView imageView, String title, String imgUrl,
			View.OnClickListener listener) {
		imageView.setOnClickListener(listener);
		this.imageView = imageView;
		this.title = title;
		this.imgUrl = imgUrl;
	}

	public String getAction() {
		return action;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Only swaps the stored view: the listener given to the constructor stays on the old view and
	 * is not set on the new one.
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
