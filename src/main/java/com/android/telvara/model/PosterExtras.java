/*
 * Serializable wrapper holding the list of PosterExtra links, null until setExtras is called.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PosterExtras implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<PosterExtra> extras;
	public ArrayList<PosterExtra> getExtras() {
		return extras;
	}
	public void setExtras(ArrayList<PosterExtra> extras) {
		this.extras = extras;
	}
}
