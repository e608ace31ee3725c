/*
 * Pairs an address string with an int solot value; neither is checked when set.
 */
package com.android.telvara.model;

public class ImageInfomation {
	private String url;
	private int solot;
	public String getUrl() {
		return url;
	}
	public int getSolot() {
		return solot;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSolot(int solot) {
		this.solot = solot;
	}
}
