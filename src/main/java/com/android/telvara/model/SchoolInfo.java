/*
 * Serializable record of one school entry for a user. It holds university and major, category,
 * degree and status as numeric codes each paired with a text description, admission and graduation
 * years, a default marker and an order index. It has only getters and setters, with no derived
 * values.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class SchoolInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int id;
	private long userid;
	/**
	 * category, degree and status each pair an int code with a _desc string; nothing here keeps
	 * the two in step, so setting one leaves the other unchanged.
	 */
	private int category;
	private String category_desc;
	private String university;
	private String major;
	private int degree;
	private String degree_desc;
	/**
	 * Both years start at 0, which is also the int default, so a record never given a year reports
	 * 0.
	 */
	private int graduateyear = 0;
	private int admyear = 0;
	private int is_default;
	private int status;
	private String status_desc;
	private int order_index;
	
	public int getAdmyear() {
		return admyear;
	}
	public int getCategory() {
		return category;
	}
	public String getCategory_desc() {
		return category_desc;
	}
	public int getDegree() {
		return degree;
	}
	public String getDegree_desc() {
		return degree_desc;
	}
	public int getGraduateyear() {
		return graduateyear;
	}
	public int getId() {
		return id;
	}
	public String getMajor() {
		return major;
	}
	public int getOrder_index() {
		return order_index;
	}
	public int getStatus() {
		return status;
	}
	public String getStatus_desc() {
		return status_desc;
	}
	public String getUniversity() {
		return university;
	}
	public long getUserid() {
		return userid;
	}
	/**
	 * Returns the int as stored, not a boolean, despite the is prefix; callers compare it to a
	 * number themselves.
	 */
	public int isIs_default() {
		return is_default;
	}
	public void setAdmyear(int admyear) {
		this.admyear = admyear;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setCategory_desc(String category_desc) {
		this.category_desc = category_desc;
	}
	public void setDegree(int degree) {
		this.degree = degree;
	}
	public void setDegree_desc(String degree_desc) {
		this.degree_desc = degree_desc;
	}
	public void setGraduateyear(int graduateyear) {
		this.graduateyear = graduateyear;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}
	public void setUniversity(String university) {
		this.university = university;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
}
