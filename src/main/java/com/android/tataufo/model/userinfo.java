/*
 * Holds the login answer's user object: a long userid, a key string, name and realname, an int
 * sex, matchcity as text, and an int regstep.
 */
package com.android.tataufo.model;

/**
 * 登录返回的用户信息 (the "userinfo" object of the login answer).
 */
public class userinfo {
	/**
	 * userid is a long and reads 0 if the answer omits it.
	 */
	private long userid;
	/**
	 * key is stored as plain text with no handling beyond its getter and setter.
	 */
	private String key;
	private String name;
	private String realname;
	private int sex;
	/**
	 * matchcity is a String here, unlike MatchCity, whose cityid is an int.
	 */
	private String matchcity;
	/**
	 * regstep is an int and reads 0 when the answer lacks it.
	 */
	private int regstep;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMatchcity() {
		return matchcity;
	}

	public void setMatchcity(String matchcity) {
		this.matchcity = matchcity;
	}

	public int getRegstep() {
		return regstep;
	}

	public void setRegstep(int regstep) {
		this.regstep = regstep;
	}
}
