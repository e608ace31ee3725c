/*
 * Holds a result string, an error type code, error text, and a SelfDetailInfo named student. The
 * constructor sets all four at once, and setters replace them one at a time. Unlike
 * FriendManageItem or LikeUserInfo, it does not implement Serializable.
 */
package com.android.telvara.model;

public class JiaowuLogin
{

	private String result;

	private int errtype;

	private String errinfo;
	
	private SelfDetailInfo student;

	public JiaowuLogin(String result, int errtype, String errinfo, SelfDetailInfo student)
	{
		this.result = result;
		this.errtype = errtype;
		this.errinfo = errinfo;
		this.student = student;
	}

	public String getErrinfo()
	{
		return errinfo;
	}

	public int getErrtype()
	{
		return errtype;
	}

	public String getResult()
	{
		return result;
	}
	
	public SelfDetailInfo getStudent()
	{
		return student;
	}

	public void setErrinfo(String errinfo)
	{
		this.errinfo = errinfo;
	}

	public void setErrtype(int errtype)
	{
		this.errtype = errtype;
	}

	public void setResult(String result)
	{
		this.result = result;
	}
	
	public void setStudent(SelfDetailInfo student)
	{
		this.student = student;
	}

}
