/*
 * A Serializable holder of one picture's long id and album string, with plain getters and setters.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 活动相册里的一张图
 */
public class ActivityAlbumInfo implements Serializable {
	private long id;
	private String album;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
