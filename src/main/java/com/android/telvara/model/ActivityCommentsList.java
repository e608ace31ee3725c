/*
 * Holds an array of ActivityComment under data. It is null until set.
 */
package com.android.telvara.model;

public class ActivityCommentsList {
	private ActivityComment[] data;

	public ActivityComment[] getData() {
		return data;
	}

	public void setData(ActivityComment[] data) {
		this.data = data;
	}
	
}
