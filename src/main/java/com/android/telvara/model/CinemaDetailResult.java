/*
 * Pairs an action string with an array of CinemaDetail; both are null until set.
 */
package com.android.telvara.model;

import com.android.tataufo.model.CinemaDetail;

public class CinemaDetailResult {
	private String action;
    private CinemaDetail[] cinemas;
    
	public String getAction() {
		return action;
	}
	public CinemaDetail[] getCinemas() {
		return cinemas;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setCinemas(CinemaDetail[] cinemas) {
		this.cinemas = cinemas;
	}
}
