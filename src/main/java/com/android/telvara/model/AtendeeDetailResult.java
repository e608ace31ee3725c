/*
 * Response wrapper pairing a list of AttendeeDetail with an ErroInfo. Neither field is
 * initialized, so either can be null.
 */
package com.android.telvara.model;

import java.util.ArrayList;

public class AtendeeDetailResult {
	private ArrayList<AttendeeDetail> data;
	private ErroInfo error;
	public ArrayList<AttendeeDetail> getData() {
		return data;
	}
	public ErroInfo getError() {
		return error;
	}
	public void setData(ArrayList<AttendeeDetail> data) {
		this.data = data;
	}
	public void setError(ErroInfo error) {
		this.error = error;
	}
	
	
}
