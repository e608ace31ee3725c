/*
 * Holds one match entry: two ids, avatar, name, university, category, state, constellation and
 * sex, plus a match type. The constructor fills eight of these; sex and matchtype keep their field
 * defaults unless changed later.
 */
package com.android.tataufo.model;

public class MatchInfo {
	
	private long userid;
	private long matchid;
	private String avatarurl;
	private String username;
	private String university;
	private String category;
	private int state;
	private String constellation;
	/**
	 * Defaults to 1; the constructor leaves it alone, so only setSex changes it.
	 */
	private int sex = 1;
	/** 1 marks a rematched card (its rematch icon shows). */
	private int matchtype;

	/**
	 * No constructor or setter here assigns matchtype, so an instance built with the constructor
	 * returns 0.
	 */
	public int getMatchtype() {
		return matchtype;
	}
	
	/**
	 * Stores the eight arguments unchanged without checking them; a null avatarurl or username is
	 * kept as null.
	 */
	public MatchInfo(long userid, long matchid, String avatarurl,
			String username, String university, String category, int state,
			String constellation) {
		super();
		this.userid = userid;
		this.matchid = matchid;
		this.avatarurl = avatarurl;
		this.username = username;
		this.university = university;
		this.category = category;
		this.state = state;
		this.constellation = constellation;
	}


	public String getAvatarurl() {
		return avatarurl;
	}


	public String getCategory() {
		return category;
	}


	public String getConstellation() {
		return constellation;
	}


	public long getMatchid() {
		return matchid;
	}


	public int getSex() {
		return sex;
	}


	public int getState() {
		return state;
	}


	public String getUniversity() {
		return university;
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


	public void setCategory(String category) {
		this.category = category;
	}


	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}


	public void setMatchid(long matchid) {
		this.matchid = matchid;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	public void setState(int state) {
		this.state = state;
	}


	public void setUniversity(String university) {
		this.university = university;
	}


	public void setUserid(long userid) {
		this.userid = userid;
	}


	public void setUsername(String username) {
		this.username = username;
	}
	
	
	

}
