/*
 * Serializable pair of a user id and a theme id with no chat target, unlike ChatBgItem, which also
 * carries a target id.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class ChatBgGlobalItem implements Serializable{
	private static final long serialVersionUID = 1L;
    private long user_id;
    private int theme_id;
    public ChatBgGlobalItem( long user_id , int theme_id){
    	this.user_id = user_id;
    	this.theme_id = theme_id;
    }
	public int getTheme_id() {
		return theme_id;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
    
}
