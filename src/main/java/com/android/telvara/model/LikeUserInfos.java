/*
 * Serializable wrapper for a LikeUserInfo array, null until setLikes; KEY_LIKES holds "likes", the
 * same text as the field's name.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class LikeUserInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private LikeUserInfo[] likes;
	
	public final static String KEY_LIKES = "likes";
	
	public LikeUserInfos() {
	}
	
	public LikeUserInfo[] getLikes() {
		return likes;
	}

	public void setLikes(LikeUserInfo[] likes) {
		this.likes = likes;
	}


}
