/*
 * Holds one user found by a tag search: ids, name, university, constellation, sex, avatar address
 * and tag list. The constructor fills them all at once, and each can later be read or changed on
 * its own through an accessor. It is Serializable, so it can be stored or passed whole.
 */
package com.android.tataufo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchTagResultItem implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String avatarurl;
  private String constellation;
  private int rid;
  /**
   * The only constructor always overwrites this initial 1 with its sex argument.
   */
  private int sex=1;
  /**
   * Kept by reference: the list given to the constructor or setTags is the one getTags returns, so
   * edits by any holder show everywhere.
   */
  private ArrayList<String> tags;
  private String university;
  private long userid;
  private String username;
  
  /**
   * Argument order differs from field order: id goes to rid, userID to userid and name to
   * username.
   */
  public SearchTagResultItem(int id,long userID,String name,String university,String constellation,int sex,String avatarUrl,ArrayList<String> tags){
	  this.rid=id;
	  this.userid=userID;
	  this.username=name;
	  this.university=university;
	  this.constellation=constellation;
	  this.sex=sex;
	  this.avatarurl=avatarUrl;
	  this.tags=tags;
  }
  
  public String getAvatarurl(){
	  return avatarurl;
  }
  
  public String getConstellation(){
	  return constellation;
  }
  
  public int getRid(){
	  return rid;
  }
  
  public int getSex(){
	  return sex;
  }
  
  public ArrayList<String> getTags(){
	  return tags;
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
  
  public void setAvatarurl(String avatarUrl){
	  this.avatarurl=avatarUrl;
  }
  
  public void setConstellation(String constellation){
	  this.constellation=constellation;
  }
  
  public void setRid(int id){
	  this.rid=id;
  }
  
  public void setSex(int sex){
	  this.sex=sex;
  }
  
  public void setTags(ArrayList<String> tags){
	  this.tags=tags;
  }
  
  public void setUniversity(String university){
	  this.university=university;
  }
  
  public void setUserid(long userID){
	  this.userid=userID;
  }
  
  public void setUsername(String name){
	  this.username=name;
  }
}
