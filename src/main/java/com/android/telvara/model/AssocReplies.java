/*
 * Serializable holder for an array of AssocReply, returned as the same array without copying;
 * KEY_REPLIES holds the same text as the field name.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class AssocReplies implements Serializable
{
  public static final String KEY_REPLIES = "replies";
  private static final long serialVersionUID = 1L;
  private AssocReply[] replies;

  public AssocReply[] getReplies()
  {
    return this.replies;
  }

  public void setReplies(AssocReply[] replies)
  {
    this.replies = replies;
  }
}
