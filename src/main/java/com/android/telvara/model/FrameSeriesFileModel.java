/*
 * Shape that Gson fills from the preset frame JSON read by FrameSeries.init: the list of ShopFrame
 * entries under data, plus author, name, version, validity and last-modified strings. FrameSeries
 * reads only getData; the other fields have plain getters and setters.
 */
package com.android.telvara.model;

import com.android.tataufo.model.ShopFrame;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameSeriesFileModel  implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String author;
	/**
	 * Becomes FrameSeries' scheme list; Gson leaves it null if the JSON has no data field.
	 */
	private ArrayList<ShopFrame> data;
	private String last_modified_date;
	private String name;
	private String valid;
	private String version;
	public String getAuthor() {
		return author;
	}
	public ArrayList<ShopFrame> getData() {
		return data;
	}
	public String getLast_modified_date() {
		return last_modified_date;
	}
	public String getName() {
		return name;
	}
	public String getValid() {
		return valid;
	}
	public String getVersion() {
		return version;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setData(ArrayList<ShopFrame> data) {
		this.data = data;
	}
	public void setLast_modified_date(String last_modified_date) {
		this.last_modified_date = last_modified_date;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	


}
