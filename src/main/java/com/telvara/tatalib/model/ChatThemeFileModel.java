/*
 * Plain holder that Gson fills from the chat theme asset. Only data, the scheme list, is read by
 * ChatTheme; name, valid, version, last-modified date and author are kept as strings with matching
 * getters and setters.
 */
package com.telvara.tatalib.model;

import io.rong.imkit.model.ChatBgSchemeItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatThemeFileModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Gson binds JSON keys to field names as written, so renaming a field such as data or
	 * last_modified_date changes which key it reads.
	 */
	private ArrayList<ChatBgSchemeItem> data;
	private String valid;
	private String version;
	private String last_modified_date;
	private String author;

	public String getAuthor() {
		return author;
	}

	public ArrayList<ChatBgSchemeItem> getData() {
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

	public void setData(ArrayList<ChatBgSchemeItem> data) {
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
