/*
 * Groups an avatar string, a result string and an array of FriendInfo entries from the telvara
 * model package; the array is stored and returned as given, with no copy.
 */
package com.android.tataufo.model;

import com.android.telvara.model.FriendInfo;

public class MyFriends {

	private String avatar;
	private FriendInfo[] info;
	private String result;

	public String getAvatar() {
		return avatar;
	}

	public FriendInfo[] getInfo() {
		return info;
	}

	public String getResult() {
		return result;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setInfo(FriendInfo[] info) {
		this.info = info;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
