/*
 * Serializable user summary with a name, a numeric id, an avatar URL, a university, a
 * constellation and a sex code. It is built empty for setters, from explicit values, or by copying
 * a Protocol.MemberRankInfo. The static helper turns a whole response array into an array of
 * these.
 */
package com.android.telvara.model;

import com.client.api.proto.Protocol;

import java.io.Serializable;

public class LikeUserInfo implements Serializable{


	private static final long serialVersionUID = 1L;

	private String username;

	private long user_id;

	private String avatarurl;

	private String university;

	private String constellation;
	
	private int sex;

	public LikeUserInfo()
	{
	
	}

	/**
	 * Copies six fields from info one to one: userId becomes user_id and avatarUrl becomes
	 * avatarurl. A null info throws on the first read.
	 */
	public LikeUserInfo(Protocol.MemberRankInfo info) 
	{
		this.username = info.username;
		this.user_id = info.userId;
		this.avatarurl = info.avatarUrl;
		this.university = info.university;
		this.constellation = info.constellation;
		this.sex = info.sex;
	}
	
	public LikeUserInfo(String username, long user_id, String avatarurl,
			String university, String constellation,int sex) {
		super();
		this.username = username;
		this.user_id = user_id;
		this.avatarurl = avatarurl;
		this.university = university;
		this.constellation = constellation;
		this.sex = sex;
	}

	public String getAvatarurl()
	{
		return avatarurl;
	}

	public String getConstellation()
	{
		return constellation;
	}

	public int getSex()
	{
		return sex;
	}

	public String getUniversity()
	{
		return university;
	}

	
	public long getUser_id()
	{
		return user_id;
	}

	public String getUsername()
	{
		return username;
	}

	/**
	 * Builds an array of the same length and converts each entry in order, so index i of the
	 * result matches index i of membersInfo. For example, 3 entries give 3 new objects, and an
	 * empty array gives an empty result. A null array throws when its length is read, and a null
	 * element throws inside the copying constructor.
	 */
	public static LikeUserInfo[] getLikeUsersFromResponse(Protocol.MemberRankInfo[] membersInfo) {
		LikeUserInfo[] users = new LikeUserInfo[membersInfo.length];
		
		for (int i = 0; i < membersInfo.length; i++) {
			users[i] = new LikeUserInfo(membersInfo[i]);
		}
		return users;
	}
	
	public void setAvatarurl(String avatarurl)
	{
		this.avatarurl = avatarurl;
	}

	public void setConstellation(String constellation)
	{
		this.constellation = constellation;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public void setUniversity(String university)
	{
		this.university = university;
	}

	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
	
}
