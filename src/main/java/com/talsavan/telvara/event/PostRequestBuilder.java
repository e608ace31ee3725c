/*
 * Turns a PostingTopicModel into a PublishRequest that wraps one FeedCard around one FeedItem.
 * Most item fields are copied straight from the model. The user info instead comes from
 * AppHelper.readUserInfo with the application context.
 */
package com.talsavan.telvara.event;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.model.PostingTopicModel;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.api.model.ApiModels.FeedItem;
import com.telvara.proto.api.model.ApiModels.Feed.Types.FeedCard;
import com.telvara.proto.api.model.ApiModels.Feed.Types.PublishRequest;

public class PostRequestBuilder
{
	private PostingTopicModel model;
	
	public PostRequestBuilder(final PostingTopicModel model){
		this.model = model;
	}
	
	public PublishRequest toPublishRequest(){
		PublishRequest request = null;
		// A null model gives a null request rather than an empty one, so callers must check the
		// result.
		if(model != null){
			request = new PublishRequest();
			FeedCard card = new FeedCard();
			FeedItem item = new FeedItem();
			item.feedId = "0";
			item.permit = model.getPermit();
			item.type = model.getType();
			item.bodyText = model.getBodyText();
			item.flashUrl = model.getFlashUrl();
			item.mediaUrls = model.getMediaUrls();
			item.audioDuration = model.getAudioDuration();
			item.audioWave = model.getAudioWave();
			item.photoInfos = model.getPhotoInfos();
			item.topicInfo = model.getTopicInfo();
			item.userInfo = AppHelper.readUserInfo(Application.appContext);
			// The item gets the model timestamp divided by 1000, so 1234567 becomes 1234; the int
			// cast keeps only the low 32 bits of the result.
			item.timestamp = (int) (model.getTimestamp() / 1000);
			item.publishLocation = model.getPublishLocation();
			item.moodIndex = model.getMoodIndex();
			item.atInfos = model.getAtInfoArray();
			// The card key is the undivided timestamp as decimal text, so 1234567 gives "1234567".
			card.key = model.getTimestamp() + "";
			card.cardType = 1;
			card.feed = item;
			request.index = -1;
			request.card = card;
		}
		
		return request;
	}
}
