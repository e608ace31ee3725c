/*
 * Holds a result string, error type and error text, plus an int locked value; unset numbers read 0
 * and unset strings read null.
 */
package com.android.telvara.model;

public class HoldOrNot {
	private String result;
	private int errtype;
	private String errinfo;
	private int locked;
	
	public int getLocked() {
		return locked;
	}
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}

	public String getResult() {
		return result;
	}

	public void setLocked(int locked) {
		this.locked = locked;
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

	
}
