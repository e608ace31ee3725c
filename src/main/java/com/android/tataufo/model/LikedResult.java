/*
 * Carries a single flag telling whether a form was saved.
 */
package com.android.tataufo.model;

public class LikedResult {
	private boolean FormSaved;

	public boolean isFormSaved() {
		return FormSaved;
	}

	public void setFormSaved(boolean formSaved) {
		FormSaved = formSaved;
	}
}
