/*
 * Binds one card view, either a regular feed card or a notice card, onto child views looked up
 * once in the constructor. bindFeed and bindNotice follow the same path. Each picks a cardType and
 * fills the header: hint or more-actions area, author avatar and name, follow icons, time and
 * label. It then fills the optional web link and text, hides every type-specific section and shows
 * only the one chosen by feedItem.type, and finally rebuilds the like/reply/comment rows and sets
 * the root click. Both methods store the bound item and card type in fields that the click
 * listeners read when tapped. Clicks are handed off as EventBus posts, calls into MainPageActivity
 * or RemoteRequests reports, and many of bindNotice's handlers also report the tap against the
 * notice id.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.audio.FeedAudioLayout;
import com.talsavan.telvara.event.SendingProgressEvent;
import com.talsavan.telvara.model.ChatContentModel;
import com.talsavan.telvara.model.EventBannerJump;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.TopicContentBuilder;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.EllipsisTextView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.FeedItem.WebLink;
import com.telvara.protocol.home.model.Protos.HomePage.Cards.FeedCard;
import com.telvara.protocol.home.model.Protos.HomePage.Cards.NoticeCard;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.TextHolder;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * Holder for one feed or notice card; the same child views are rebound on every bind call, so each
 * bind sets or hides every section it may have shown before.
 */
public class FeedViewHolder extends BaseCardHolder {
	private TextView   titleNameText, msgSumText, moreContentText,hintText;
	private EllipsisTextView contentText;
	private ImageView   authorAvatar, iconImage,followIcon,followingIcon,moodIcon,resendIcon,cancelIcon;
	private TextView   authorName,webLinkTitle,addTimeText,welcomeGuideText;
	private RelativeLayout  topicImageLayout, hintLayout, cardLayout, audioLayout,simpleInfoLayout,preferenceLayout,webLinkLayout;
    public  FeedAudioLayout feedAudio;
    private LinearLayout    commentsLayout, chatLayout;
	private View  moreLikeReplyRoot, recommendMoreLayout,progressLine,sendStatusLayout;
	private ViewPager preferencePager;
    private ImageView webLinkImage,sendingMask;
    private TextView sendingStatusText;
	public FrameLayout videoLayout;
	public  ImageView videoCover, videoMask;
	private TextView videoTypeText;
	/**
	 * True only after a bindFeed with source 9; selects the welcome header branch.
	 */
	private boolean isWelcome=false;
	private RelativeLayout moreLayout;
	/**
	 * Item from the most recent bind; listeners that use this field read it at tap time, so they
	 * see the latest bound item rather than the one current when they were created.
	 */
	private FeedItem feedItem;
	private int sourceType;
	/**
	 * 1 or 2 for regular cards depending on card.kind, 4 for the welcome source and 3 for notices;
	 * passed on to action binding, the detail rows, the detail launch and the mark record.
	 */
	private int cardType;

