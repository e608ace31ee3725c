/*
 * Holds a verification code answer: a result string, the mobile number, the code and its add time.
 * All four are kept as strings, so any time comparison needs parsing first.
 */
package com.android.telvara.model;

/**
 * 验证码的实体
 * 
 * 
 */
public class VeriyCode {
	private String result;
	private String verifymobile;
	private String verifycode;
	private String verifyaddtime;
	public String getResult() {
		return result;
	}
	public String getVerifyaddtime() {
		return verifyaddtime;
	}
	public String getVerifycode() {
		return verifycode;
	}
	public String getVerifymobile() {
		return verifymobile;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setVerifyaddtime(String verifyaddtime) {
		this.verifyaddtime = verifyaddtime;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	public void setVerifymobile(String verifymobile) {
		this.verifymobile = verifymobile;
	}

}
