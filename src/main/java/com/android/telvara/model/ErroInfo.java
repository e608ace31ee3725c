/*
 * Holds an error number and message; errno reads 0 and errmsg reads null until set.
 */
package com.android.telvara.model;

public class ErroInfo {
	private String errmsg;
	private int errno;
	
	public String getErrmsg() {
		return errmsg;
	}
	public int getErrno() {
		return errno;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public void setErrno(int errno) {
		this.errno = errno;
	}
	
}
