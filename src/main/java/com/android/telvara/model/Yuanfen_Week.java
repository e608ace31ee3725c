/*
 * Holds the answer of the weekly match request: a result string, an error type and message, and an
 * array of Week_Matched entries. Each entry has a user id, match id, name, add time, avatar
 * address and sex.
 */
package com.android.telvara.model;

/**
 * 本周的数据接口返回的数据
 */
public class Yuanfen_Week{

	/**
	 * This is the only constructor and it takes all four values, so the class has no no-argument
	 * constructor. Code that creates instances through a default constructor by reflection cannot
	 * build it.
	 */
	public Yuanfen_Week(String result, int errtype, String errinfo,
			Week_Matched[] matchinfo) {
		super();
		this.result = result;
		this.errtype = errtype;
		this.errinfo = errinfo;
		this.matchinfo = matchinfo;
	}
	private String result;
	private int errtype;
	private String errinfo;
	private Week_Matched[] matchinfo;
	
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public Week_Matched[] getMatchinfo() {
		return matchinfo;
	}
	public String getResult() {
		return result;
	}
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}
	public void setMatchinfo(Week_Matched[] matchinfo) {
		this.matchinfo = matchinfo;
	}
	public void setResult(String result) {
		this.result = result;
	}
	 /**
	  * Non-static inner class, so each entry needs an enclosing Yuanfen_Week instance, created as
	  * week.new Week_Matched().
	  */
	 public class Week_Matched{
		private long userid;
		private long matchid;
		private String username;
		private String addtime;
		private String avatarurl;
		private int sex;
		/**
		 * Sets sex to 1 by default, so an entry whose sex is never set reads as 1 rather than 0.
		 */
		public Week_Matched(){
			this.sex = 1;
		}
		public String getAddtime() {
			return addtime;
		}
		public String getAvatarurl() {
			return avatarurl;
		}
		public long getMatchid() {
			return matchid;
		}
		public int getSex() {
			return sex;
		}
		public long getUserid() {
			return userid;
		}
		public String getUsername() {
			return username;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public void setAvatarurl(String avatarurl) {
			this.avatarurl = avatarurl;
		}
		public void setMatchid(long matchid) {
			this.matchid = matchid;
		}
		public void setSex(int sex) {
			this.sex = sex;
		}
		public void setUserid(long userid) {
			this.userid = userid;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		 
	 }

	
}
