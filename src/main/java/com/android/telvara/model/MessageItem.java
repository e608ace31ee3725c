/*
 * Mutable record of one chat message: sender and receiver ids, a group id with an optional
 * ChatGroup object, content, a date, a type code, and read, local and send-status flags. It also
 * carries an unread count and a message id string. The FIELD_ constants give string names for the
 * stored fields, with "message" as the table name. Nothing here ties them to the getters, so a
 * renamed field must be updated in both places.
 */
package com.android.telvara.model;

/**
 * 
 * @ClassName: MessageItem
 * @Description: 信息记录类
 * 
 */
public class MessageItem {
	public static final String FIELD_ID = "id";
	public static final String FIELD_TABLE_NAME = "message";
	public static final String FIELD_TO_USER_ID = "to_user_id";
	public static final String FIELD_FROM_USER_ID = "from_user_id";
	public static final String FIELD_GROUP_ID = "group_id";
	public static final String FIELD_IS_LOCAL = "is_local"; // 是否本地创建
	public static final String FIELD_SEND_SUCCESS = "send_success";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_DATE = "send_date";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_HAVE_READ = "have_read";

	/**
	 * Paired with FIELD_ID; stays 0 until setId is called.
	 */
	private int id;
	private long toUserId;
	private long fromUserId;
	private long groupId;
	private boolean isLocal;
	/**
	 * Defaults to true, so a new item counts as sent until setSendSuccess(false) is called.
	 */
	private boolean sendSuccess = true;
	private String content;
	/**
	 * The raw long passed to setDate, returned unchanged; no unit conversion happens here.
	 */
	private long date;
	private int type;
	private boolean haveRead;
	/**
	 * Set separately from groupId; setting one does not update the other.
	 */
	private ChatGroup group;
	/**
	 * Starts at 0 and is changed only by setUnReadNumber; nothing here counts messages.
	 */
	private int unReadNumber = 0;
	/**
	 * Starts as an empty string rather than null, so getMessageId returns null only if null is set
	 * explicitly.
	 */
	private String messageId = "";

	public String getContent() {
		return content;
	}

	public long getDate() {
		return date;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public ChatGroup getGroup() {
		return group;
	}

	public long getGroupId() {
		return groupId;
	}

	public int getId() {
		return id;
	}

	public String getMessageId() {
		return messageId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public int getType() {
		return type;
	}

	public int getUnReadNumber() {
		return unReadNumber;
	}

	public boolean isHaveRead() {
		return haveRead;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setGroup(ChatGroup group) {
		this.group = group;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnReadNumber(int unReadNumber) {
		this.unReadNumber = unReadNumber;
	}
}
