/*
 * Serializable friend entry with public identity fields and private message-summary state: last
 * message time and text, unread count, sex and a checked flag. The fixed serialVersionUID keeps
 * instances serialized earlier readable while the fields still match.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class ActivityFriend implements Serializable{
	private static final long serialVersionUID = 1L;
	public String photourl;
	/**
	 * userid is a boxed Long and may be null after the no-arg constructor or setUserid(null). The
	 * full constructor autoboxes its primitive argument, so it is non-null there.
	 */
	public Long userid;
	public String username;
	public String realname;
	private long lastTime = 0;//最后消息时间
	private int sex=1;
	private String lastTxt;//最后消息内容
	
	public ActivityFriend() {
		super();
	}
	/**
	 * Sets every field except isChecked and unRead, which keep their defaults of false and 0.
	 */
	public ActivityFriend(String photourl, long userid, String username,
			String realname, long lastTime, String lastTxt,int sex) {
		super();
		this.photourl = photourl;
		this.userid = userid;
		this.username = username;
		this.realname = realname;
		this.lastTime = lastTime;
		this.lastTxt = lastTxt;
		this.sex=sex;
	}
	/**
	 * The boxed Boolean starts as false, but setIsChecked(null) can make it null. Unboxing the
	 * getter's result then throws, so check for null first.
	 */
	private Boolean isChecked = false;
	private int unRead = 0;//未读条数
	public Boolean getIsChecked() {
		return isChecked;
	}
	public long getLastTime() {
		return lastTime;
	}
	public String getLastTxt() {
		return lastTxt;
	}
	public String getPhotourl() {
		return photourl;
	}
	public String getRealname() {
		return realname;
	}
	public int getSex() {
		return sex;
	}
	public int getUnRead() {
		return unRead;
	}
	public Long getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	public void setLastTxt(String lastTxt) {
		this.lastTxt = lastTxt;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public void setUserid(Long userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
}
