/*
 * Pairs a RequestContent with bookkeeping values: id, activity name, retry count, description,
 * relayId, teamflag, hasNext and eventName. The eight-argument constructor takes the content as
 * Java-serialized bytes and deserializes it, leaving requestContent null if that fails.
 */
package com.android.telvara.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class RequestModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id = 0;
	private String activityName;
	private RequestContent requestContent;
	private int retry;
	private String description;
	private int relayId;
	private int teamflag;
	/**
	 * Boxed Boolean starting at false; the eight-argument constructor overwrites it with whatever
	 * is passed, null included.
	 */
	private Boolean hasNext = false;
	private String eventName;
	
	public RequestModel(){
		
	}
	
	/**
	 * columnId becomes id, and eventName is not among the arguments, so it stays null until
	 * setEventName.
	 */
	public RequestModel(int columnId, String activityName, byte[] object, int retry, String description, int relayId,Boolean hasNext,int teamflag){
		this.id = columnId;
		this.activityName = activityName;
		ObjectInputStream retrieved_in = null;
		try {
			retrieved_in = new ObjectInputStream(new ByteArrayInputStream(object));
			// Any failure, such as null or truncated bytes or an object that is not a
			// RequestContent, lands in the catch below.
			requestContent = (RequestContent) retrieved_in.readObject();
		} catch (Exception e) {
			requestContent = null;
		} finally{
			// Closing in finally releases the stream whether or not readObject succeeded; a close
			// error is only printed.
			if(retrieved_in != null){
				try {
					retrieved_in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		this.retry = retry;
		this.description = description;
		this.relayId = relayId;
		this.hasNext = hasNext;
		this.teamflag = teamflag;
	}
	
	public String getActivityName() {
		return activityName;
	}
	public String getDescription() {
		return description;
	}
	public String getEventName() {
		return eventName;
	}
	public Boolean getHasNext() {
		return hasNext;
	}
	public int getId() {
		return id;
	}
	public int getRelayId() {
		return relayId;
	}
	public RequestContent getRequestContent() {
		return requestContent;
	}
	public int getRetry() {
		return retry;
	}
	public int getTeamflag() {
		return teamflag;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setHasNext(Boolean hasNext) {
		this.hasNext = hasNext;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRelayId(int relayId) {
		this.relayId = relayId;
	}
	public void setRequestContent(RequestContent requestContent) {
		this.requestContent = requestContent;
	}
	public void setRetry(int retry) {
		this.retry = retry;
	}
	public void setTeamflag(int teamflag) {
		this.teamflag = teamflag;
	}
	
}
