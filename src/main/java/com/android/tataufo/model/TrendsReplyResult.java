/*
 * Wraps a reply response as a FeedReply in data and an ErrInfo in error, filled by
 * TrendsReplyResult_Parser from JSON. Either field stays null when its key is absent.
 */
package com.android.tataufo.model;

import com.android.telvara.model.ErrInfo;
import com.android.telvara.model.FeedReply;

public class TrendsReplyResult
{
  private FeedReply data;
  private ErrInfo error;
  
  public FeedReply getData()
  {
    return this.data;
  }
  
  public ErrInfo getError()
  {
    return this.error;
  }
  
  public void setData(FeedReply data)
  {
    this.data = data;
  }
  
  public void setError(ErrInfo error)
  {
    this.error = error;
  }
}
