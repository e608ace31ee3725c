/*
 * Describes one link attached to a poster: jumpType picks whether it leads to a URL, a user or a
 * sig, and the fields for that kind carry its data. getLinkText and getJumpIcon derive the shown
 * text and drawable from jumpType, so it must be set before either is called.
 */
package com.android.telvara.model;

import com.android.telvara.R;

import java.io.Serializable;

public class PosterExtra implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int JUMP_TYPE_URL = 1;
	public static final int JUMP_TYPE_USER = 2;
	public static final int JUMP_TYPE_SIG = 3;
	/**
	 * Indexed by jumpType minus one, so its order must follow the three JUMP_TYPE constants: 1
	 * maps to jump2url, 2 to jump2user, 3 to jump2sig.
	 */
	public static final int[] JUMP_ICON = {R.drawable.jump2url, 
		R.drawable.jump2user, R.drawable.jump2sig};
	private int jumpType;
	private String url;
	private String title;
	private long userid;
	private String username;
	private String avatarurl;
	private int sex;
	private String university;
	private String constellation;
	private String sigid;
	private String signame;
	private int jumpIcon;
	public String getAvatarurl() {
		return avatarurl;
	}
	public String getConstellation() {
		return constellation;
	}
	/**
	 * Looks the drawable up from jumpType on each call; a jumpType of 0, the int default, or
	 * anything above 3 throws ArrayIndexOutOfBoundsException.
	 */
	public int getJumpIcon() {
		return JUMP_ICON[jumpType - 1];
	}
	public int getJumpType() {
		return jumpType;
	}
	/**
	 * Returns title, username or signame for types 1, 2 and 3; any other type gives an empty
	 * string, and a chosen field that was never set gives null.
	 */
	public String getLinkText(){
		String linkText = "";
		if (jumpType == JUMP_TYPE_URL)
			linkText = title;
		else if (jumpType == JUMP_TYPE_USER)
			linkText = username;
		else if (jumpType == JUMP_TYPE_SIG)
			linkText = signame;
		return linkText;
	}
	public int getSex() {
		return sex;
	}
	public String getSigid() {
		return sigid;
	}
	public String getSigname() {
		return signame;
	}
	public String getTitle() {
		return title;
	}
	public String getUniversity() {
		return university;
	}
	public String getUrl() {
		return url;
	}
	public long getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public void setJumpIcon(int jumpIcon) {
		this.jumpIcon = jumpIcon;
	}
	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setSigid(String sigid) {
		this.sigid = sigid;
	}
	public void setSigname(String signame) {
		this.signame = signame;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUniversity(String university) {
		this.university = university;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
