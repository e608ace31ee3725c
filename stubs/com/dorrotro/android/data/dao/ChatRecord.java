// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.dao.ChatRecord:
// the latest message of one chat, with the peer's profile fields.
package com.dorrotro.android.data.dao;

public class ChatRecord {
	private long id;
	private String username;
	private String nickname;
	private String avatar;
	private String album;
	private int sex;
	private int user_liked;
	private int user_attended;
	private String text;
	private long timestamp;
	private int unRead;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setUser_liked(int user_liked) {
		this.user_liked = user_liked;
	}

	public void setUser_attended(int user_attended) {
		this.user_attended = user_attended;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
}
