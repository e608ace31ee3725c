/*
 * Plain holder for one verification result: an error text and type, a result string and two int
 * flags, all set and read through getters and setters with no checks.
 */
package com.android.telvara.model;

/**
 * 校验结果
 */
public class VerifyResult {
	private String errinfo;
	private int errtype;
	private String result;
	/**
	 * Starts at 1 rather than the int default of 0, so an instance that never has this set reports
	 * 1.
	 */
	private int university_exists = 1;
	private int verify;
	
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public String getResult() {
		return result;
	}
	
	public int getUniversity_exists() {
		return university_exists;
	}
	public int getVerify() {
		return verify;
	}
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setUniversity_exists(int university_exists) {
		this.university_exists = university_exists;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
	
	
}
