/*
 * Serializable record of one reply: its content and id, a timestamp, and two parallel sets of id,
 * name, avatar URL and sex values, one prefixed to_ and one prefixed user_. The user_ set also
 * carries a constellation and a university. Every field is set independently through setters. Only
 * the timestamp is transformed on read, from stored seconds into a formatted date string.
 */
package com.android.telvara.model;

import com.android.tataufo.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class FeedReply implements Serializable
{


	private static final long serialVersionUID = 1L;

	private String content;

	private String reply_id;

	/**
	 * Held in seconds, unlike DiscussMain's createTime: getTimestamp scales it by 1000 before
	 * building a Date.
	 */
	private long timestamp;

	private String to_avaurl;

	private String to_id;

	private String to_name;

	private int to_sex;

	private String user_avaurl;

	private String user_constellation;

	private String user_id;

	private String user_name;

	private int user_sex;

	private String user_university;

	public FeedReply()
	{
	}

	public String getContent()
	{
		return content;
	}

	public String getReply_id()
	{
		return reply_id;
	}

	/**
	 * Converts seconds to milliseconds before formatting. For example, a stored 60 becomes new
	 * Date(60000), one minute after the epoch, and DateUtils.format turns that into text. A value
	 * left at its default of 0 formats as the epoch itself.
	 */
	public String getTimestamp()
	{
		return DateUtils.format(new Date(timestamp*1000L));

	}
	
	
	public String getTo_avaurl()
	{
		return to_avaurl;
	}

	public String getTo_id()
	{
		return to_id;
	}

	public String getTo_name()
	{
		return to_name;
	}
	
	public int getTo_sex()
	{
		return to_sex;
	}

	public String getUser_avaurl()
	{
		return user_avaurl;
	}
	
	public String getUser_constellation()
	{
		return user_constellation;
	}

	public String getUser_id()
	{
		return user_id;
	}
	
	public String getUser_name()
	{
		return user_name;
	}

	public int getUser_sex()
	{
		return user_sex;
	}

	public String getUser_university()
	{
		return user_university;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	public void setReply_id(String reply_id)
	{
		this.reply_id = reply_id;
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public void setTo_avaurl(String to_avaurl)
	{
		this.to_avaurl = to_avaurl;
	}
	
	public void setTo_id(String to_id)
	{
		this.to_id = to_id;
	}

	public void setTo_name(String to_name)
	{
		this.to_name = to_name;
	}
	
	public void setTo_sex(int to_sex)
	{
		this.to_sex = to_sex;
	}
	
	public void setUser_avaurl(String user_avaurl)
	{
		this.user_avaurl = user_avaurl;
	}

	public void setUser_constellation(String user_constellation)
	{
		this.user_constellation = user_constellation;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}
	
	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}
	
	public void setUser_sex(int user_sex)
	{
		this.user_sex = user_sex;
	}
	
	public void setUser_university(String user_university)
	{
		this.user_university = user_university;
	}

}
