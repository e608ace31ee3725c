/*
 * Wraps an array of Comment1 objects under a single data field.
 */
package com.android.telvara.model;

public class Comments1 {

	private Comment1[] data;

	public Comment1[] getData() {
		return data;
	}

	public void setData(Comment1[] data) {
		this.data = data;
	}
	
}
