/*
 * Holds a Category1 array under data. It is null until set.
 */
package com.android.telvara.model;

public class Categories1 {
	private Category1 data[];

	public Category1[] getData() {
		return data;
	}

	public void setData(Category1[] data) {
		this.data = data;
	}
	
}
