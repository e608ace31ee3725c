/*
 * Holds one comment in a thread as plain fields behind getters and setters, with a list of replies
 * of the same type, so a comment and its replies form a tree. Most getters hand back the stored
 * value unchanged. getPosted_at instead turns the stored seconds into display text, so the raw
 * timestamp cannot be read back through a getter. Java serialization writes every non-transient
 * field, so image, imageset and each reply in replies are written along with the comment.
 */
package com.android.telvara.model;

import com.android.tataufo.model.Image;
import com.android.tataufo.model.ImageInfo;

import com.dorrotro.android.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Comment1 implements Serializable{
	private String ancestor_body;
	private String ancestor_id;
	private String body;
	private Image image;
	private ImageInfo[] imageset;

	private int num_likes;
	private String photoURL;
	private long pk;
	private long posted_at;
	private long posted_by_id;
	private String posted_by_name;
	private List<Comment1> replies; //回复列表
	private int reply;
	private String reply_to;
	private long thread_id;
	/**
	 * items, start and reply_load_length start at -1, so an object whose setters were never called
	 * reads -1 here rather than the 0 an unset int would give.
	 */
	private int items = -1;
	private int start = -1;
	private int reply_load_length = -1;
	/**
	 * Starts at 1, not 0, so a comment whose sex was never set reads 1.
	 */
	private int posted_by_sex = 1;
	private boolean user_liked;
	
	public String getAncestor_body() {
		return ancestor_body;
	}

	public String getAncestor_id() {
		return ancestor_id;
	}
	public String getBody() {
		return body;
	}
	public Image getImage() {
		return image;
	}
	public ImageInfo[] getImageset() {
		return imageset;
	}
	public int getItems() {
		return items;
	}
	public int getNum_likes() {
		return num_likes;
	}
	public String getPhotoURL() {
		return photoURL;
	}
	public long getPk() {
		return pk;
	}
	/**
	 * Multiplies the stored seconds by 1000 to get milliseconds before building the Date, since
	 * Date counts milliseconds; for example 1500 becomes new Date(1500000), which is then
	 * formatted as text.
	 */
	public String getPosted_at() {
		return StringUtils.getSmartTimeText(new Date(posted_at*1000));
	}
	/**
	 * Boxes the primitive long field, so the result is never null even though the return type
	 * allows it.
	 */
	public Long getPosted_by_id() {
		return posted_by_id;
	}
	public String getPosted_by_name() {
		return posted_by_name;
	}
	public int getPosted_by_sex() {
		return posted_by_sex;
	}
	public List<Comment1> getReplies() {
		return replies;
	}
	public int getReply() {
		return reply;
	}
	public int getReply_load_length() {
		return reply_load_length;
	}
	public String getReply_to() {
		return reply_to;
	}
	public int getStart() {
		return start;
	}
	public long getThread_id() {
		return thread_id;
	}
	public boolean isUser_liked() {
		return user_liked;
	}
	public void setAncestor_body(String ancestor_body) {
		this.ancestor_body = ancestor_body;
	}
	public void setAncestor_id(String ancestor_id) {
		this.ancestor_id = ancestor_id;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public void setImageset(ImageInfo[] imageset) {
		this.imageset = imageset;
	}
	public void setItems(int items) {
		this.items = items;
	}
	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}
	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	/**
	 * Takes raw seconds, while getPosted_at returns formatted text, so a value set here cannot be
	 * read back as a number.
	 */
	public void setPosted_at(long posted_at) {
		this.posted_at = posted_at;
	}
	public void setPosted_by_id(long posted_by_id) {
		this.posted_by_id = posted_by_id;
	}
	public void setPosted_by_name(String posted_by_name) {
		this.posted_by_name = posted_by_name;
	}
	public void setPosted_by_sex(int posted_by_sex) {
		this.posted_by_sex = posted_by_sex;
	}
	public void setReplies(List<Comment1> replies) {
		this.replies = replies;
	}
	public void setReply(int reply) {
		this.reply = reply;
	}
	public void setReply_load_length(int reply_load_length) {
		this.reply_load_length = reply_load_length;
	}
	public void setReply_to(String reply_to) {
		this.reply_to = reply_to;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setThread_id(long thread_id) {
		this.thread_id = thread_id;
	}
	public void setUser_liked(boolean user_liked) {
		this.user_liked = user_liked;
	}
	

}
