/*
 * Serializable holder for a list of association categories, read and replaced whole through its
 * getter and setter.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociationCategories implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<AssociationCategory> category;

	public ArrayList<AssociationCategory> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<AssociationCategory> category) {
		this.category = category;
	}
}
