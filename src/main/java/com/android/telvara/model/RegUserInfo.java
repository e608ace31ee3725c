/*
 * User details carried by Register.getUser: id, key, sex, university, whether that university
 * exists, and a candy_total count, all with plain accessors.
 */
package com.android.telvara.model;

public class RegUserInfo {
	private boolean isUniversityExists;
	private String university;
	private int sex;
	private String key;
	private long id;
	private int candy_total;
	public int getCandy_total() {
		return candy_total;
	}
	public long getId() {
		return id;
	}
	public String getKey() {
		return key;
	}
	public int getSex() {
		return sex;
	}
	public String getUniversity() {
		return university;
	}
	public boolean isUniversityExists() {
		return isUniversityExists;
	}
	public void setCandy_total(int candy_total) {
		this.candy_total = candy_total;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setUniversity(String university) {
		this.university = university;
	}
	/**
	 * The boolean field's accessors are isUniversityExists and setUniversityExists, so bean-style
	 * tools see a property named universityExists.
	 */
	public void setUniversityExists(boolean isUniversityExists) {
		this.isUniversityExists = isUniversityExists;
	}

}
