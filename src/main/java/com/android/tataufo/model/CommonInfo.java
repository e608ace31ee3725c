package com.android.tataufo.model;

/**
 * 通用结果: a status (STATUS_OK on success, 0 otherwise) and the notice to show.
 */
public class CommonInfo {
	public static final int STATUS_OK = 1;

	private int status;
	private String notice;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
