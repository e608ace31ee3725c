/*
 * Holds one event's details: title, poster, times, place, counts, owner, body, attendees and
 * albums. It extends EventInfo and is Serializable. getActivitiers, getAlbums and getOwnner create
 * an empty value on first call when the field is null and store it, so they never return null, and
 * repeated calls return the same object. getCreated_at returns formatted text, while begin_time
 * comes back as a raw long.
 */
package com.android.telvara.model;

import com.android.tataufo.model.ActivityAlbumInfo;

import com.dorrotro.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EventDetail extends com.android.tataufo.model.EventInfo implements Serializable{
	
	/**
	 * A fixed serial version lets streams stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long pk;
	private String title;
	private String poster;
	private long begin_time;
	private String detail_place;
	private String geo;
	private int num_likes;
	private int num_posts;
	private int status;
	private int num_limit;
	private String activity_address;
	private AttendeeDetail owner;
	private String body;
	private ArrayList<Object> activitiers;
	private ArrayList<ActivityAlbumInfo> albums;
	/**
	 * 0 until setHasload runs; nothing in this class changes it otherwise.
	 */
	private int hasload=0;
	private long created_at;
	private String category;
	private String city;
	
	/**
	 * Creates and stores an empty list when the field is null, so callers can add to the result
	 * directly. Calling setActivitiers(null) makes the next call create a fresh list.
	 */
	public ArrayList<Object> getActivitiers() {
		if(activitiers==null)
			activitiers= new ArrayList<Object>();
		return activitiers;
	}
	public String getActivity_address() {
		return activity_address;
	}
	public ArrayList<ActivityAlbumInfo> getAlbums() {
		if(albums==null)
		   albums= new ArrayList<ActivityAlbumInfo>();
		return albums;
	}
	public long getBegin_time() {
		return begin_time;
	}
	public String getBody() {
		return body;
	}
	public String getCategory() {
		return category;
	}
	public String getCity() {
		return city;
	}
	/**
	 * Multiplies seconds by 1000 for Date's milliseconds; for example 3600 becomes new
	 * Date(3600000), which is then formatted as text.
	 */
	public String getCreated_at() {
		return StringUtils.getSmartTimeText(new Date(created_at*1000));
	}
	public String getDetail_place() {
		return detail_place;
	}
	public String getGeo() {
		return geo;
	}
	public int getHasload() {
		return hasload;
	}
	public int getNum_likes() {
		return num_likes;
	}
	public int getNum_limit() {
		return num_limit;
	}
	public int getNum_posts() {
		return num_posts;
	}
	/**
	 * Creates and stores a default AttendeeDetail when none is set, so callers get an empty owner
	 * rather than null.
	 */
	public AttendeeDetail getOwnner() {
		if(owner==null)
		     owner=new AttendeeDetail();
		return owner;
	}
	public long getPk() {
		return pk;
	}
	public String getPoster() {
		return poster;
	}
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public void setActivitiers(ArrayList<Object> activitiers) {
		this.activitiers = activitiers;
	}
	public void setActivity_address(String activity_address) {
		this.activity_address = activity_address;
	}
	public void setAlbums(ArrayList<ActivityAlbumInfo> albums) {
		this.albums = albums;
	}
	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
	public void setDetail_place(String detail_place) {
		this.detail_place = detail_place;
	}
	public void setGeo(String geo) {
		this.geo = geo;
	}
	public void setHasload(int hasload) {
		this.hasload = hasload;
	}
	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}
	public void setNum_limit(int num_limit) {
		this.num_limit = num_limit;
	}
	
	public void setNum_posts(int num_posts) {
		this.num_posts = num_posts;
	}
	public void setOwnner(AttendeeDetail owner) {
		this.owner = owner;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
