/*
 * Holds one user's profile: identity, avatar and verification flags, school and personal fields,
 * free-text answers, and match, score, lock and limit counters. Every field is read and written
 * only through its own getter and setter, with no checks or conversion, so values keep the form
 * they arrive in. Reference fields stay null until set, and int and long fields default to 0,
 * except matchstate.
 */
package com.android.telvara.model;

public class DetailInfo {
	private int accessokcontent;
	private long matchid;
	/**
	 * Starts at -1, so a profile whose matchstate was never set reads -1 here instead of the 0
	 * that every other unset int in this class reads.
	 */
	private int matchstate = -1;
	private int verify; //头像是否认证
	private int detailverify;//个人详细信息是否认证
	private String avatarurl; //头像url
	private long userid;    
	private String username;
	private int state;
	private String realname;
	private String email;
	private String detail;//详细信息
	//是否锁定
	private int locked;
	//个人信息
	private String university;
	private String college;
	private String admyear;
	/**
	 * Height is kept as text rather than a number, as are birthday and admyear, so comparing or
	 * sorting by them needs parsing first.
	 */
	private String height;
	private String birthday;
	private String province;
	private String city;
	/**
	 * A plain int with no range check; any value passed to setSex is stored as is.
	 */
	private int sex;
	private String graduate;
	private String category;
	//评分
	private int score;
	//个人详细信息
	private String telephone;
	private String constellation;
	private String blood;
	//喜欢的那些事
    private String content;
   //爱你的理由和想说的
    private String love;
    private String dream;
    //我这样的人，扔在首都要记得回来
    private String eval;
   //我对爱情的期待是
    private String hate;
    /**
     * pokelimit and reclaim default to 0 until their setters run.
     */
    private int pokelimit;
    private int reclaim;
    
	public int getAccessokcontent() {
		return accessokcontent;
	}

	public String getAdmyear() {
		return admyear;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBlood() {
		return blood;
	}

	public String getCategory() {
		return category;
	}

	public String getCity() {
		return city;
	}

	public String getCollege() {
		return college;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getContent() {
		return content;
	}

	public String getDetail() {
		return detail;
	}

	public int getDetailverify() {
		return detailverify;
	}

	public String getDream() {
		return dream;
	}

	public String getEmail() {
		return email;
	}

	public String getEval() {
		return eval;
	}

	public String getGraduate() {
		return graduate;
	}

	public String getHate() {
		return hate;
	}

	public String getHeight() {
		return height;
	}

	public int getLocked() {
		return locked;
	}

	public String getLove() {
		return love;
	}

	public long getMatchid() {
		return matchid;
	}

	public int getMatchstate() {
		return matchstate;
	}

	public int getPokelimit() {
		return pokelimit;
	}

	public String getProvince() {
		return province;
	}

	public String getRealname() {
		return realname;
	}

	public int getReclaim() {
		return reclaim;
	}

	public int getScore() {
		return score;
	}

	public int getSex() {
		return sex;
	}

	public int getState() {
		return state;
	}

	public String getTelephone() {
		return telephone;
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

	public int getVerify() {
		return verify;
	}

	public void setAccessokcontent(int accessokcontent) {
		this.accessokcontent = accessokcontent;
	}

	public void setAdmyear(String admyear) {
		this.admyear = admyear;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDetailverify(int detailverify) {
		this.detailverify = detailverify;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEval(String eval) {
		this.eval = eval;
	}

	public void setGraduate(String graduate) {
		this.graduate = graduate;
	}

	public void setHate(String hate) {
		this.hate = hate;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public void setMatchid(long matchid) {
		this.matchid = matchid;
	}

	public void setMatchstate(int matchstate) {
		this.matchstate = matchstate;
	}

	public void setPokelimit(int pokelimit) {
		this.pokelimit = pokelimit;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setReclaim(int reclaim) {
		this.reclaim = reclaim;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public void setVerify(int verify) {
		this.verify = verify;
	}

	/** 注册时间, in seconds since 1970, as text (null until set). */
	private String regtime;
	/** 学校: the schools the user filled in (null until set). */
	private java.util.ArrayList<SchoolInfo> universities;

	/**
	 * Returns the stored text unchanged; no parsing happens here, so a caller that needs a number
	 * must convert it and handle null.
	 */
	public String getRegtime() {
		return regtime;
	}
	/**
	 * Stores the text as given without checking that it holds digits.
	 */
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	/**
	 * Returns the stored list itself, so adding to or removing from it changes this profile.
	 */
	public java.util.ArrayList<SchoolInfo> getUniversities() {
		return universities;
	}
	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
	 * show up here.
	 */
	public void setUniversities(java.util.ArrayList<SchoolInfo> universities) {
		this.universities = universities;
	}
}
