/*
 * Holds one notification row: ids, sender details, an action, timing, read and direction flags,
 * optional thread and match data, a message and a selection flag. Three constructors fill
 * different subsets of fields, and whatever a constructor skips keeps its default: null for object
 * fields, 0 for ints, 1 for sex and false for isSelected. It implements Serializable, so every
 * field, including the boxed Long ids, is written and read with the object.
 */
package com.android.tataufo.model;

import java.io.Serializable;

public class NotificationInfo implements Serializable {

	/**
	 * Fixed version id; changing it stops older serialized NotificationInfo data from loading.
	 */
	private static final long serialVersionUID = 1L;
	private int id;// 事件ID
	/**
	 * No constructor sets headTitle; only setHeadTitle assigns it.
	 */
	private String headTitle;
	/**
	 * These Long ids may be null; unboxing a null one, as in long pk = getMessagePk(), throws a
	 * NullPointerException.
	 */
	private Long messagePk;// private message主ID
	private String senderPhotoURL;// 来源人头像
	private String senderNickname;// 来源人昵称
	private String senderAction;// 行为
	private String likeContent;// 点赞帖子的内容
	private Long sendTime;
	private Long matchID;// 用户配对ID
	private Long pairID;// 用户配对ID
	private int source;
	private int hasRead;//是否已读
	private int iscoming;
	private String senderRealname;// 来源人真实姓名
	private String threadTitle;//讨论标题
	private Long threadID;//讨论ID
	private Long userid;
	/**
	 * Starts at 1; only the two longer constructors and setSex change it.
	 */
	private int sex = 1;
	private String message;
	/**
	 * A boxed Boolean: setIsSelected(null) is accepted, and unboxing that value later throws a
	 * NullPointerException.
	 */
	private Boolean isSelected = false;
	
	/**
	 * Leaves every field at its default, for filling through setters.
	 */
	public NotificationInfo() {
		super();
	}


	/**
	 * Fills the thread fields but not likeContent, matchID, pairID, senderRealname or sex.
	 * threadId arrives as a primitive long and is boxed, so threadID is never null after this
	 * constructor.
	 */
	public NotificationInfo(int id, Long messagePk,
			String senderPhotoURL, String senderNickname, String senderAction,
			Long sendTime, int source, int hasRead, int iscoming, String threadTitle, long threadId, String message, Long userid){
		this.id = id;
		this.messagePk = messagePk;
		this.senderPhotoURL = senderPhotoURL;
		this.senderNickname = senderNickname;
		this.senderAction = senderAction;
		this.sendTime = sendTime;
		this.source = source;
		this.hasRead = hasRead;
		this.iscoming = iscoming;
		this.threadID = threadId;
		this.threadTitle = threadTitle;
		this.message = message;
		this.userid = userid;
	}
	
	/**
	 * Fills the match fields, realname and sex but leaves threadTitle and threadID null.
	 */
	public NotificationInfo(int id, Long messagePk,
			String senderPhotoURL, String senderNickname, String senderAction,
			String likeContent, Long sendTime, Long matchID, Long pairID, int source, int hasRead, int iscoming, String senderRealname, String message, Long userId,int sex) {
		super();
		this.id = id;
		this.messagePk = messagePk;
		this.senderPhotoURL = senderPhotoURL;
		this.senderNickname = senderNickname;
		this.senderAction = senderAction;
		this.likeContent = likeContent;
		this.sendTime = sendTime;
		this.matchID = matchID;
		this.pairID = pairID;
		this.source = source;
		this.hasRead = hasRead;
		this.iscoming = iscoming;
		this.senderRealname = senderRealname;
		this.message = message;
		this.userid = userId;
		this.sex = sex;
	}
	
	/**
	 * Does everything the previous constructor does and also sets threadTitle and threadID; only
	 * headTitle and isSelected stay at defaults.
	 */
	public NotificationInfo(int id, Long messagePk,
			String senderPhotoURL, String senderNickname, String senderAction,
			String likeContent, Long sendTime, Long matchID, Long pairID, int source, int hasRead, int iscoming, String senderRealname, String threadTitle, Long threadId, String message, Long userId,int sex) {
		super();
		this.id = id;
		this.messagePk = messagePk;
		this.senderPhotoURL = senderPhotoURL;
		this.senderNickname = senderNickname;
		this.senderAction = senderAction;
		this.likeContent = likeContent;
		this.sendTime = sendTime;
		this.matchID = matchID;
		this.pairID = pairID;
		this.source = source;
		this.hasRead = hasRead;
		this.iscoming = iscoming;
		this.senderRealname = senderRealname;
		this.threadTitle = threadTitle;
		this.threadID = threadId;
		this.message = message;
		this.userid = userId;
		this.sex = sex;
	}

	/**
	 * Read state is kept as an int as given; no method here restricts it to particular values.
	 */
	public int getHasRead() {
		return hasRead;
	}

	public String getHeadTitle() {
		return headTitle;
	}
	public int getId() {
		return id;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}


	public int getIscoming() {
		return iscoming;
	}

	public String getLikeContent() {
		return likeContent;
	}

	public Long getMatchID() {
		return matchID;
	}

	public String getMessage() {
		return message;
	}

	public Long getMessagePk() {
		return messagePk;
	}

	public Long getPairID() {
		return pairID;
	}

	/**
	 * Returns the boxed Long as stored, possibly null, with no unit conversion.
	 */
	public Long getSendTime() {
		return sendTime;
	}

	public String getSenderAction() {
		return senderAction;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public String getSenderPhotoURL() {
		return senderPhotoURL;
	}

	public String getSenderRealname() {
		return senderRealname;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * source is stored as given and is not interpreted anywhere in this class.
	 */
	public int getSource() {
		return source;
	}

	public Long getThreadID() {
		return threadID;
	}

	public String getThreadTitle() {
		return threadTitle;
	}
	public Long getUserid() {
		return userid;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	
	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}


	public void setId(int id) {
		this.id = id;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}


	public void setIscoming(int iscoming) {
		this.iscoming = iscoming;
	}

	public void setLikeContent(String likeContent) {
		this.likeContent = likeContent;
	}

	public void setMatchID(Long matchID) {
		this.matchID = matchID;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessagePk(Long messagePk) {
		this.messagePk = messagePk;
	}

	public void setPairID(Long pairID) {
		this.pairID = pairID;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public void setSenderAction(String senderAction) {
		this.senderAction = senderAction;
	}
	
	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public void setSenderPhotoURL(String senderPhotoURL) {
		this.senderPhotoURL = senderPhotoURL;
	}

	public void setSenderRealname(String senderRealname) {
		this.senderRealname = senderRealname;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public void setThreadID(Long threadID) {
		this.threadID = threadID;
	}

	public void setThreadTitle(String threadTitle) {
		this.threadTitle = threadTitle;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

}
