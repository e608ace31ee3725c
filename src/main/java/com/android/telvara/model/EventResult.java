/*
 * Pairs an event's EventDetail with an ErroInfo; both stay null until their setters run.
 */
package com.android.telvara.model;

/**
 * 活动详细返回结果
 */
public class EventResult {
	private ErroInfo error;
	private EventDetail data;
	
	public EventDetail getData() {
		return data;
	}
	public ErroInfo getError() {
		return error;
	}
	public void setData(EventDetail data) {
		this.data = data;
	}
	public void setError(ErroInfo error) {
		this.error = error;
	}
	
	
}
