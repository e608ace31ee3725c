/*
 * Serializable wrapper around a single list of ContryModel entries; getList returns the stored
 * reference itself, or null before setList is called.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ContryModel> list;

	public ArrayList<ContryModel> getList() {
		return list;
	}

	public void setList(ArrayList<ContryModel> list) {
		this.list = list;
	}
	

}
