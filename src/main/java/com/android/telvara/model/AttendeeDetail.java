/*
 * Serializable participant record with an id, names, avatar, sex and the two flags user_liked and
 * user_attended.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class AttendeeDetail implements Serializable {
	/**
	 * sex starts at 1, so an instance where it was never set reports 1. The fallback owner built
	 * by ActivityGroupDetail does the same.
	 */
	private int sex=1;
	private String avatar;
	private long id;
	private String username;
	private String nickname;
	/**
	 * Both flags default to false until set.
	 */
	private boolean user_liked;
	private boolean user_attended;
	
	public String getAvatar() {
		return avatar;
	}
	public long getId() {
		return id;
	}
	
	public String getNickname() {
		return nickname;
	}
	public int getSex() {
		return sex;
	}
	public String getUsername() {
		return username;
	}
	public boolean isUser_attended() {
		return user_attended;
	}
	public boolean isUser_liked() {
		return user_liked;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public void setUser_attended(boolean user_attended) {
		this.user_attended = user_attended;
	}
	public void setUser_liked(boolean user_liked) {
		this.user_liked = user_liked;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
