/*
 * Serializable wrapper around a single Association, exposed through a getter and a setter.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class AssociationDetailState implements Serializable{
	private static final long serialVersionUID = 1L;
	private Association associationInfo;

	public Association getAssociationInfo() {
		return associationInfo;
	}

	public void setAssociationInfo(Association associationInfo) {
		this.associationInfo = associationInfo;
	}
	
}
