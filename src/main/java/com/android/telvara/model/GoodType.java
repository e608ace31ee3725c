/*
 * Holds a result string, error type and error text, plus a good's id, price, candy count and
 * reclaim count. Every field is a plain int or String set only through its setter, with no checks,
 * so unset numbers read 0 and unset strings read null.
 */
package com.android.telvara.model;

public class GoodType {
	
	private String result;
	private int errtype;
	private String errinfo;
	private int candycount;
	private int reclaimtimes;
	private int goodid;
	public int getCandycount() {
		return candycount;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public int getErrtype() {
		return errtype;
	}

	public int getGoodid() {
		return goodid;
	}

	public int getReclaimtimes() {
		return reclaimtimes;
	}

	public String getResult() {
		return result;
	}

	public void setCandycount(int candycount) {
		this.candycount = candycount;
	}

	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}

	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}

	public void setGoodid(int goodid) {
		this.goodid = goodid;
	}

	public void setReclaimtimes(int reclaimtimes) {
		this.reclaimtimes = reclaimtimes;
	}

	public void setResult(String result) {
		this.result = result;
	}

	

	/**
	 * An int like the other counts, so it stores whole numbers only.
	 */
	private int price;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
