/*
 * Pairs one province name with an array of University entries; the getter returns the stored array
 * itself, so changes to its elements are seen by every holder.
 */
package com.android.telvara.model;

import com.android.tataufo.model.University;

/**
 * 学校列表的实体
 * 
 */
public class Schools {
	private String province;
	private University[] university;
	public String getProvince() {
		return province;
	}
	public University[] getUniversity() {
		return university;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setUniversity(University[] university) {
		this.university = university;
	}
	
}
