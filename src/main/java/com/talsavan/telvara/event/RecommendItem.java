package com.talsavan.telvara.event;

import com.telvara.proto.feed.model.FeedProto.FeedItem.RecommendUsers.Result.PukUserItem;
import com.telvara.proto.api.model.ApiModels.Feed.Types.RecommendAttachment;
import com.telvara.proto.user.UserProtocol.UserInfo;

import java.util.ArrayList;

/**
 * Plain field bag; status starts at 0, other fields at their defaults.
 */
public class RecommendItem
{
	public int type;
	public UserInfo source;
	public PukUserItem target;
	public String title;
	public int status = 0;
	public ArrayList<PukUserItem> items;
	public RecommendAttachment attachment;
	public RecommendAttachment.FriendSuggestion detail;
}
