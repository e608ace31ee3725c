/*
 * Search reply holding a success flag and an array of Universities, with plain accessors.
 */
package com.android.telvara.model;

import com.android.tataufo.model.Universities;

public class SearchSchools {
	private boolean success;
	private Universities[] universities;
	public boolean getSuccess() {
		return success;
	}

	public Universities[] getUniversities() {
		return universities;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setUniversities(Universities[] universities) {
		this.universities = universities;
	}
}
