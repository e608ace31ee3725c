/*
 * Holds one home-page notice: a long id, a title, a category name, an image url and a web url. All
 * of them are plain settable fields on a Serializable object.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 首页公告
 */
public class Notice implements Serializable {
	/**
	 * The id is a long, and it reads as 0 when never set.
	 */
	private long id;
	private String title;
	private String categoryName;
	private String imageUrl;
	private String webUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
