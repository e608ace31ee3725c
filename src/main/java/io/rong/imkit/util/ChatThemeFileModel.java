/*
 * Gson target for the chat theme asset: a few top-level text fields and a data array of schemes.
 * In the shown code, ChatTheme.init reads only getData, and the metadata fields are carried along
 * unused. Field names must match the JSON keys.
 */
package io.rong.imkit.util;

import io.rong.imkit.model.ChatBgSchemeItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: ChatThemeFileModel
 * @Description:asset下的聊天背景主题文件的文件结构 
 * 
 */
public class ChatThemeFileModel implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String name;
	private String author;
	private String version;
	private String valid;
	private String last_modified_date;
	/**
	 * Stays null when the JSON has no data key; ChatTheme.init then fails on size() and logs the
	 * error.
	 */
	private ArrayList<ChatBgSchemeItem> data;
	
	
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
