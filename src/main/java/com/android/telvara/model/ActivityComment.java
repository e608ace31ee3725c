/*
 * Serializable comment record whose fields are written through setters and read through getters.
 * getCreated_at formats the stored seconds as display text instead of returning the number.
 * getAlbums creates an empty list on first access. Five extra setters at the end write fields that
 * already have setters, under other names.
 */
package com.android.telvara.model;

import com.android.tataufo.model.ActivityAlbumInfo;

import com.dorrotro.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ActivityComment implements Serializable {
	/**
	 * sex reads as 1 when it was never set.
	 */
	private int sex=1;
	private long pk;
	private long created_by_id;
	private String username;
	private String created_by_name;
	private String body;
	private String ancestor_body;
	private String ancestor_id;
	/**
	 * Holds seconds; getCreated_at multiplies by 1000 before formatting. No getter returns the raw
	 * value.
	 */
	private long created_at;
	private long activity_id;
	private String avatar;
	private String reply_to;
	private ArrayList<ActivityAlbumInfo> albums;
	public long getActivity_id() {
		return activity_id;
	}
	public ArrayList<ActivityAlbumInfo> getAlbums() {
		// A null list is replaced by an empty one, which is stored, so the result is never null
		// and callers can add to it. setAlbums(null) returns the field to this state.
		if(albums==null){
			albums=new ArrayList<ActivityAlbumInfo>();
		}
		return albums;
	}
	public String getAncestor_body() {
		return ancestor_body;
	}
	public String getAncestor_id() {
		return ancestor_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBody() {
		return body;
	}
	public String getCreated_at() {
		// Converts seconds to a Date in milliseconds before formatting; for example, 90 becomes
		// 90000 ms, which getSmartTimeText then turns into text.
		Date date=new Date(created_at*1000L);
		return StringUtils.getSmartTimeText(date);
	}
	public long getCreated_by_id() {
		return created_by_id;
	}
	public String getCreated_by_name() {
		return created_by_name;
	}
	public long getPk() {
		return pk;
	}
	
	public String getReply_to() {
		return reply_to;
	}
	public int getSex() {
		return sex;
	}
	public String getUsername() {
		return username;
	}
	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}
	public void setAlbums(ArrayList<ActivityAlbumInfo> albums) {
		this.albums = albums;
	}
	public void setAncestor_body(String ancestor_body) {
		this.ancestor_body = ancestor_body;
	}
	public void setAncestor_id(String ancestor_id) {
		this.ancestor_id = ancestor_id;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
	public void setCreated_by_id(long created_by_id) {
		this.created_by_id = created_by_id;
	}
	public void setCreated_by_name(String created_by_name) {
		this.created_by_name = created_by_name;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public void setReply_to(String reply_to) {
		this.reply_to = reply_to;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	// The comment list of the event page names some fields differently; these set the same ones.
	public void setPost(String post) {
		// Writes the same field that setBody writes, so whichever setter runs last wins.
		this.body = post;
	}

	public void setTimestamp(long timestamp) {
		// Stores seconds in the field that getCreated_at formats.
		this.created_at = timestamp;
	}

	public void setCreated_by_avatar(String avatar) {
		this.avatar = avatar;
	}

	public void setReplyTo(int replyTo) {
		// The numeric id is stored as text, so 42 becomes "42" in ancestor_id.
		this.ancestor_id = String.valueOf(replyTo);
	}

	public void setReplyName(String replyName) {
		// Writes the same field as setReply_to.
		this.reply_to = replyName;
	}
}
