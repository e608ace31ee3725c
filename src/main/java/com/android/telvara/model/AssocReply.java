/*
 * Serializable record of one reply: its content, reply id and timestamp, plus the avatar URL, id,
 * name and sex of both the user who wrote it and the user it answers. Only the writer also carries
 * a constellation and a university. The accessors use underscore names such as getUser_id rather
 * than the camelCase field names. getTimestamp returns a formatted date string, while setTimestamp
 * takes a raw long.
 */
package com.android.telvara.model;

import com.android.tataufo.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class AssocReply implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String content;
  private String replyId;
  private long timeStamp;
  private String toAvaurl;
  private String toId;
  private String toName;
  private int toSex;
  private String userAvaurl;
  private String userConstellation;
  private String userId;
  private String userName;
  private int userSex;
  private String userUniversity;

  public String getContent()
  {
    return this.content;
  }

  public String getReply_id()
  {
    return this.replyId;
  }

  /**
   * Converts the stored seconds to milliseconds for Date, e.g. 60 becomes 60000 ms, then formats
   * it with DateUtils.formatDate.
   */
  public String getTimestamp()
  {
    // timeStamp is in seconds
    return DateUtils.formatDate(new Date(1000L * this.timeStamp));
  }

  public String getTo_avaurl()
  {
    return this.toAvaurl;
  }

  public String getTo_id()
  {
    return this.toId;
  }

  public String getTo_name()
  {
    return this.toName;
  }

  public int getTo_sex()
  {
    return this.toSex;
  }

  public String getUser_avaurl()
  {
    return this.userAvaurl;
  }

  public String getUser_constellation()
  {
    return this.userConstellation;
  }

  public String getUser_id()
  {
    return this.userId;
  }

  public String getUser_name()
  {
    return this.userName;
  }

  public int getUser_sex()
  {
    return this.userSex;
  }

  public String getUser_university()
  {
    return this.userUniversity;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public void setReply_id(String replyId)
  {
    this.replyId = replyId;
  }

  /**
   * Expects seconds, because getTimestamp multiplies the stored value by 1000.
   */
  public void setTimestamp(long timeStamp)
  {
    this.timeStamp = timeStamp;
  }

  public void setTo_avaurl(String toAvaurl)
  {
    this.toAvaurl = toAvaurl;
  }

  public void setTo_id(String toId)
  {
    this.toId = toId;
  }

  public void setTo_name(String toName)
  {
    this.toName = toName;
  }

  public void setTo_sex(int toSex)
  {
    this.toSex = toSex;
  }

  public void setUser_avaurl(String userAvaurl)
  {
    this.userAvaurl = userAvaurl;
  }

  public void setUser_constellation(String userConstellation)
  {
    this.userConstellation = userConstellation;
  }

  public void setUser_id(String userId)
  {
    this.userId = userId;
  }

  public void setUser_name(String userName)
  {
    this.userName = userName;
  }

  public void setUser_sex(int userSex)
  {
    this.userSex = userSex;
  }

  public void setUser_university(String userUniversity)
  {
    this.userUniversity = userUniversity;
  }
}
