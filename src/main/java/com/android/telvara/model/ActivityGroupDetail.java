/*
 * Serializable activity record. The long constructor rebuilds three fields (the participant list,
 * the owner and the albums) by Java-deserializing byte arrays and falls back to empty objects when
 * a decode fails; it copies every other value as given. getActivitiers, getAlbums and getOwnner
 * create missing values on demand, while getOwner can return null. getCreated_at formats the
 * stored seconds as display text.
 */
package com.android.telvara.model;

import com.android.tataufo.model.ActivityAlbumInfo;

import com.dorrotro.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ActivityGroupDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private long pk;
	private String category;
	private String body;
	/**
	 * The element type is Object, and the constructor casts the decoded list without checking its
	 * elements.
	 */
	private ArrayList<Object> activitiers;
	
	private String title;
	private String poster;
	private long created_at;
	private String city;
	private int num_limit;
	private int num_likes;
	private int num_posts;
	private long begin_time;
	private AttendeeDetail owner;
	private ArrayList<ActivityAlbumInfo> albums;
	private String geo;
	private int background;
	public ArrayList<Object> getActivitiers() {
		// A null list is replaced by a new empty list, which is stored, so the result is never
		// null.
		if(activitiers==null){
			activitiers=new ArrayList<Object>();
		}
		return activitiers;
	}
	public ArrayList<ActivityAlbumInfo> getAlbums() {
		if(albums==null){
			albums=new ArrayList<ActivityAlbumInfo>();
		}
		return albums;
	}
	public String getActivity_address() {
		return activity_address;
	}
	public void setActivitiers(ArrayList<Object> activitiers) {
		this.activitiers = activitiers;
	}
	private String activity_address;
	/**
	 * hasload is set only through setHasload; neither constructor touches it, so it starts at 0.
	 */
	private int hasload;
	
	private long lastTime = 0;//最后消息时间
	public ActivityGroupDetail() {
		super();
	}
	
	/**
	 * Each byte array must hold a Java-serialized object of the expected type: an ArrayList for
	 * activitiers and albums, an AttendeeDetail for owner. The comment argument is stored as body.
	 * unRead and hasload are not set here and stay 0.
	 */
	public ActivityGroupDetail(long pk, String category, String comment,
			byte[] activitiers, String title, String poster, long created_at,
			String city, int num_limit, int num_likes, int num_posts,
			long begin_time, byte[] owner, byte[] albums, String geo,
			String activity_address, long lastTime, String lastTxt,int background) {
		super();
		this.pk = pk;
		this.category = category;
		this.body = comment;
		this.title = title;
		// Each blob is decoded in its own try, so one bad blob does not affect the others. A null
		// array makes ByteArrayInputStream throw NullPointerException; catch Exception handles it
		// and the empty default is used.
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(activitiers));
			// Unchecked cast. A blob holding another type throws ClassCastException, which is
			// caught the same way.
			this.activitiers = (ArrayList<Object>) ois.readObject();
		} catch (Exception e) {
			this.activitiers = new ArrayList<Object>();//创建失败，将对象置为new状态
			e.printStackTrace();
		}finally {
			try {
				// The stream stays null when its header could not be read, so close is skipped.
				// Errors from close are only printed.
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.title = title;
		this.poster = poster;
		this.created_at = created_at;
		this.city = city;
		this.num_limit = num_limit;
		this.num_likes = num_likes;
		this.num_posts = num_posts;
		this.begin_time = begin_time;
		ObjectInputStream ownerStream = null;
		try {
			ownerStream = new ObjectInputStream(new ByteArrayInputStream(owner));
			this.owner = (AttendeeDetail) ownerStream.readObject();
		} catch (Exception e) {
			// The fallback owner is a fresh AttendeeDetail with default fields: sex 1, id 0 and
			// null strings.
			this.owner = new AttendeeDetail();
			e.printStackTrace();
		}finally {
			try {
				if (ownerStream != null) {
					ownerStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ObjectInputStream albumsStream = null;
		try {
			albumsStream = new ObjectInputStream(new ByteArrayInputStream(albums));
			// Decoding albums follows the same pattern; on failure albums becomes an empty list,
			// never null.
			this.albums = (ArrayList<ActivityAlbumInfo>) albumsStream.readObject();
		} catch (Exception e) {
			this.albums = new ArrayList<ActivityAlbumInfo>();
			e.printStackTrace();
		}finally {
			try {
				if (albumsStream != null) {
					albumsStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.geo = geo;
		this.activity_address = activity_address;
		this.lastTime = lastTime;
		this.lastTxt = lastTxt;
		this.background=background;
	};
	
	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setNum_limit(int num_limit) {
		this.num_limit = num_limit;
	}

	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}

	public void setNum_posts(int num_posts) {
		this.num_posts = num_posts;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	/**
	 * Writes the same field as setOwner.
	 */
	public void setOwnner(AttendeeDetail owner) {
		this.owner = owner;
	}

	public void setAlbums(ArrayList<ActivityAlbumInfo> albums) {
		this.albums = albums;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	public void setActivity_address(String activity_address) {
		this.activity_address = activity_address;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setLastTxt(String lastTxt) {
		this.lastTxt = lastTxt;
	}

	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Set only through setUnRead, so it stays 0 after either constructor.
	 */
	private int unRead = 0;//未读条数
	private String lastTxt;//最后消息内容
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	

	public String getTitle() {
		return title;
	}
	public String getPoster() {
		return poster;
	}
	public String getCreated_at() {
		// Converts seconds to milliseconds; for example, created_at 60 becomes a Date at 60000 ms,
		// which getSmartTimeText turns into text.
		Date date=new Date(created_at*1000L);
		return StringUtils.getSmartTimeText(date);
	}
	public String getCity() {
		return city;
	}
	public int getNum_limit() {
		return num_limit;
	}
	public int getNum_likes() {
		return num_likes;
	}
	public int getNum_posts() {
		return num_posts;
	}
	
	public long getBegin_time() {
		// Returned raw, unlike created_at, which is formatted.
		return begin_time;
	}
	public void setOwner(AttendeeDetail owner) {
		this.owner = owner;
	}

	public AttendeeDetail getOwnner() {
		// A missing owner is replaced by a default AttendeeDetail and stored, so the result is
		// never null.
		if(owner==null){
			owner=new AttendeeDetail();
		}
		return owner;
	}
	
	public String getGeo() {
		return geo;
	}
	public void setHasload(int hasload) {
		this.hasload = hasload;
	}

	public int getHasload() {
		return hasload;
	}

	public long getPk() {
		return pk;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}

	public AttendeeDetail getOwner() {
		// Returns the raw field, which may be null when it was never set.
		return owner;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	
	public int getUnRead() {
		return unRead;
	}

	public String getLastTxt() {
		return lastTxt;
	}

}