	/**
	 * Looks up each child once so binds only update them; the casts require the layout to use
	 * these widget types for these ids.
	 */
	public FeedViewHolder(View root) {
		super(root);
        
		contentText = (EllipsisTextView) root.findViewById(R.id.discovery_content);
		videoLayout = (FrameLayout) root.findViewById(R.id.play_video_layout);
		videoCover = (ImageView) root.findViewById(R.id.play_video_cover_iv);
		videoMask = (ImageView) root.findViewById(R.id.play_video_mask_iv);
		videoTypeText = (TextView) root.findViewById(R.id.play_video_type_tv);
		topicImageLayout = (RelativeLayout) root.findViewById(R.id.rl_topic_image);
		moreLikeReplyRoot = root.findViewById(R.id.more_like_reply_root_layout);
		moreLayout = (RelativeLayout)root.findViewById(R.id.more_layout);
		recommendMoreLayout = root.findViewById(R.id.recommend_more_layout);
		commentsLayout = (LinearLayout) root.findViewById(R.id.ll_comments);
		authorAvatar = (ImageView) root.findViewById(R.id.author_avatar);
		authorName = (TextView) root.findViewById(R.id.author_name);
		addTimeText = (TextView) root.findViewById(R.id.add_time);
		followIcon = (ImageView) root.findViewById(R.id.follow_iv);
		followingIcon = (ImageView) root.findViewById(R.id.following_iv);
		hintText=(TextView) root.findViewById(R.id.tv_hint);
		chatLayout = (LinearLayout) root.findViewById(R.id.ll_chat);
		titleNameText = (TextView) root.findViewById(R.id.tv_title_name);
		msgSumText = (TextView) root.findViewById(R.id.tv_msg_sum);
		iconImage = (ImageView) root.findViewById(R.id.iv_icon);
		cardLayout = (RelativeLayout) root.findViewById(R.id.rl_card);
		moreContentText=(TextView) root.findViewById(R.id.tv_more_content);
		hintLayout=(RelativeLayout) root.findViewById(R.id.rl_hint);

		audioLayout = (RelativeLayout) root.findViewById(R.id.ll_audio_layout);
		feedAudio = (FeedAudioLayout) root.findViewById(R.id.feedAudioLayout);
		// The fake-bold paint flag stays set across binds, so it is applied once here rather than
		// on each bind.
		titleNameText.getPaint().setFakeBoldText(true);

        welcomeGuideText = (TextView) root.findViewById(R.id.welcome_guide_tv);
        welcomeGuideText.getPaint().setFakeBoldText(true);

		webLinkLayout=(RelativeLayout) root.findViewById(R.id.rl_web_link);
		webLinkImage=(ImageView) root.findViewById(R.id.web_link_img);
		webLinkTitle=(TextView) root.findViewById(R.id.web_link_title);
		webLinkTitle.getPaint().setFakeBoldText(true);
		sendingMask = (ImageView) root.findViewById(R.id.sending_mask);
		sendStatusLayout = root.findViewById(R.id.send_status_layout);
		sendingStatusText = (TextView) root.findViewById(R.id.sending_status_tv);
		resendIcon = (ImageView) root.findViewById(R.id.resend_iv);
		cancelIcon = (ImageView) root.findViewById(R.id.cancel_iv);
		progressLine = root.findViewById(R.id.progress_line);
		sendingStatusText.getPaint().setFakeBoldText(true);

		simpleInfoLayout=(RelativeLayout) root.findViewById(R.id.rl_simple_info);
		preferenceLayout=(RelativeLayout) root.findViewById(R.id.rl_preference_layout);
		preferencePager = (ViewPager) root.findViewById(R.id.vp_preference);
		moodIcon = (ImageView) root.findViewById(R.id.iv_mood);
	}

