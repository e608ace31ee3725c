/*
 * Pairs an integer error code with a message; isSuccess is true only for code 0, and EC_ERR_DATA
 * (-1) with its message marks bad data returned by the server.
 */
package com.android.telvara.model;

public class ErrInfo
{
	public static final int EC_ERR_DATA = -1;
	public static final String EC_ERR_DATA_STR = "服务器返回的数据错误";
	private String errmsg;
	private int errno;

	public ErrInfo(int errno, String errmsg)
	{
		this.errno = errno;
		this.errmsg = errmsg;
	}

	public String getErrmsg()
	{
		return this.errmsg;
	}

	public int getErrno()
	{
		return this.errno;
	}

	public boolean isSuccess()
	{
		return this.errno == 0;
	}

	public void setErrmsg(String errmsg)
	{
		this.errmsg = errmsg;
	}

	public void setErrno(int errno)
	{
		this.errno = errno;
	}
}
