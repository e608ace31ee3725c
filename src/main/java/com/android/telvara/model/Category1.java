/*
 * Category record with a pk, two names, a thread count and a nullable system_bulletin flag.
 */
package com.android.telvara.model;

public class Category1 {
	private long pk;
	private String name;
	private String forum_name;
	private int num_threads;
	/**
	 * Boxed Boolean that is null until set, so check the getter's result for null before unboxing
	 * it.
	 */
	private Boolean system_bulletin;
	public String getForum_name() {
		return forum_name;
	}
	public String getName() {
		return name;
	}
	public int getNum_threads() {
		return num_threads;
	}
	public long getPk() {
		return pk;
	}
	public Boolean getSystem_bulletin() {
		return system_bulletin;
	}
	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum_threads(int num_threads) {
		this.num_threads = num_threads;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public void setSystem_bulletin(Boolean system_bulletin) {
		this.system_bulletin = system_bulletin;
	}
	
	
}
