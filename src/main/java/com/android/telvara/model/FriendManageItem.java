/*
 * Serializable user profile entry holding a username, a real name, a photo URL, a university, a
 * constellation, a sex code and a user id. It can be built from Android string resource ids
 * resolved through a Context, or from ready strings. Either way every string is fixed at
 * construction, so the object keeps no reference to the Context and stays serializable. The field
 * initializers for userid and sex are replaced by the constructor arguments.
 */
package com.android.telvara.model;

import android.content.Context;

import com.android.tataufo.util.UserSession;

import java.io.Serializable;

public class FriendManageItem  implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	private String username;
	private String realname;
	private String photourl;
	private String university;
	private long userid=UserSession.getUserId();
	private String constellation;
	private int sex=-1;
	/**
	 * The int username, realname, university and constellation arguments are string resource ids,
	 * each resolved once through mCon.getString. photourl, userid and sex are stored as given.
	 * mCon must be non-null, and an unknown id makes getString throw.
	 */
	public FriendManageItem(Context mCon,int username,int realname,String photourl, int university,long userid,int sex,int constellation) {
		this.username = mCon.getString(username);
		this.realname = mCon.getString(realname);
		this.photourl = photourl;
		this.university = mCon.getString(university);
		this.userid=userid;
		this.sex=sex;
		this.constellation=mCon.getString(constellation);
	}
	/**
	 * Stores the given strings and numbers as they are, without checks or resolution.
	 */
	public FriendManageItem(String username,String realname,String photourl, String university,long userid,int sex,String constellation) {
		this.username = username;
		this.realname = realname;
		this.photourl = photourl;
		this.university = university;
		this.userid=userid;
		this.sex=sex;
		this.constellation=constellation;
	}
	public String getConstellation() {
		return constellation;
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
	public String getUniversity() {
		return university;
	}
	public long getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	
	public void setConstellation(String constellation) {
		this.constellation = constellation;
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
