package com.android.telvara.model;

/**
 * Wrapper for a city array. getData returns null until set.
 */
public class CityList {
	private CityDetail[] data;

	public CityDetail[] getData() {
		return data;
	}

	public void setData(CityDetail[] data) {
		this.data = data;
	}
	
}
