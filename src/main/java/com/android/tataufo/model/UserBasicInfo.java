/*
 * Holds a user's name, sex code, university, constellation and avatar address. The only
 * constructor sets them together, and setters change them one at a time.
 */
package com.android.tataufo.model;

public class UserBasicInfo
{
  private String avatarurl;
  private String constellation;
  private int sex;
  private String university;
  private String username;
  
  /**
   * Arguments run name, sex, university, constellation, avatar, which is not the field order.
   * Callers must pass the avatar last and the constellation just before it.
   */
  public UserBasicInfo(String name,int sex,String university,String constellation,String avatar)
  {
    this.username=name;
    this.sex=sex;
    this.university=university;
    this.constellation=constellation;
    this.avatarurl=avatar;
  }
  
  public String getAvatarurl(){
	  return avatarurl;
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
  
  public String getUsername(){
	  return username;
  }
  
  public void setAvatarurl(String avatar){
	  this.avatarurl=avatar;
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
  
  public void setUsername(String username){
	  this.username=username;
  }
}
