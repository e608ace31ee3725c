/*
 * Carries one boolean, FormSaved, which reads false until setFormSaved runs.
 */
package com.android.telvara.model;

public class DeleteResult {
	private boolean FormSaved;

	public boolean isFormSaved() {
		return FormSaved;
	}

	public void setFormSaved(boolean formSaved) {
		FormSaved = formSaved;
	}
	  

}
