/*
 * Turns the reply messages of a sig activity into Serializable comment objects. The constructor
 * copies the author fields and the optional target-user fields from one Reply. The static
 * converter maps a whole Reply array into a list in the same order. getTimeStamp is the only
 * accessor that does any work: it turns the stored seconds into a formatted date string.
 */
package com.android.tataufo.model;

import com.api.proto.sig.SigProto;
import com.android.tataufo.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SigNewsComment
implements Serializable
{
	private static final long serialVersionUID = -7924729438102593074L;
	private String content;
	private String replyId;
	private long timestamp;
	private String toAvaurl;
	private String toId;
	private String toName;
	private int toSex;
	private String userAvaurl;
	private String userConstellation;
	private long userId;
	private String userName;
	private int userSex;
	private String userUniversity;

	/**
	 * reply.user must be non-null, since its fields are read without a check; toUser is optional.
	 */
	public SigNewsComment(SigProto.SigActivity.Reply reply)
	{
		userName = reply.user.userName;
		// Without a target user the four to-fields keep their defaults, null and toSex 0. Callers
		// can test toName or toId for null to tell replies that have a target from those that
		// don't.
		if (reply.toUser != null)
		{
			toName = reply.toUser.userName;
			// Concatenation turns the numeric id into text; for example, 42 becomes "42".
			toId = reply.toUser.userId + "";
			toSex = reply.toUser.sex;
			toAvaurl = reply.toUser.avatarUrl;
		}
		content = reply.content;
		userAvaurl = reply.user.avatarUrl;
		timestamp = reply.timestamp;
		replyId = reply.replyId;
		userUniversity = reply.user.university;
		userSex = reply.user.sex;
		userConstellation = reply.user.constellation;
		userId = reply.user.userId;
	}

	/**
	 * A null array throws NullPointerException; an empty one gives an empty list.
	 */
	public static ArrayList<SigNewsComment> getSigNewsCommentsFromResponse(SigProto.SigActivity.Reply[] replies)
	{
		ArrayList<SigNewsComment> comments = new ArrayList<SigNewsComment>();
		for (int i = 0; i < replies.length; i++)
			comments.add(new SigNewsComment(replies[i]));
		return comments;
	}

	public String getContent()
	{
		return this.content;
	}

	public String getReplyId()
	{
		return this.replyId;
	}

	// timestamp is stored in seconds
	public String getTimeStamp()
	{
		// The long multiplier keeps the product in long arithmetic. For example, 60 seconds
		// becomes 60000 milliseconds for Date.
		return DateUtils.formatDate(new Date(1000L * this.timestamp));
	}

	public String getToAvaurl()
	{
		return this.toAvaurl;
	}

	public String getToId()
	{
		return this.toId;
	}

	public String getToName()
	{
		return this.toName;
	}

	public int getToSex()
	{
		return this.toSex;
	}

	public String getUserAvaurl()
	{
		return this.userAvaurl;
	}

	public String getUserConstellation()
	{
		return this.userConstellation;
	}

	public long getUserId()
	{
		return this.userId;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public int getUserSex()
	{
		return this.userSex;
	}

	public String getUserUniversity()
	{
		return this.userUniversity;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setReplyId(String replyId)
	{
		this.replyId = replyId;
	}

	/**
	 * Takes seconds, matching what getTimeStamp multiplies by 1000; passing milliseconds would
	 * format a date far in the future.
	 */
	public void setTimeStamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setToAvaurl(String toAvaurl)
	{
		this.toAvaurl = toAvaurl;
	}

	public void setToId(String toId)
	{
		this.toId = toId;
	}

	public void setToName(String toName)
	{
		this.toName = toName;
	}

	public void setToSex(int toSex)
	{
		this.toSex = toSex;
	}

	public void setUserAvaurl(String userAvaurl)
	{
		this.userAvaurl = userAvaurl;
	}

	public void setUserConstellation(String userConstellation)
	{
		this.userConstellation = userConstellation;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setUserSex(int userSex)
	{
		this.userSex = userSex;
	}

	public void setUserUniversity(String userUniversity)
	{
		this.userUniversity = userUniversity;
	}
}
