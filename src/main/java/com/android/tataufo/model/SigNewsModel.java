/*
 * Builds a Serializable view of one sig activity from a protobuf SigActivity. It gathers actor
 * details, like state and like users, replies, and counts. It also builds an ActionContext holding
 * the content, creation time, activity id and image addresses, and parses optional vote data from
 * a JSON string. The static getSigNewsModels maps an activity array into a list in order.
 * getCreateTime and getType re-derive their values from fixed positions in sigActivityId on every
 * call and overwrite the stored field, so values set through setCreateTime or setType are replaced
 * whenever the id parses.
 */
package com.android.tataufo.model;

import com.android.telvara.model.ActionContext;
import com.android.telvara.model.LikeUserInfo;

import com.api.proto.sig.SigProto;
import com.android.tataufo.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SigNewsModel
implements Serializable
{
	private static final long serialVersionUID = 1L;
	private long actorId;
	private String content;
	private ActionContext context;
	private long createTime;
	/**
	 * Kept as 1 for liked and 0 for not liked. isLike() tests for exactly 1, so any other number
	 * set through setIsLike(int) reads as not liked.
	 */
	private int isLike;
	private LikeUserInfo[] likes;
	private long rank;
	private ArrayList<SigNewsComment> replies;
	private String sigActivityId;
	private boolean top;
	private int totalLikeCount;
	private int totalReplyCount;
	private int type;
	private String userAvaurl;
	private String userConstellation;
	private String userName;
	private int userPermission;
	private int userSex;
	private String userUniversity;
	private String verb;
	private boolean voteAnonymous;
	private int voteEndtime;
	private String voteId;
	private String[] voteItems;
	private String voteLink;
	private String voteSubject;

	public SigNewsModel()
	{
	}

	public SigNewsModel(SigProto.SigActivity activity)
	{
		// Counter for the vote item loop below; it starts at 0 and is used only there.
		int i = 0;
		this.actorId = activity.actor.userId;
		this.userName = activity.actor.userName;
		if (activity.isLike)
			this.isLike = 1;
		else
			this.isLike = 0;
		this.userAvaurl = activity.actor.avatarUrl;
		this.sigActivityId = activity.activityId;
		this.userUniversity = activity.actor.university;
		this.top = activity.top;
		this.rank = activity.rank;
		this.userSex = activity.actor.sex;
		this.verb = activity.verb;
		// activity.replies must be non-null, because SigNewsComment's converter reads its length
		// without a check.
		this.replies = SigNewsComment.getSigNewsCommentsFromResponse(activity.replies);
		this.totalReplyCount = activity.totalReplyCount;
		this.totalLikeCount = activity.totalLikeCount;
		this.userConstellation = activity.actor.constellation;
		this.createTime = activity.createTime;
		this.userPermission = activity.actor.permission;
		this.likes = LikeUserInfo.getLikeUsersFromResponse(activity.likes);
		// The same content goes both into this model and into the ActionContext built next.
		setContent(activity.content);
		ActionContext actionContext = new ActionContext();
		actionContext.setContent(activity.content);
		actionContext.setEventDate(activity.createTime);
		actionContext.setEventId(activity.activityId);
		ArrayList<ImageUrl> imageUrls = new ArrayList<ImageUrl>();
		// activity.images must be non-null. Each image keeps only its url, wrapped in an ImageUrl,
		// in array order.
		for (int j = 0; j < activity.images.length; j++)
		{
			ImageUrl imageUrl = new ImageUrl();
			imageUrl.setUrl(activity.images[j].url);
			imageUrls.add(imageUrl);
		}
		actionContext.setImages(imageUrls);
		String voteJson = activity.voteJson;
		// Vote fields are filled only when CommonUtils.isNotEmpty accepts voteJson; otherwise they
		// stay null, false and 0.
		if (CommonUtils.isNotEmpty((CharSequence) voteJson))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(voteJson);
				this.voteSubject = jsonObject.getString("voteSubject");
				// the vote items arrive as a JSON array string, wrapped here to parse it as an object
				JSONArray jsonArray = new JSONObject("{\"voteItems\":" + jsonObject.getString("voteItems") + "}").getJSONArray("voteItems");
				int count = jsonArray.length();
				String[] items = new String[count];
				// Each array element must be an object with a title; a missing one throws and ends
				// the parse here.
				while (i < count)
				{
					items[i] = jsonArray.getJSONObject(i).getString("title");
					i++;
				}
				this.voteItems = items;
				this.voteAnonymous = jsonObject.getBoolean("voteAnonymous");
				this.voteId = jsonObject.getString("voteId");
				this.voteEndtime = jsonObject.getInt("voteEndtime");
				this.voteLink = jsonObject.getString("voteLink");
			}
			catch (Exception e)
			{
				// Any missing key or bad JSON lands here. Fields assigned before the failure keep
				// their values, for example voteSubject set but voteItems still null, and
				// construction continues.
				e.printStackTrace();
			}
		}
		// Set after the vote parse, so the context is stored whether or not that parse succeeded.
		this.context = actionContext;
	}

	public static ArrayList<SigNewsModel> getSigNewsModels(SigProto.SigActivity[] activities)
	{
		ArrayList<SigNewsModel> models = new ArrayList<SigNewsModel>();
		// Unlike the reply converter, a null array here gives an empty list instead of an
		// exception.
		if (activities != null)
			for (int i = 0; i < activities.length; i++)
				models.add(new SigNewsModel(activities[i]));
		return models;
	}

	public long getActorId()
	{
		return this.actorId;
	}

	public String getContent()
	{
		return this.content;
	}

	public ActionContext getContext()
	{
		return this.context;
	}

	public long getCreateTime()
	{
		if (this.sigActivityId != null)
		{
			try
			{
				// Takes the 13 characters at indexes 2 through 14 as a number; for an id beginning
				// "ab1234567890123" the result is 1234567890123. An id shorter than 15 characters,
				// or with non-digits at those positions, falls to the catch below.
				this.createTime = Long.parseLong(this.sigActivityId.substring(2, 15));
			}
			catch (Exception e)
			{
				// keep the stored value when the id holds no time
			}
		}
		return this.createTime;
	}

	public int getIsLike()
	{
		return this.isLike;
	}

	/**
	 * Returns the same array as getLikes; both names read and write the one likes field.
	 */
	public LikeUserInfo[] getLikeUserInfos()
	{
		return this.likes;
	}

	public LikeUserInfo[] getLikes()
	{
		return this.likes;
	}

	public long getRank()
	{
		return this.rank;
	}

	public ArrayList<SigNewsComment> getReplies()
	{
		return this.replies;
	}

	public String getSigActivityId()
	{
		return this.sigActivityId;
	}

	public int getTotalLikeCount()
	{
		return this.totalLikeCount;
	}

	public int getTotalReplyCount()
	{
		return this.totalReplyCount;
	}

	public int getType()
	{
		if (this.sigActivityId != null)
		{
			try
			{
				// Parses everything from index 24 to the end; an id of 25 characters ending in 7
				// gives type 7. An id of exactly 24 characters yields an empty string and a
				// NumberFormatException, so the stored value is kept.
				this.type = Integer.parseInt(this.sigActivityId.substring(24));
			}
			catch (Exception e)
			{
				// keep the stored value when the id holds no type
			}
		}
		return this.type;
	}

	public String getUserAvaurl()
	{
		return this.userAvaurl;
	}

	public String getUserConstellation()
	{
		return this.userConstellation;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public int getUserPermission()
	{
		return this.userPermission;
	}

	public int getUserSex()
	{
		return this.userSex;
	}

	public String getUserUniversity()
	{
		return this.userUniversity;
	}

	public String getVerb()
	{
		return this.verb;
	}

	public boolean getVoteAnonymous()
	{
		return this.voteAnonymous;
	}

	public int getVoteEndtime()
	{
		return this.voteEndtime;
	}

	public String getVoteId()
	{
		return this.voteId;
	}

	public String[] getVoteItems()
	{
		return this.voteItems;
	}

	public String getVoteLink()
	{
		return this.voteLink;
	}

	public String getVoteSubject()
	{
		return this.voteSubject;
	}

	public boolean isLike()
	{
		return this.isLike == 1;
	}

	public boolean isTop()
	{
		return this.top;
	}

	public void setActorId(long actorId)
	{
		this.actorId = actorId;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setContext(ActionContext context)
	{
		this.context = context;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public void setIsLike(int isLike)
	{
		this.isLike = isLike;
	}

	/**
	 * Maps true to 1 and false to 0, the same encoding the constructor uses.
	 */
	public void setIsLike(boolean liked)
	{
		if (liked)
			this.isLike = 1;
		else
			this.isLike = 0;
	}

	public void setLikeUserInfos(LikeUserInfo[] likes)
	{
		this.likes = likes;
	}

	public void setLikes(LikeUserInfo[] likes)
	{
		this.likes = likes;
	}

	public void setRank(long rank)
	{
		this.rank = rank;
	}

	public void setReplies(ArrayList<SigNewsComment> replies)
	{
		this.replies = replies;
	}

	public void setSigActivityId(String sigActivityId)
	{
		this.sigActivityId = sigActivityId;
	}

	public void setTop(boolean top)
	{
		this.top = top;
	}

	public void setTotalLikeCount(int totalLikeCount)
	{
		this.totalLikeCount = totalLikeCount;
	}

	public void setTotalReplyCount(int totalReplyCount)
	{
		this.totalReplyCount = totalReplyCount;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUserAvaurl(String userAvaurl)
	{
		this.userAvaurl = userAvaurl;
	}

	public void setUserConstellation(String userConstellation)
	{
		this.userConstellation = userConstellation;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setUserPermission(int userPermission)
	{
		this.userPermission = userPermission;
	}

	public void setUserSex(int userSex)
	{
		this.userSex = userSex;
	}

	public void setUserUniversity(String userUniversity)
	{
		this.userUniversity = userUniversity;
	}

	public void setVerb(String verb)
	{
		this.verb = verb;
	}

	public void setVoteAnonymous(boolean voteAnonymous)
	{
		this.voteAnonymous = voteAnonymous;
	}

	public void setVoteEndtime(int voteEndtime)
	{
		this.voteEndtime = voteEndtime;
	}

	public void setVoteId(String voteId)
	{
		this.voteId = voteId;
	}

	public void setVoteItems(String[] voteItems)
	{
		this.voteItems = voteItems;
	}

	public void setVoteLink(String voteLink)
	{
		this.voteLink = voteLink;
	}

	public void setVoteSubject(String voteSubject)
	{
		this.voteSubject = voteSubject;
	}
}
