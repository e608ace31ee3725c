/*
 * Holds one user tag as a long id and a title. It is Serializable.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 用户标签
 */
public class UserTag implements Serializable {
	private long id;
	private String title;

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
}
