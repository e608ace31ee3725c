/*
 * Serializable record of one discussion entry: author, title and body, images, like and post
 * counts, the users who liked it, and the forum and thread ids it belongs to. Fields are filled
 * one at a time through setters and read back through getters that return the stored references,
 * so a caller that edits the returned images array or likedUsers list edits this object. Only the
 * creation time is converted on the way out, from a raw long into a formatted string.
 */
package com.android.telvara.model;

import com.android.tataufo.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DiscussMain implements Serializable
{
	private static final long serialVersionUID = 1L;
	private LikeUserInfo author;
	private String body;
	/**
	 * Used directly as milliseconds by getCreateTime; unlike FeedReply's timestamp, it is not
	 * scaled from seconds.
	 */
	private long createTime;
	private String extra;
	private String flag;
	private int forumId;
	private String forumName;
	/**
	 * Stored separately from images; nothing here keeps it equal to images.length.
	 */
	private int imageCount;
	private String[] images;
	private ArrayList<LikeUserInfo> likedUsers;
	/**
	 * Set on its own, like imageCount; nothing here ties it to the size of likedUsers.
	 */
	private int numLikes;
	private int numPosts;
	private int postId;
	private PosterExtras posterExtras;
	private boolean selfLiked;
	private long threadId;
	private String title;

	public LikeUserInfo getAuthor()
	{
		return author;
	}

	public String getBody()
	{
		return body;
	}

	/**
	 * The getter and setter types differ: the setter takes a long, but this returns
	 * DateUtils.format of a Date built from that value as milliseconds. For example, 1000 becomes
	 * one second after the epoch before formatting.
	 */
	public String getCreateTime()
	{
		return DateUtils.format(new Date(this.createTime));
	}

	public String getExtra()
	{
		return extra;
	}

	public String getFlag()
	{
		return flag;
	}

	public int getForumId()
	{
		return forumId;
	}

	public String getForumName()
	{
		return forumName;
	}

	public int getImageCount()
	{
		return imageCount;
	}

	public String[] getImages()
	{
		return images;
	}

	public ArrayList<LikeUserInfo> getLikedUsers()
	{
		return likedUsers;
	}

	public int getNumLikes()
	{
		return numLikes;
	}

	public int getNumPosts()
	{
		return numPosts;
	}

	public int getPostId()
	{
		return postId;
	}

	public PosterExtras getPosterExtras()
	{
		return posterExtras;
	}

	public long getThreadId()
	{
		return threadId;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isSelfLiked()
	{
		return selfLiked;
	}

	public void setAuthor(LikeUserInfo author)
	{
		this.author = author;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}

	public void setForumId(int forumId)
	{
		this.forumId = forumId;
	}

	public void setForumName(String forumName)
	{
		this.forumName = forumName;
	}

	public void setImageCount(int imageCount)
	{
		this.imageCount = imageCount;
	}

	public void setImages(String[] images)
	{
		this.images = images;
	}

	public void setLikedUsers(ArrayList<LikeUserInfo> likedUsers)
	{
		this.likedUsers = likedUsers;
	}

	public void setNumLikes(int numLikes)
	{
		this.numLikes = numLikes;
	}

	public void setNumPosts(int numPosts)
	{
		this.numPosts = numPosts;
	}

	public void setPostId(int postId)
	{
		this.postId = postId;
	}

	public void setPosterExtras(PosterExtras posterExtras)
	{
		this.posterExtras = posterExtras;
	}

	public void setSelfLiked(boolean selfLiked)
	{
		this.selfLiked = selfLiked;
	}

	public void setThreadId(long threadId)
	{
		this.threadId = threadId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
