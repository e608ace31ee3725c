/*
 * Holds one university name with an int open flag, set and read through plain accessors with no
 * checks or defaults.
 */
package com.android.tataufo.model;

public class Universities
{
  private int open;
  private String university;
  
  public int getOpen(){
	  return open;
  }
  
  public String getUniversity(){
	  return university;
  }
  
  public void setOpen(int open){
	  this.open=open;
  }
  
  public void setUniversity(String university){
	  this.university=university;
  }
}
