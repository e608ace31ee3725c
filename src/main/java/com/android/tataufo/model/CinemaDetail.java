/*
 * A Serializable holder for one cinema: a string id, name, address and district, plus latitude and
 * longitude as doubles.
 */
package com.android.tataufo.model;

/**
 * 影院信息
 */
public class CinemaDetail implements java.io.Serializable {
	/**
	 * The four text fields are null until they are set.
	 */
	private String cinemaId;
	private String cinemaName;
	private String cinemaAddress;
	private String districtName;
	/**
	 * The coordinates are primitives, so a value that was never set reads as 0.0, not null.
	 */
	private double latitude;
	private double longitude;

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
