/*
 * Holds one tag-search response, with the matching users in data and the error and result fields
 * alongside them, all set and read through plain accessors that apply no checks.
 */
package com.android.tataufo.model;

import java.io.Serializable;

public class SearchTagResult implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * getData returns this array itself and not a copy, so changes made through it show in this
   * object.
   */
  private SearchTagResultItem[] data;
  private String errinfo;
  private int errtype;
  private String result;
  
  public SearchTagResultItem[] getData(){
	  return data;
  }
  
  public String getErrinfo(){
	  return errinfo;
  }
  
  public int getErrtype(){
	  return errtype;
  }

  public String getResult(){
	  return result;
  }
  
  public void setData(SearchTagResultItem[] data){
	  this.data=data;
  }
  
  public void setErrinfo(String errInfo){
	  this.errinfo=errInfo;
  }
  
  public void setErrtype(int errType){
	  this.errtype=errType;
  }
  
  public void setResult(String result){
	  this.result=result;
  }
}
