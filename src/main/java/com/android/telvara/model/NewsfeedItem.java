/*
 * Holds one news-feed entry: who acted, the activity id with its derived type and timestamp, and
 * event, sig, forum-thread, vote and poster fields, plus replies and likes. The activity id drives
 * the derived state: setActivity_id stores it and then calls setActivityType and setTime, in that
 * order. Three string setters (replies, associated replies, like users) take a raw JSON array.
 * Each wraps the array in a one-key object, lets Gson fill a small holder class, and stores null
 * when parsing fails. Everything else is plain getters and setters, and the class is Serializable
 * with a fixed serialVersionUID.
 */
package com.android.telvara.model;

import com.android.tataufo.model.UserTag;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.android.tataufo.util.LogUtils;
import com.android.tataufo.util.UserSession;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class NewsfeedItem implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Filled when the object is built, from UserSession.getUserId() turned into a string, so an
	 * item whose setActor_id is never called carries the current session user's id rather than
	 * null.
	 */
	private String actor_id = String.valueOf(UserSession.getUserId());
	private String activity_id;
	/**
	 * Stays -1 until setActivity_id runs; after that it holds whatever CommonUtils.getActivityType
	 * returns.
	 */
	private int activityType = -1;
	private String actorName;
	private String verb;
	private String status;
	private String eventTitle;
	private String eventURL;
	private String eventId;
	private String sigId;
	private String sigName;
	private String sigCategory;
	private String sigActivityId;
	private String avaURL = "";
	private String forumTitle;
	private String threadTitle;
	private String threadDesc;
	private long rank;
	private String object_id;
	private AssocReply[] assocReplies;
	private FeedReply[] replies;
	private int totalReplyCount;
	private LikeUserInfo[] likes;
	private ArrayList<String> eventImage;
	private int totalLikeCount;
	/**
	 * Zero until setActivity_id derives it through setTime, so getTimeStr on an item without an
	 * activity id formats the epoch instant.
	 */
	private long time;
	private boolean isLike;
	private ArrayList<String> threadImage;
	private String eventDesc;
	private String eventDate;
	private String eventBackImageURL;
	private String eventPlace;
	private String sigIconURL;	
	private String new_avater_url;
	private ArrayList<String> photo_url;
	/**
	 * This field, avatarurl, university and constellation start as empty strings, as avaURL above
	 * does, so an unset profile reads as "" rather than null; sex starts at -1, not the int
	 * default 0.
	 */
	private String username = "";
	private String avatarurl = "";
	private int sex = -1;
	private String university = "";
	private String constellation = "";
	private ArrayList<UserTag> new_tag;
	private int voteEndtime;
	private String voteId;
	private String voteSubject;
	private String[] voteItems;
	private String voteLink;
	private int voteAnonymous;
	private String eventPoster;
	
	private boolean top;
	/**
	 * Starts at -1 rather than 0, so a value never set differs from a permission of 0 passed to
	 * setPermission.
	 */
	private int permission = -1;
	public int getActivityType(){
		return activityType;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public String getActorName() {
		return actorName;
	}
	public String getActor_id() {
		return actor_id;
	}
	public AssocReply[] getAssocReplies() {
		return assocReplies;
	}
	public String getAvaURL() {
		return avaURL;
	}
	public String getAvatarurl() {
		return avatarurl;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getEventBackImageURL() {
		return eventBackImageURL;
	}
	public String getEventDate() {
		return eventDate;
	}
	public String getEventDesc() {
		return eventDesc;
	}
	public String getEventId() {
		return eventId;
	}
	public ArrayList<String> getEventImage() {
		return eventImage;
	}
	public String getEventPlace() {
		return eventPlace;
	}
	public String getEventPoster() {
		return eventPoster;
	}
	public String getEventTitle() {
		return eventTitle;
	}
	public String getEventURL() {
		return eventURL;
	}
	public String getForumTitle() {
		return forumTitle;
	}
	public LikeUserInfo[] getLikeUserInfos() {
		return likes;
	}
	public String getNew_avater_url() {
		return new_avater_url;
	}
	public ArrayList<UserTag> getNew_tag() {
		return new_tag;
	}
	public String getObject_id() {
		return object_id;
	}
	public int getPermission() {
		return permission;
	}
	public ArrayList<String> getPhoto_url() {
		return photo_url;
	}
	public long getRank() {
		return rank;
	}
	public FeedReply[] getReplies() {
		return replies;
	}
	public int getSex() {
		return sex;
	}
	public String getSigActivityId() {
		return sigActivityId;
	}
	public String getSigCategory() {
		return sigCategory;
	}
	public String getSigIconURL() {
		return sigIconURL;
	}
	public String getSigId() {
		return sigId;
	}
	public String getSigName() {
		return sigName;
	}
	public String getStatus() {
		return status;
	}
	public String getThreadDesc() {
		return threadDesc;
	}
	public ArrayList<String> getThreadImage() {
		return threadImage;
	}
	public String getThreadTitle() {
		return threadTitle;
	}
	public long getTime() {
		return time;
	}
	/**
	 * Builds a Date from the stored milliseconds on each call and leaves the text format to
	 * DateUtils.formatTime, so the result changes only when time does.
	 */
	public String getTimeStr(){
		return DateUtils.formatTime(new Date(time));
	}
	public boolean getTop() {
		return top;
	}
	public int getTotalLikeCount() {
		return totalLikeCount;
	}
	public int getTotalReplyCount() {
		return totalReplyCount;
	}
	public String getUniversity() {
		return university;
	}
	public String getUsername() {
		return username;
	}
	public String getVerb() {
		return verb;
	}
	public int getVoteAnonymous() {
		return voteAnonymous;
	}
	public int getVoteEndtime() {
		return voteEndtime;
	}
	public String getVoteId() {
		return voteId;
	}
	public String[] getVoteItems() {
		return voteItems;
	}
	public String getVoteLink() {
		return voteLink;
	}
	public String getVoteSubject() {
		return voteSubject;
	}
	public boolean isLike() {
		return isLike;
	}
	/**
	 * Reads the current activity_id and looks its type up against AppConfig.ACTIVITY_TYPES through
	 * CommonUtils; it takes no argument, so activity_id has to be set first, as setActivity_id
	 * does.
	 */
	public void setActivityType(){
		this.activityType = CommonUtils.getActivityType(this.activity_id, AppConfig.ACTIVITY_TYPES);
	}
	/**
	 * The id is stored first because both derived setters read the field. If setTime throws on a
	 * short or non-numeric id, activity_id and activityType have already changed while time keeps
	 * its old value.
	 */
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
		setActivityType();
		setTime();
	}
	public void setActorName(String actorName) {
		this.actorName = actorName;
	}
	public void setActor_id(String actor_id) {
		this.actor_id = actor_id;
	}
	/**
	 * The argument is a JSON array; wrapping it as an object whose only key is replies lets Gson
	 * fill the AssocReplies holder, so [] becomes {"replies":[]}. A null argument concatenates to
	 * {"replies":null}, which parses to a holder without replies instead of failing.
	 */
	public void setAssocReplies(String jsonStr) {
		String jsonString = "{\"replies\":"+jsonStr+"}";
		Gson gson = new Gson();
		AssocReplies assocReplies = null;
		try{
			assocReplies = gson.fromJson(jsonString, AssocReplies.class);
		}catch(Exception e){
			LogUtils.log("feedparse","JSON解析错误：AssocReplies 类");
			// JSON解析失败
			e.printStackTrace();
		}
		// A null holder here means parsing threw and was logged; the field is then cleared instead
		// of keeping an earlier value.
		if (assocReplies!=null)
			this.assocReplies = assocReplies.getReplies();
		else
			this.assocReplies = null;
	}
	public void setAssocReplies(AssocReply[] assocReplies) {
		this.assocReplies = assocReplies;
	}
	public void setAvaURL(String avaURL) {
		this.avaURL = avaURL;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public void setEventBackImageURL(String eventBackImageURL) {
		this.eventBackImageURL = eventBackImageURL;
	}
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public void setEventImage(ArrayList<String> eventImage) {
		this.eventImage = eventImage;
	}
	public void setEventPlace(String eventPlace) {
		this.eventPlace = eventPlace;
	}
	public void setEventPoster(String eventPoster) {
		this.eventPoster = eventPoster;
	}
	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}
	public void setEventURL(String eventURL) {
		this.eventURL = eventURL;
	}
	public void setForumTitle(String forumTitle) {
		this.forumTitle = forumTitle;
	}
	/**
	 * Any non-zero value counts as liked: 0 gives false, while 1, 2 or -1 all give true.
	 */
	public void setLike(int like){
		if (like == 0)
			isLike = false;
		else
			isLike = true;
	}
	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}
	/**
	 * Same wrapping as setAssocReplies, with the key likes so Gson fills the LikeUserInfos holder;
	 * a parse error is logged and leaves likes null, dropping any earlier array.
	 */
	public void setLikeUserInfos(String jsonStr) {
		String jsonString = "{\"likes\":"+jsonStr+"}";
		Gson gson = new Gson();
		LikeUserInfos likeUserInfos = null;
		try {
			likeUserInfos = gson.fromJson(jsonString, LikeUserInfos.class);
		}catch (Exception e) {
			LogUtils.log("feedparse","JSON解析错误：LikeUserInfo 类");
			// JSON解析失败
			e.printStackTrace();
		}
		if (likeUserInfos!=null)
			this.likes = likeUserInfos.getLikes();
		else
			this.likes = null;
	}
	public void setLikeUserInfos(LikeUserInfo[] likes) {
		this.likes = likes;
	}
	public void setNew_avater_url(String new_avater_url) {
		this.new_avater_url = new_avater_url;
	}
	public void setNew_tag(ArrayList<UserTag> new_tag) {
		this.new_tag = new_tag;
	}
	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	public void setPhoto_url(ArrayList<String> photo_url) {
		this.photo_url = photo_url;
	}
	public void setRank(long rank) {
		this.rank = rank;
	}
	/**
	 * Same wrapping as setAssocReplies, feeding Gson the FeedReplies holder; on any parse
	 * exception the error is logged and printed and replies becomes null.
	 */
	public void setReplies(String jsonStr) {
		String jsonString = "{\"replies\":"+jsonStr+"}";
		Gson gson = new Gson();
		FeedReplies feedReplies = null;
		try {
			feedReplies = gson.fromJson(jsonString, FeedReplies.class);
		}catch (Exception e) {
			// JSON解析失败
			LogUtils.log("feedparse","JSON解析错误：FeedReplies 类");
			e.printStackTrace();
		}
		if (feedReplies!=null)
			this.replies = feedReplies.getReplies();
		else
			this.replies = null;
	}
	public void setReplies(FeedReply[] replies) {
		this.replies = replies;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setSigActivityId(String sigActivityId) {
		this.sigActivityId = sigActivityId;
	}
	public void setSigCategory(String sigCategory) {
		this.sigCategory = sigCategory;
	}
	public void setSigIconURL(String sigIconURL) {
		this.sigIconURL = sigIconURL;
	}
	public void setSigId(String sigId) {
		this.sigId = sigId;
	}
	public void setSigName(String sigName) {
		this.sigName = sigName;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setThreadDesc(String threadDesc) {
		this.threadDesc = threadDesc;
	}
	public void setThreadImage(ArrayList<String> threadImage) {
		this.threadImage = threadImage;
	}
	public void setThreadTitle(String threadTitle) {
		this.threadTitle = threadTitle;
	}
	/**
	 * Requires activity_id to be non-null, at least 13 characters long, with a first 13 characters
	 * that parse as a long: substring throws for a shorter string and parseLong for non-digits.
	 * For example, an id beginning 1400000000000 yields time 1400000000000.
	 */
	public void setTime() {
		// the first 13 characters of the activity id are a millisecond timestamp
		this.time = Long.parseLong(activity_id.substring(0, 13));
	}
	/**
	 * Only the exact, case-sensitive string false clears the flag; "False", "0" or "" all set it
	 * to true, and a null argument throws NullPointerException from equals.
	 */
	public void setTop(String top) {
		if (top.equals("false"))
			this.top = false;
		else
			this.top = true;
	}
	public void setTotalLikeCount(int totalLikeCount) {
		this.totalLikeCount = totalLikeCount;
	}
	public void setTotalReplyCount(int totalReplyCount) {
		this.totalReplyCount = totalReplyCount;
	}
	public void setUniversity(String university) {
		this.university = university;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setVerb(String verb) {
		this.verb = verb;
	}
	public void setVoteAnonymous(int voteAnonymous) {
		this.voteAnonymous = voteAnonymous;
	}
	public void setVoteEndtime(int voteEndtime) {
		this.voteEndtime = voteEndtime;
	}
	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}
	public void setVoteItems(String[] voteItems) {
		this.voteItems = voteItems;
	}
	public void setVoteLink(String voteLink) {
		this.voteLink = voteLink;
	}
	public void setVoteSubject(String voteSubject) {
		this.voteSubject = voteSubject;
	}	
}
