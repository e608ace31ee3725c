/*
 * Holds one event attendee as avatar, sex code and user id, in plain Serializable fields with
 * getters and setters and no checks; unset fields read as null or 0.
 */
package com.android.tataufo.model;

import java.io.Serializable;

public class SigEventAttender implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String avatar;
  private int sex;
  private long userid;
  
  public String getAvatar(){
	  return this.avatar;
  }
  
  public int getSex(){
	  return this.sex;
  }
  
  public long getUserid(){
	  return this.userid;
  }
  
  public void setAvatar(String avatar){
	  this.avatar=avatar;
  }
  
  public void setSex(int sex){
	  this.sex=sex;
  }

  public void setUserid(long userid){
	  this.userid=userid;
  }
}
