/*
 * Holds one discussion thread row: author, title, forum and topic names, counts, body and photo,
 * plus a second set of thread fields such as subject, content, reply count and reply messages. A
 * constructor fills the first set in one call, and the rest are filled through setters.
 * getLast_modified_time returns formatted text, not the stored seconds, while last_replied_time
 * and time come back as raw longs with no conversion. Java serialization writes every
 * non-transient field, including each element of array.
 */
package com.android.telvara.model;

import com.android.tataufo.model.Replymessage;

import com.dorrotro.android.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class Discussion1 implements Serializable {

	/**
	 * Fixing the serial version keeps streams written earlier readable while the class stays
	 * compatible, because Java otherwise computes the version from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String body;
	private long created_by_id;
	private String created_by_name;
	/**
	 * Starts at 1, so a discussion built with the no-argument constructor reads 1 until
	 * setCreated_by_sex runs.
	 */
	private int created_by_sex = 1;
	private String flag;
	private long last_modified_time;
	private int num_likes;
	private int num_posts;
	private long pk;
	private String title;
	private String topic_name;
	private String forum_name;
	private String photoURL;
	private int hasPicture;
	
	public Discussion1() {
		super();
	}
	/**
	 * Argument order differs from field order: flag comes before created_by_name, and forum_name
	 * before last_modified_time and topic_name. Callers must pass values in exactly this order,
	 * since several adjacent parameters share a type. Fields not listed here, such as hasPicture,
	 * success and subject, keep their defaults.
	 */
	public Discussion1(long pk, long created_by_id, String flag,
			String created_by_name, String title, String forum_name,
			long last_modified_time, String topic_name, int num_likes,
			int num_posts, String body, String photoURL, int created_by_sex) {
		super();
		this.pk = pk;
		this.created_by_id = created_by_id;
		this.flag = flag;
		this.created_by_name = created_by_name;
		this.title = title;
		this.forum_name = forum_name;
		this.last_modified_time = last_modified_time;
		this.topic_name = topic_name;
		this.num_likes = num_likes;
		this.num_posts = num_posts;
		this.body = body;
		this.photoURL = photoURL;
		this.created_by_sex = created_by_sex;
	}

	public String getBody() {
		return body;
	}

	public long getCreated_by_id() {
		return created_by_id;
	}

	public String getCreated_by_name() {
		return created_by_name;
	}


	public int getCreated_by_sex() {
		return created_by_sex;
	}

	public String getFlag() {
		return flag;
	}

	public String getForum_name() {
		return forum_name;
	}

	public int getHasPicture() {
		return hasPicture;
	}

	/**
	 * Multiplies seconds by 1000 to get the milliseconds Date expects; for example 60 becomes new
	 * Date(60000), which is then formatted, so the raw value cannot be read back.
	 */
	public String getLast_modified_time() {
		return StringUtils.getSmartTimeText(new Date(last_modified_time*1000));
	}

	public int getNum_likes() {
		return num_likes;
	}

	public int getNum_posts() {
		return num_posts;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public long getPk() {
		return pk;
	}

	public String getTitle() {
		return title;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreated_by_id(long created_by_id) {
		this.created_by_id = created_by_id;
	}

	public void setCreated_by_name(String created_by_name) {
		this.created_by_name = created_by_name;
	}

	public void setCreated_by_sex(int created_by_sex) {
		this.created_by_sex = created_by_sex;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public void setHasPicture(int hasPicture) {
		this.hasPicture = hasPicture;
	}

	public void setLast_modified_time(long last_modified_time) {
		this.last_modified_time = last_modified_time;
	}

	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}

	public void setNum_posts(int num_posts) {
		this.num_posts = num_posts;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public void setPk(long pk) {
		this.pk = pk;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}
	

	private boolean success;

	/**
	 * Named getSuccess rather than isSuccess; it reads false until setSuccess(true).
	 */
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	private String author;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	private String avatar_url;

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	private long last_replied_time;

	public long getLast_replied_time() {
		return last_replied_time;
	}

	public void setLast_replied_time(long last_replied_time) {
		this.last_replied_time = last_replied_time;
	}
	/**
	 * A count of replies held as a long, unlike Comment1, where replies is a list of reply
	 * objects.
	 */
	private long replies;

	public long getReplies() {
		return replies;
	}

	public void setReplies(long replies) {
		this.replies = replies;
	}
	private String subject;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	private long threadId;

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}
	/**
	 * Returned raw with no conversion, unlike last_modified_time, so callers must format it
	 * themselves.
	 */
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	private String pv;

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}
	private Replymessage[] array;

	public Replymessage[] getArray() {
		return array;
	}

	public void setArray(Replymessage[] array) {
		this.array = array;
	}

	/** 3 for a row that is a link (getLink) rather than a thread. */
	private int operation;
	private String link;

	/**
	 * operation and link have getters but no setters, so plain Java callers see 0 and null unless
	 * something writes the private fields directly.
	 */
	public int getOperation() {
		return operation;
	}

	public String getLink() {
		return link;
	}
}
