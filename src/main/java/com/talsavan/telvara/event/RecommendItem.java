/*
 * Plain mutable record for user-recommendation data: a source and a target user, a title, a list
 * of items, add-friend card details, and a status that starts at 0.
 */
package com.talsavan.telvara.event;

import com.telvara.proto.feed.model.FeedProto.FeedItem.RecommendUsers.Result.PukUserItem;
import com.telvara.proto.feed.model.FeedProtocol.Recommend.Card.AddFriendCard;
import com.telvara.proto.user.UserProtocol.UserInfo;

import java.util.ArrayList;

public class RecommendItem
{
	public int type;
	public UserInfo source;
	public PukUserItem target;
	public String title;
	public int status = 0;
	public ArrayList<PukUserItem> items;
	public PukUserItem.UserInfo userInfo;
	public AddFriendCard attachment;
	public AddFriendCard.FriendSuggestion detail;
}
