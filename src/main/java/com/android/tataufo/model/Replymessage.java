/*
 * Holds one reply of a post as plain fields. These are: pid, authorid, the author's name and
 * avatar, message, quote, a long dateline, and touserid with tousername. Every field is read and
 * written only through its getter and setter.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 帖子回复
 */
public class Replymessage implements Serializable {
	/**
	 * pid and authorid are longs that default to 0 when unset.
	 */
	private long pid;
	private long authorid;
	private String name;
	private String avatar;
	private String message;
	/**
	 * quote is kept separately from message, so a reply can carry quoted text beside its own.
	 */
	private String quote;
	/**
	 * dateline is a long stamp; no unit or conversion is applied anywhere.
	 */
	private long dateline;
	/**
	 * touserid and tousername are stored independently, and nothing keeps the id and the name in
	 * step.
	 */
	private long touserid;
	private String tousername;

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getAuthorid() {
		return authorid;
	}

	public void setAuthorid(long authorid) {
		this.authorid = authorid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public long getTouserid() {
		return touserid;
	}

	public void setTouserid(long touserid) {
		this.touserid = touserid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}
}
