package com.android.tataufo.model;

import com.android.telvara.model.FriendManageItem;

import java.util.ArrayList;

/** The friend list answer: result "ok" with the friends in data, or errinfo. */
public class FriendManageResult {
	private String result;
	private String errinfo;
	private ArrayList<FriendManageItem> data;

	public boolean isSuccess() {
		return "ok".equals(result);
	}

	public String getMessage() {
		return errinfo;
	}

	public ArrayList<FriendManageItem> getData() {
		return data;
	}
}
