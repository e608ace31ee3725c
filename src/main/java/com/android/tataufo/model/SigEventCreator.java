/*
 * Holds the user who created an event: avatar, constellation, sex code, university, id and name.
 * They are stored as Serializable fields with plain getters and setters that apply no checks or
 * defaults beyond Java's null and 0.
 */
package com.android.tataufo.model;

import java.io.Serializable;

public class SigEventCreator implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String avatar;
  private String constellation;
  private int sex;
  private String university;
  private long userid;
  private String username;
  
  
  /**
   * Returns the fixed serialization id, always 1, as a static value; it reads no instance state.
   */
  public static long getSerialversionuid() {
	return serialVersionUID;
  }
  
  public String getAvatar(){
	  return avatar;
  }
  
  public String getConstellation(){  
	  return constellation;
  }
  
  public int getSex(){
	  return sex;
  }
  
  public String getUniversity(){
	  return university;
  }
  
  public long getUserid(){
	  return userid;
  }
  
  public String getUsername(){
	  return username;
  }
  
  public void setAvatar(String avatar){
	  this.avatar=avatar;
  }
  
  public void setConstellation(String constellation){
	  this.constellation=constellation;
  }
  
  public void setSex(int sex){
	  this.sex=sex;
  }
  
  public void setUniversity(String university){
	  this.university=university;
  }
  
  public void setUserid(long userid){
	  this.userid=userid;
  }
  
  public void setUsername(String username){
	  this.username=username;
  }
}
