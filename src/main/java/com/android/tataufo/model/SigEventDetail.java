/*
 * Holds one event: its id, sig id, title, description, place, eventCord string, date, creator,
 * participant list and maximum participant count, plus a canDelete flag. Creator and participants
 * use the Serializable SigEventCreator and SigEventAttender types, so the whole object graph
 * serializes together.
 */
package com.android.tataufo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SigEventDetail implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Starts false, so an event reads as not deletable until setCanDelete(true) is called.
   */
  private boolean canDelete = false;
  private String eventCord;
  private SigEventCreator eventCreatedUser;
  /**
   * Stored and returned exactly as given; no unit conversion happens here.
   */
  private long eventDate;
  private String eventDesc;
  private String eventId;
  private String eventPlace;
  private String eventTitle;
  /**
   * MaxParticipateNumber and Participants start with capitals while their accessors use the usual
   * forms. Anything that maps data by field name must use these exact spellings.
   */
  private int MaxParticipateNumber;
  private ArrayList<SigEventAttender> Participants;
  private String sigId;
  
  public boolean isCanDelete()
  {
    return this.canDelete;
  }
  
  public String getEventCord(){
	  return eventCord;
  }
  
  public SigEventCreator getEventCreatedUser(){
	  return eventCreatedUser;
  }
  
  public long getEventDate(){
	  return eventDate;
  }
  
  public String getEventDesc(){
	  return eventDesc;
  }
  
  public String getEventId(){
	  return eventId;
  }
  
  public String getEventPlace(){
	  return eventPlace;
  }
  
  public String getEventTitle(){
	  return eventTitle;
  }
  
  public int getMaxParticipateNumber(){
	  return MaxParticipateNumber;
  }
  
  /**
   * Returns the list itself, not a copy, so adding or removing attendees through it changes this
   * event.
   */
  public ArrayList<SigEventAttender> getParticipants(){
	  return Participants;
  }
  
  public String getSigId(){
	  return sigId;
  }
  
  public void setCanDelete(boolean canDelete){
	  this.canDelete=canDelete;
  }
  
  public void setEventCord(String eventCord){
	  this.eventCord=eventCord;
  }
  
  public void setEventCreatedUser(SigEventCreator eventCreatedUser){
	  this.eventCreatedUser=eventCreatedUser;
  }
  
  public void setEventDate(long eventDate){
	  this.eventDate=eventDate;
  }
  
  public void setEventDesc(String eventDesc){
	  this.eventDesc=eventDesc;
  }
  
  public void setEventId(String eventId){
	  this.eventId=eventId;
  }
  
  public void setEventPlace(String eventPlace){
	  this.eventPlace=eventPlace;
  }
  
  public void setEventTitle(String eventTitle){
	  this.eventTitle=eventTitle;
  }
  
  public void setMaxParticipateNumber(int maxParticipateNumber){
	  this.MaxParticipateNumber=maxParticipateNumber;
  }
  
  public void setParticipants(ArrayList<SigEventAttender> participants){
	  this.Participants=participants;
  }
  
  public void setSigId(String sigId){
	  this.sigId=sigId;
  }
}
