/*
 * Holds a CityDetail array under data. It is null until set.
 */
package com.android.telvara.model;

import com.android.tataufo.model.CityDetail;

public class CityList {
	private CityDetail[] data;

	public CityDetail[] getData() {
		return data;
	}

	public void setData(CityDetail[] data) {
		this.data = data;
	}
	
}
