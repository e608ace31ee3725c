/*
 * Carries one picture's url with its width and height. Being Serializable, an instance can go
 * through Java serialization whole. The two sizes stay 0 until set.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 图片
 */
public class Image implements Serializable {
	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
