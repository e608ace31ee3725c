/*
 * Holds one match's details as parsed by Today_Detail_Paser with Gson. Field names must equal the
 * JSON keys, including the mixed requestState spelling beside lower-case ones. Any key absent from
 * the answer leaves its field at the Java default: 0 for numbers, null for text.
 */
package com.android.tataufo.model;

/**
 * 今日缘分详情
 */
public class serverUpdate {
	/**
	 * id and seeuid are longs; every other number here is an int.
	 */
	private long id;
	private String realname;
	private String nickname;
	/**
	 * sex is an int code, not a string, so a JSON text value would not fit it.
	 */
	private int sex;
	/**
	 * age is kept as a String, so whatever text the answer carries is stored without numeric
	 * checking.
	 */
	private String age;
	private String email;
	private String mobile;
	private String photo;
	/**
	 * photo_num and pokenum are plain counts and read 0 when missing.
	 */
	private int photo_num;
	private int pokenum;
	/**
	 * ischat, matchstate and requestState are int codes. No meaning is attached to their values
	 * anywhere.
	 */
	private int ischat;
	private int matchstate;
	/**
	 * requestState is camel-cased unlike its neighbours, so its JSON key must be spelled exactly
	 * requestState.
	 */
	private int requestState;
	private long seeuid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}

	public int getPokenum() {
		return pokenum;
	}

	public void setPokenum(int pokenum) {
		this.pokenum = pokenum;
	}

	public int getIschat() {
		return ischat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public int getMatchstate() {
		return matchstate;
	}

	public void setMatchstate(int matchstate) {
		this.matchstate = matchstate;
	}

	public int getRequestState() {
		return requestState;
	}

	public void setRequestState(int requestState) {
		this.requestState = requestState;
	}

	public long getSeeuid() {
		return seeuid;
	}

	public void setSeeuid(long seeuid) {
		this.seeuid = seeuid;
	}
}
