/*
 * Wraps a single picture address in a Serializable holder.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 图片地址
 */
public class ImageUrl implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
