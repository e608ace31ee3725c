package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 时光相册的一张照片: a post (type 0, with its forum) or an event (type 1) of the timeline, with
 * its picture url and time; handed to the album screen as a Serializable list.
 */
public class TimeLinePhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activity_id;
	private String title;
	private String content;
	private String forumname;
	private String url;
	private long time;
	private int type = -1;

	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getForumname() {
		return forumname;
	}
	public void setForumname(String forumname) {
		this.forumname = forumname;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
