/*
 * Wraps an array of Discussion1 objects under a single data field.
 */
package com.android.telvara.model;

public class Discussions1 {

	private Discussion1[] data;

	public Discussion1[] getData() {
		return data;
	}

	public void setData(Discussion1[] data) {
		this.data = data;
	}
	
}
