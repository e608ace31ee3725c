/*
 * Holds a tag-list response: a string array of tags alongside errtype, errinfo and result fields,
 * each read and written through plain accessors. Unlike the search result types, it is not
 * Serializable.
 */
package com.android.tataufo.model;

public class Tags
{
  private String errinfo;
  private int errtype;
  private String result;
  private String[] tags;
  
  public String getErrinfo(){
	  return errinfo;
  }
  
  public int getErrtype(){
	  return errtype;
  }
  
  public String getResult(){
	  return result;
  }
  
  public String[] getTags(){
	  return tags;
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
  
  public void setTags(String[] tags){
	  this.tags=tags;
  }
}
