/*
 * Wraps an array of ForumCategory objects under a single data field.
 */
package com.android.telvara.model;

public class ForumCategoryResult {
	private ForumCategory[] data;

	public ForumCategory[] getData() {
		return data;
	}

	public void setData(ForumCategory[] data) {
		this.data = data;
	}

}
