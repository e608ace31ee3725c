/*
 * Serializable wrapper for an array of FeedReply, null until setReplies; KEY_REPLIES holds
 * "replies", the same text as the field's name.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class FeedReplies implements Serializable
{

	private static final long serialVersionUID = 1L;

	private FeedReply[] replies;
	
	public final static String KEY_REPLIES = "replies";
	
	public FeedReplies() {
	}

	public FeedReply[] getReplies() {
		return replies;
	}
	public void setReplies(FeedReply[] replies) {
		this.replies = replies;
	}

	
}
