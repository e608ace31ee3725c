/*
 * Holds one friend's photo, id, names and the time and text of the last exchange. Its compareTo
 * orders friends by lastTime, newest first.
 */
package com.android.telvara.model;

public class FriendInfo implements Comparable<FriendInfo>{
	private String photourl;
	private long userid;
	private String username;
	private String realname;
	private long lastTime=0;
	private String lastTxt;	
	public FriendInfo() {

	}
	public FriendInfo(String photourl, long userid, String username,
			String realname, long lastTime, String lastTxt) {
		super();
		this.photourl = photourl;
		this.userid = userid;
		this.username = username;
		this.realname = realname;
		this.lastTime = lastTime;
		this.lastTxt = lastTxt;
	}
	

	
	/**
	 * Returns 0 for equal times, 1 when another is newer and -1 otherwise, so sorting puts larger
	 * lastTime first. For example, this at 5 and another at 9 gives 1, so this sorts after
	 * another. Equal times compare as 0 even when the friends differ.
	 */
	@Override
	public int compareTo(FriendInfo another) {
		return another.getLastTime()==this.getLastTime()?0:(another.getLastTime()>this.getLastTime()?1:-1);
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

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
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

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Joins realname and lastTime with a colon; a null realname prints as "null".
	 */
	@Override
	public String toString() {
		return realname + ":" + lastTime;
	}
	
	
}
