/*
 * Serializable wrapper for an ArrayList of LikeUserInfo; the list is null until setData, and
 * getData returns the stored list itself.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeMemberInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<LikeUserInfo> data;

	public LikeMemberInfos() {
		
	}
	
	public ArrayList<LikeUserInfo> getData()
	{
		return data;
	}

	public void setData(ArrayList<LikeUserInfo> data)
	{
		this.data = data;
	}


}
