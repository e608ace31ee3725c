/*
 * Holds an int cityid and a cityname. MatchCity_Paser fills arrays of these with Gson, which
 * matches JSON keys to these exact field names.
 */
package com.android.tataufo.model;

/**
 * 匹配城市
 */
public class MatchCity {
	private int cityid;
	private String cityname;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
