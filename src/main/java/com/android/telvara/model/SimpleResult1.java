/*
 * Holds one report entry: the message and the reported post as strings, a long key pk, the user
 * name, the user id and a report time as a long.
 */
package com.android.telvara.model;

public class SimpleResult1 {
	private String report_message;
	private String report_post;
	private long pk;
	private String user;
	/**
	 * user_id is a String while pk and report_time are longs, so ids compare with equals and times
	 * compare numerically.
	 */
	private String user_id;
	private long report_time;
	public long getPk() {
		return pk;
	}
	public String getReport_message() {
		return report_message;
	}
	public String getReport_post() {
		return report_post;
	}
	public long getReport_time() {
		return report_time;
	}
	public String getUser() {
		return user;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public void setReport_message(String report_message) {
		this.report_message = report_message;
	}
	public void setReport_post(String report_post) {
		this.report_post = report_post;
	}
	public void setReport_time(long report_time) {
		this.report_time = report_time;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	

	

}
