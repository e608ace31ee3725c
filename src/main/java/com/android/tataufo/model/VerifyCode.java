/*
 * Holds a verify-code response: errtype, errinfo, msg, result and a success flag, with plain
 * getters and setters.
 */
package com.android.tataufo.model;

public class VerifyCode
{
  private String errinfo;
  private int errtype;
  private String msg;
  private String result;
  /**
   * A boxed Boolean, so it can be null when unset; unboxing it into a boolean then throws
   * NullPointerException.
   */
  private Boolean success;
  
	public void Verifycode(Boolean success) {
		Boolean current = this.success;
	}
	
  public String getErrinfo()
  {
    return errinfo;
  }
  
  public int getErrtype()
  {
    return errtype;
  }
  
  public String getMsg()
  {
    return msg;
  }
  
  public String getResult()
  {
    return result;
  }
  
  public Boolean getSuccess()
  {
    return success;
  }
  
  public void setErrinfo(String errInfo)
  {
    errinfo = errInfo;
  }
  
  public void setErrtype(int errType)
  {
    errtype = errType;
  }
  
  public void setMsg(String msg)
  {
    this.msg = msg;
  }
  
  public void setResult(String result)
  {
    this.result = result;
  }
  
  public void setSuccess(Boolean success)
  {
    this.success = success;
  }
}
