/*
 * Holds a cinema-ticket city as cityId and cityName. These are camel-cased, unlike MatchCity's
 * cityid and cityname, so JSON keys must match each spelling.
 */
package com.android.tataufo.model;

/**
 * 电影票城市
 */
public class MovieCity {
	private int cityId;
	private String cityName;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
