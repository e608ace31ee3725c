/*
 * Serializable holder for one event's content, id, place, title, timestamp and images. Two getters
 * transform their data: getEventDate formats the stored seconds value as a date string, and
 * getImages flattens the ImageUrl list into plain URL strings.
 */
package com.android.telvara.model;

import com.android.tataufo.model.ImageUrl;

import com.android.tataufo.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ActionContext implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String content;
  private long eventDate;
  private String eventId;
  private String eventPlace;
  private String eventTitle;
  private ArrayList<ImageUrl> images;

  public String getContent()
  {
    return this.content;
  }

  /**
   * Multiplies the seconds by 1000 to get the milliseconds Date expects, e.g. 90 becomes 90000 ms,
   * then formats the result with DateUtils.formatDate.
   */
  public String getEventDate()
  {
    // eventDate is in seconds
    return DateUtils.formatDate(new Date(1000L * this.eventDate));
  }

  public String getEventId()
  {
    return this.eventId;
  }

  public String getEventPlace()
  {
    return this.eventPlace;
  }

  public String getEventTitle()
  {
    return this.eventTitle;
  }

  /**
   * Builds a new list of URL strings in the same order as the images; returns null when images was
   * never set, and an empty list when it is empty.
   */
  public ArrayList<String> getImages()
  {
    if (this.images != null)
    {
      ArrayList<String> urls = new ArrayList<String>();
      Iterator<ImageUrl> iterator = this.images.iterator(); 
      while (iterator.hasNext()){
    	  ImageUrl imageUrl = iterator.next();
          urls.add(imageUrl.getUrl());
      }
      
      return urls;
    }
    return null;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  /**
   * Takes raw seconds, while the getter returns a formatted string.
   */
  public void setEventDate(long eventDate)
  {
    this.eventDate = eventDate;
  }

  public void setEventId(String eventId)
  {
    this.eventId = eventId;
  }

  public void setEventPlace(String eventPlace)
  {
    this.eventPlace = eventPlace;
  }

  public void setEventTitle(String eventTitle)
  {
    this.eventTitle = eventTitle;
  }

  public void setImages(ArrayList<ImageUrl> images)
  {
    this.images = images;
  }
}
