/*
 * Holds a result string, an avatar and two arrays of ActivityFriend, match and other. Because it
 * is Serializable, serializing it also writes each element of both arrays.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class FriendResult implements Serializable{
	private String result;
	private String avatar;
	private ActivityFriend[] match;
	private ActivityFriend[] other;
	
	public String getAvatar() {
		return avatar;
	}

	public ActivityFriend[] getMatch() {
		return match;
	}

	public ActivityFriend[] getOther() {
		return other;
	}

	public String getResult() {
		return result;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMatch(ActivityFriend[] match) {
		this.match = match;
	}

	public void setOther(ActivityFriend[] other) {
		this.other = other;
	}

	public void setResult(String result) {
		this.result = result;
	}

	
}