    /**
     * Fills the holder from a FeedCard. If the card or its item is null it returns before touching
     * any view, so the views keep what the previous bind set. Source -1 shows the upload status
     * bar and blocks the root click, -2 hides the more-actions area, and 9 selects the welcome
     * header.
     */
    public void bindFeed(final Activity activity, final FeedCard card, final int position, final int source) {
    	if(card==null||card.item==null){
    		return;
    	}
    	sourceType = source;
    	// For example, source 9 gives cardType 4 whatever card.kind is; otherwise kind 0 gives 1
    	// and any other kind gives 2.
    	if (sourceType == 9) {
			isWelcome = true;
			cardType = 4;
		}else{
			isWelcome = false;
			if (card.kind == 0) {
				cardType = 1;
			}else{
				cardType = 2;
			}
		}
    	feedItem=card.item;
		final UserInfo userInfo = feedItem.userInfo;
		// The welcome header hides both the more-actions area and the recommendation hint, and
		// binds card actions only when the card has a title.
		if(isWelcome){
            welcomeGuideText.setText(R.string.welcome_trend_1);
            welcomeGuideText.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            if (activity instanceof MainPageActivity) {
            	if (!TextUtils.isEmpty(card.title)) {
            		((MainPageActivity) activity).bindCardActions(card, position, moreLikeReplyRoot, moreLayout, cardType);
            	}
            }
        }else{
            welcomeGuideText.setVisibility(View.GONE);
            // Card actions attach to moreLayout by default, but when recommendation titles exist
            // the hint row is shown and recommendMoreLayout receives them instead.
            View followRoot = moreLayout;
    		if(EmptyChecks.isNotEmpty(card.titles)){
    			hintLayout.setVisibility(View.VISIBLE);
    			moreLayout.setVisibility(View.GONE);
    			followRoot = recommendMoreLayout;
    			((MainPageActivity)activity).showRecommendHint(card.titles,hintText);
    		}else{
    			if(source == -2) {
    				moreLayout.setVisibility(View.GONE);
    			} else {
    				moreLayout.setVisibility(View.VISIBLE);
    			}
    			hintLayout.setVisibility(View.GONE);
    		}
    		if (activity instanceof MainPageActivity) {
    			if (!TextUtils.isEmpty(card.title)) {
					((MainPageActivity) activity).bindCardActions(card, position, moreLikeReplyRoot, followRoot, cardType);
				}
    		}
        }
		// Both follow icons start hidden so only the relationship states below can show them; this
		// also covers a null userInfo.
		followIcon.setVisibility(View.GONE);
		followingIcon.setVisibility(View.GONE);
		if (userInfo != null) {
			ImageLoader.loadWithDefault(activity, ImageUtil.getAvatarUrl(userInfo.avatarUrl), authorAvatar, MediaConstants.defaultAvatarRes);
			authorAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityLauncher.openProfileIfValid(activity,  userInfo.userId, 3, 0);
				}
			});

			AppHelper.bindPostOrigin(activity, authorName, userInfo, feedItem.tags, 3);
			int relationShip = userInfo.status;
			if(UserPrefs.isCurrentUser(activity, userInfo.userId)){
				followIcon.setVisibility(View.GONE);
				followingIcon.setVisibility(View.GONE);
			}else{
				// Status 1 or 3 shows the follow icon and status 5 shows the following icon, and
				// both hide moreLayout even if it was made visible above; any other status leaves
				// both icons hidden.
				if(relationShip==1||relationShip==3){
					moreLayout.setVisibility(View.GONE);
					followIcon.setVisibility(View.VISIBLE);
					followIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The icons swap at once without waiting for a reply; the posted event
							// carries position, user id, card title and item id for whichever
							// subscriber handles it.
							followIcon.setVisibility(View.GONE);
							followingIcon.setVisibility(View.VISIBLE);
							SendingProgressEvent event=new SendingProgressEvent(position, userInfo.userId, card.title, card.item.id);
							EventBus.getDefault().post(event);
						}
					});
				}else if(relationShip==5){
					followingIcon.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.GONE);
				}
			}
		} else {
			authorAvatar.setImageResource(MediaConstants.defaultAvatarRes);
			authorName.setText(R.string.nickname);
		}
		
		// The formatted create time, with the label appended after two spaces when present, e.g.
		// time text T and label L display as "T  L".
		StringBuffer buffer=new StringBuffer(TimeFormatter.formatSeconds(feedItem.createTime));
		if(!TextUtils.isEmpty(feedItem.label)){
			addTimeText.setText(buffer.append("  ").append(feedItem.label));
		}else{
			addTimeText.setText(buffer);
		}
		
		// Tapping the link posts a TextHolder holding the link url on the default EventBus rather
		// than opening it here.
		if (feedItem.webLink != null) {
			final WebLink webLink = feedItem.webLink;
			webLinkLayout.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(activity, webLink.imageUrl, webLinkImage);
			webLinkTitle.setText(webLink.title);
			webLinkLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new TextHolder(webLink.url));
				}
			});
		} else {
			webLinkLayout.setVisibility(View.GONE);
		}
		
		// Without content both the text and its "more" view are hidden; otherwise
		// AppHelper.bindContent fills the text and manages the "more" view.
		if(TextUtils.isEmpty(feedItem.content)){
			contentText.setVisibility(View.GONE);
			moreContentText.setVisibility(View.GONE);
		}else{
			contentText.setVisibility(View.VISIBLE);
			AppHelper.bindContent(activity, contentText, feedItem, moreContentText);
		}

 		// Hide every type-specific section first so only the one matching feedItem.type can end up
 		// visible, whatever a previous bind left shown.
 		chatLayout.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		topicImageLayout.setVisibility(View.GONE);
		audioLayout.setVisibility(View.GONE);
		simpleInfoLayout.setVisibility(View.GONE);
		preferenceLayout.setVisibility(View.GONE);
		moodIcon.setVisibility(View.GONE);
		
		switch (feedItem.type) {
		case 0:
			// Type 0 shows images only when there are pictures; items still uploading use
			// bindTopicImagesOpen, others bindTopicImages.
			if (EmptyChecks.isNotEmpty(feedItem.pictures)) {
				topicImageLayout.setVisibility(View.VISIBLE);
                // source -1: the post is still being uploaded
                if (source == -1) {
                    ImageUtil.bindTopicImagesOpen(activity, topicImageLayout, feedItem.pictures, feedItem.id);
                } else {
                    ImageUtil.bindTopicImages(activity, topicImageLayout, feedItem.pictures, feedItem.id);
                }
			}
			break;
		case 1:
		case 2:
			// Video types show the video area only with a non-empty url; the cover and its height
			// come from the first picture when pictures exist.
			if (!TextUtils.isEmpty(feedItem.videoUrl)) {
				videoLayout.setVisibility(View.VISIBLE);
				if (EmptyChecks.isNotEmpty(feedItem.pictures)) {
					ViewGroup.LayoutParams layoutParams=videoLayout.getLayoutParams();
					// The container height is scaled from the first picture's width and height so
					// the cover keeps that picture's proportions.
					layoutParams.height=AppHelper.getScaledHeight(feedItem.pictures[0].width, feedItem.pictures[0].height, true);
					videoLayout.setLayoutParams(layoutParams);
					String imgUrl;
					// While uploading the cover uses the picture url as given, otherwise the
					// thumbnail url derived from it.
					if (source == -1) {
						imgUrl = feedItem.pictures[0].url;
					} else {
						imgUrl = ImageUtil.getThumbImageUrl(feedItem.pictures[0].url);
					}
					ImageLoader.loadWithPlaceholder(activity, imgUrl, videoCover, R.drawable.default_rect_black);
					ImageLoader.loadVideoMask(videoMask);
				}
				// Playback is delegated to MainPageActivity by list position; in any other
				// activity the tap does nothing.
				videoCover.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity instanceof MainPageActivity) {
							((MainPageActivity)activity).playVideo(position);
						}
					}
				});
			}
			break;
		case 3:
			chatLayout.setVisibility(View.VISIBLE);
			// Type 3 parses the chat content into a model; the text, icon and click handler are
			// set only when parsing returns a model.
			final ChatContentModel chatContentModel=ChatContentModel.getChatContentModel(feedItem.chatContent);

			if (null != chatContentModel) {
				msgSumText.setText(chatContentModel.getMsg());
				titleNameText.setText(chatContentModel.getName());
				AppHelper.setFlashRoomIconBackground(cardLayout, chatContentModel.getImg());
				ImageUtil.loadAvatar(activity, iconImage, chatContentModel.getImg());

				chatLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBannerJump eventBannerJump = new EventBannerJump();
						eventBannerJump.view = v;
						// Jump type 4 with the model's id as jump info; the subscriber to
						// EventBannerJump performs the navigation.
						eventBannerJump.jumpType = 4;
						eventBannerJump.jumpInfo = chatContentModel.getId();
						EventBus.getDefault().post(eventBannerJump);
					}
				});
			}
			break;
		case 4:
			audioLayout.setVisibility(View.VISIBLE);
			// The audio layout is passed in as both the bound view and its own argument.
			feedAudio.bindAudio(feedItem, feedAudio);
			feedAudio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the tap with the item's id and videoUrl, both read from the feedItem
					// field at tap time.
					RemoteRequests.clickedCard(activity, feedItem.id, 2, feedItem.videoUrl, null);
				}
			});
			break;
		case 5:
			// Types 5 to 8 leave showing their section to the AppHelper binders, since each
			// section was hidden just above.
			AppHelper.bindPreferenceSlider(preferenceLayout, preferencePager, feedItem);
			break;
		case 6:
		case 7:
			AppHelper.bindSimpleInfo(simpleInfoLayout, feedItem);
			break;
		case 8:
			AppHelper.bindMoodIcon(moodIcon, feedItem);
			break;
		// Any unknown type leaves all sections hidden.
		default:
			chatLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			topicImageLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			simpleInfoLayout.setVisibility(View.GONE);
			preferenceLayout.setVisibility(View.GONE);
			moodIcon.setVisibility(View.GONE);
			break;
		}
		
		// Old rows are removed first so rows from earlier binds don't pile up; the section is
		// shown only if addDetailItems reports it added something.
		commentsLayout.removeAllViews();
		if (TopicContentBuilder.addDetailItems(activity, card.item, commentsLayout, feedItem.likeCount, feedItem.replyCount, feedItem.commentCount, 100, cardType)) {
			commentsLayout.setVisibility(View.VISIBLE);
		} else {
			commentsLayout.setVisibility(View.GONE); 
		}
		
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Cards still uploading ignore root taps; others open the topic detail and record
            	// the tap using the feedItem field read at tap time.
            	if (source == -1) {
            		return;
            	}
                ActivityLauncher.openTopicDetail(activity, feedItem.id, false, 0, position, 500, 100, cardType, false);
                MarkRecorder.getInstance(activity).record(100, 2, 0, cardType, ""+feedItem.id);
            }
        });
        
        // Upload status for source -1: the mask and status row are shown and the progress line
        // reflects the percent parsed from the item.
        if (source == -1) {
        	sendingMask.setVisibility(View.VISIBLE);
        	sendStatusLayout.setVisibility(View.VISIBLE);
        	// A null listener still leaves the mask clickable, because View.setOnClickListener
        	// makes the view clickable, so taps on the mask are absorbed rather than reaching
        	// views beneath it.
        	sendingMask.setOnClickListener(null);
        	// while uploading, this field holds the progress percent; negative means the upload failed
        	int sendingPercent = Integer.parseInt(card.item.chatContent);
        	LogUtil.logDebug("sendingPercent", sendingPercent + " " + card.item.chatContent);
        	ViewGroup.LayoutParams layoutParams = progressLine.getLayoutParams();
        	int screenWidth = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        	if (sendingPercent >= 0) {
        		// The width is a share of the screen width, e.g. width 1080 and 45 percent give
        		// 1080 * 45 = 48600, divided by 100f = 486 px; the multiplication is done in int
        		// before the float division.
        		layoutParams.width = (int) (screenWidth * sendingPercent / 100f);
        		progressLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
        		resendIcon.setVisibility(View.GONE);
        		sendingStatusText.setText(R.string.string_id_uploading);
        	} else {
        		// A negative percent draws a full-width red line, shows the resend icon and sets
        		// the re-upload text.
        		layoutParams.width = screenWidth;
        		progressLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.tataplus_red));
        		resendIcon.setVisibility(View.VISIBLE);
        		sendingStatusText.setText(R.string.string_id_re_upload);
        	}
        	progressLine.setLayoutParams(layoutParams);
        	// Resend first resets the line to transparent and shows the uploading text, then asks
        	// MainPageActivity to resend this card at this position.
        	resendIcon.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (activity instanceof MainPageActivity) {
        				progressLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        				resendIcon.setVisibility(View.GONE);
        				sendingStatusText.setText(R.string.string_id_uploading);
        				((MainPageActivity) activity).resend(position, card);
        			}
        		}
        	});
        	// Cancel is handled by MainPageActivity for this position and card; nothing here
        	// changes the views.
        	cancelIcon.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (activity instanceof MainPageActivity) {
        				((MainPageActivity) activity).cancelSending(position, card);
        			}
        		}
        	});
        } else {
        	// Cards that are not uploading hide the mask and status row, which a previous bind
        	// with source -1 may have shown.
        	sendingMask.setVisibility(View.GONE);
        	sendStatusLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fills the holder from a NoticeCard wrapping a feed item. It does nothing unless the card and
     * its feed are non-null and source is -3, so other sources leave the views as the previous
     * bind set them. Root taps post the notice's own jump instead of opening the topic detail.
     */
    public void bindNotice(final Activity activity, final NoticeCard card, final int position, final int source) {
    	if(null != card && card.feed != null) {
    		if(source == -3) {
    			cardType = 3;
    			followIcon.setVisibility(View.GONE);
				followingIcon.setVisibility(View.GONE);
    			feedItem=card.feed;
    			final UserInfo userInfo = feedItem.userInfo;
    			View followRoot = moreLayout;
        		// Non-empty notice text fills the hint row and moves card actions to
        		// recommendMoreLayout, as in bindFeed.
        		if(EmptyChecks.isNotEmpty(card.text)){
        			hintLayout.setVisibility(View.VISIBLE);
        			moreLayout.setVisibility(View.GONE);
        			followRoot = recommendMoreLayout;
        			hintText.setText(card.text);
        		}else{
        			moreLayout.setVisibility(View.VISIBLE);
        			hintLayout.setVisibility(View.GONE);
        		}
        		if (activity instanceof MainPageActivity) {
        			if (!TextUtils.isEmpty(card.title)) {
        				((MainPageActivity) activity).bindNoticeActions(card, position, moreLikeReplyRoot, followRoot);
        			}
        		}
        		if (userInfo != null) {
					ImageLoader.loadWithDefault(activity, ImageUtil.getAvatarUrl(userInfo.avatarUrl), authorAvatar, MediaConstants.defaultAvatarRes);
					authorAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityLauncher.openProfileIfValid(activity, userInfo.userId, 3, 0);
							// Each notice tap is also reported against card.noticeId before or
							// after its normal action.
							RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
						}
					});
					AppHelper.bindPostOriginWithClick(activity, authorName, userInfo, feedItem.tags, 3, card.noticeId);
					int relationShip = userInfo.status;
					if(UserPrefs.isCurrentUser(activity, userInfo.userId)){
						followIcon.setVisibility(View.GONE);
						followingIcon.setVisibility(View.GONE);
					}else{
						// Same relationship rules as in bindFeed: 1 or 3 shows follow, 5 shows
						// following, and both hide moreLayout.
						if(relationShip==1||relationShip==3){
							followIcon.setVisibility(View.VISIBLE);
							moreLayout.setVisibility(View.GONE);
							followIcon.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									followIcon.setVisibility(View.GONE);
									followingIcon.setVisibility(View.VISIBLE);
									SendingProgressEvent event=new SendingProgressEvent(position, userInfo.userId, card.title, card.feed.id);
									EventBus.getDefault().post(event);
								}
							});
						}else if(relationShip==5){
							followingIcon.setVisibility(View.VISIBLE);
							moreLayout.setVisibility(View.GONE);
						}
					}
				} else {
					authorAvatar.setImageResource(MediaConstants.defaultAvatarRes);
					authorName.setText(R.string.nickname);
				}
				
				StringBuffer buffer=new StringBuffer(TimeFormatter.formatSeconds(feedItem.createTime));
				if(!TextUtils.isEmpty(feedItem.label)){
					addTimeText.setText(buffer.append("  ").append(feedItem.label));
				}else{
					addTimeText.setText(buffer);
				}
				
				if (feedItem.webLink != null) {
					final WebLink webLink = feedItem.webLink;
					webLinkLayout.setVisibility(View.VISIBLE);
					ImageLoader.loadImage(activity, webLink.imageUrl, webLinkImage);
					webLinkTitle.setText(webLink.title);
					webLinkLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
							EventBus.getDefault().post(new TextHolder(webLink.url));
						}
					});
				} else {
					webLinkLayout.setVisibility(View.GONE);
				}
				
				if(TextUtils.isEmpty(feedItem.content)){
					contentText.setVisibility(View.GONE);
					moreContentText.setVisibility(View.GONE);
				}else{
					contentText.setVisibility(View.VISIBLE);
					AppHelper.bindContent(activity, contentText, feedItem, moreContentText);
				}

		 		chatLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				topicImageLayout.setVisibility(View.GONE);
				audioLayout.setVisibility(View.GONE);
				simpleInfoLayout.setVisibility(View.GONE);
				preferenceLayout.setVisibility(View.GONE);
				moodIcon.setVisibility(View.GONE);
				
				switch (feedItem.type) {
				case 0:
					if (EmptyChecks.isNotEmpty(feedItem.pictures)) {
						topicImageLayout.setVisibility(View.VISIBLE);
						// Images are bound with -1 in place of the item id used by bindFeed.
						ImageUtil.bindTopicImages(activity, topicImageLayout, feedItem.pictures, -1);
						topicImageLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
							}
						});
					}
					break;
				case 1:
				case 2:
					if (!TextUtils.isEmpty(feedItem.videoUrl)) {
						videoLayout.setVisibility(View.VISIBLE);
						if (EmptyChecks.isNotEmpty(feedItem.pictures)) {
							ViewGroup.LayoutParams layoutParams=videoLayout.getLayoutParams();
							layoutParams.height=AppHelper.getScaledHeight(feedItem.pictures[0].width, feedItem.pictures[0].height, true);
							videoLayout.setLayoutParams(layoutParams);
							String imgUrl = ImageUtil.getThumbImageUrl(feedItem.pictures[0].url);
							// Notice covers always use the thumbnail url and load through
							// loadVideoCover rather than the placeholder loader.
							ImageLoader.loadVideoCover(activity, imgUrl, videoCover);
							ImageLoader.loadVideoMask(videoMask);
						}
						videoCover.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (activity instanceof MainPageActivity) {
									((MainPageActivity)activity).playVideo(position);
								}
							}
						});
					}
					break;
				case 3:
					chatLayout.setVisibility(View.VISIBLE);
					final ChatContentModel chatContentModel = ChatContentModel.getChatContentModel(feedItem.chatContent);

					if (null != chatContentModel) {
						msgSumText.setText(chatContentModel.getMsg());
						titleNameText.setText(chatContentModel.getName());
						AppHelper.setFlashRoomIconBackground(cardLayout, chatContentModel.getImg());
						ImageUtil.loadAvatar(activity, iconImage, chatContentModel.getImg());

						chatLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
								EventBannerJump eventBannerJump = new EventBannerJump();
								eventBannerJump.view = v;
								eventBannerJump.jumpType = 4;
								eventBannerJump.jumpInfo = chatContentModel.getId();
								EventBus.getDefault().post(eventBannerJump);
							}
						});
					}
					break;
				case 4:
					audioLayout.setVisibility(View.VISIBLE);
					feedAudio.bindAudio(feedItem, feedAudio);
					feedAudio.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
						}
					});
					break;
				case 5:
					AppHelper.bindPreferenceSlider(preferenceLayout, preferencePager, feedItem);
					break;
				case 6:
				case 7:
					AppHelper.bindSimpleInfo(simpleInfoLayout, feedItem);
					break;
				case 8:
					AppHelper.bindMoodIcon(moodIcon, feedItem);
					break;
				default:
					chatLayout.setVisibility(View.GONE);
					videoLayout.setVisibility(View.GONE);
					topicImageLayout.setVisibility(View.GONE);
					audioLayout.setVisibility(View.GONE);
					simpleInfoLayout.setVisibility(View.GONE);
					preferenceLayout.setVisibility(View.GONE);
					moodIcon.setVisibility(View.GONE);
					break;
				}
				
				commentsLayout.removeAllViews();
				// Unlike bindFeed, a tap on the detail rows here reports the notice click.
				if (TopicContentBuilder.addDetailItems(activity, feedItem, commentsLayout, feedItem.likeCount, feedItem.replyCount, feedItem.commentCount, 100, cardType)) {
					commentsLayout.setVisibility(View.VISIBLE);
					commentsLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
						}
					});
				} else {
					commentsLayout.setVisibility(View.GONE); 
				}
				
		        // Root tap reports the notice, posts the card's own jumpType and jumpInfo, then
		        // records the tap with cardType 3.
		        rootView.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
		            	EventBannerJump eventBannerJump = new EventBannerJump();
						eventBannerJump.view = v;
						eventBannerJump.jumpType = card.jumpType;
						eventBannerJump.jumpInfo = card.jumpInfo;
						EventBus.getDefault().post(eventBannerJump);
		                MarkRecorder.getInstance(activity).record(100, 2, 0, cardType, ""+feedItem.id);
		            }
		        });
		        
		        // Notices never show upload status or the welcome guide, so both are hidden here
		        // in case a previous bindFeed showed them.
		        sendingMask.setVisibility(View.GONE);
		        sendStatusLayout.setVisibility(View.GONE);
		        welcomeGuideText.setVisibility(View.GONE);
    		}
    		
    	}
    }
}
