/*
 * Holds a named place with its address and two double coordinates, lat and lonti. It is
 * Serializable, so the whole place can be passed on as one object.
 */
package com.android.tataufo.model;

import java.io.Serializable;

/**
 * 地点
 */
public class PlaceDetail implements Serializable {
	private String name;
	private String address;
	/**
	 * lat and lonti are primitive doubles, so an unset place reads 0.0 rather than null. Callers
	 * cannot tell that apart from a real zero.
	 */
	private double lat;
	private double lonti;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLonti() {
		return lonti;
	}

	public void setLonti(double lonti) {
		this.lonti = lonti;
	}
}
