/*
 * Holds one forum category: its description, icon address, id, last-read mark, name and unread
 * count. It is Serializable with a fixed version, so streams stay readable while the fields stay
 * compatible.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class ForumCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String desc;
	private String icon_url;
	/**
	 * A boxed Long, so it can be null when unset, unlike lastread, which is a primitive and reads
	 * 0 instead.
	 */
	private Long id;
	private long lastread;
	private String name;
	private int unread_count;
	
	public String getDesc() {
		return desc;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public Long getId() {
		return id;
	}
	public long getLastread() {
		return lastread;
	}
	public String getName() {
		return name;
	}
	public int getUnread_count() {
		return unread_count;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLastread(long lastread) {
		this.lastread = lastread;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

}
