/*
 * Shows one friend-trend feed item, decoded from intent bytes, as a header above a paged comment
 * list, and lets the user like it, comment, reply, copy, report or delete. Every network call goes
 * through AuthApi with the shared MessageHandler, which dispatches on message codes to callbacks
 * that update the header counters, the liker avatars and the comment adapter. onCreate must parse
 * the item, inflate the header, attach the adapter, bind the data and only then start loading. The
 * like and comment counters are changed in place on the feed item, and onBackPressed hands them
 * back to the caller together with the list index.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.CommentListAdapter;
import com.talsavan.telvara.fragment.FriendTrendsFrag;
import com.talsavan.telvara.util.ActionPopup;
import com.talsavan.telvara.utils.AuthApi;
import com.talsavan.telvara.utils.AvatarUrls;
import com.talsavan.telvara.utils.CacheHelper;
import com.telvara.tatalib.util.ClipboardUtil;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.util.MenuHelper;
import com.talsavan.telvara.utils.Navigator;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ListScrollHelper;
import com.talsavan.telvara.utils.TextFilter;
import com.talsavan.telvara.utility.TimeFormatter;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.view.MaxCharEdit;
import com.talsavan.telvara.widget.MyCustomInputKeyboard;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.telvara.proto.feed.api.model.CommentItem;
import com.telvara.proto.feed.api.model.CommentListProto;
import com.telvara.proto.feed.api.model.CommentPostProto.PostResult;
import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;
import com.telvara.proto.feed.api.model.HotTopic;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.DisplayOptions;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.ListUtils;
import com.telvara.tatalib.utils.RichTextHelper;
import com.telvara.tatalib.utils.UserUtils;
import com.telvara.tatalib.widget.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds three kinds of state: views bound by ButterKnife in onCreate, header views found by hand
 * in initHeader, and the feed, paging and reply state shared by the click listeners and handler
 * callbacks.
 */
public class TrendsDetailActivity extends BaseActivity {
	/**
	 * Created during field initialisation, so it exists before onCreate runs; results of async
	 * calls and delayed keyboard openings are both delivered here on the main thread.
	 */
	MessageHandler handler = new MessageHandler(this);
	@BindView(R.id.topic_detail_root_layout)
	LinearLayout rootLayout;
	@BindView(R.id.title_bar)
	MyCustomTitleImgBtnWidget titleBar;
	@BindView(R.id.commentList)
	ListView commentListView;
	@BindView(R.id.comment_list_layout)
	SwipeRefreshLayout commentListLayout;
	@BindView(R.id.my_custom_keyboard)
	RelativeLayout keyboard;
	@BindView(R.id.FaceRelativeLayout_discussion)
	MyCustomInputKeyboard commBox;
	@BindView(R.id.input_edit_text)
	MaxCharEdit replyText;
	@BindView(R.id.send_button)
	TextView sendButton;

	private View headerView;
	ImageView authorAvatar;
	ImageView authorSexSymbol;
	TextView authorName;
	TextView addTime;
	RelativeLayout moreLayout;
	ImageView moreIcon;
	TextView discoveryContent;
	LinearLayout posterPics;
	/**
	 * Three picture rows and nine picture slots; only the relationship-status layout (type 15)
	 * manages them directly, and other types hand the container to AvatarUrls.setPicUrls.
	 */
	LinearLayout[] posterPicRows;
	ImageView[] posterPicViews;
	FlowLayout tagFlowLayout;
	/**
	 * Eight slots: indices 0 to 6 show individual likers, and index 7 is the "more" entry that
	 * refreshLikers shows only when there are more than seven likers.
	 */
	ImageView[] memberAvatars;
	LinearLayout favoriteContent;
	ImageView favoriteItemImage;
	TextView favoriteItemName;
	TextView favoriteItemActor;
	TextView favoriteItemLikeDescrip;
	TextView favoriteItemTag;
	LinearLayout posterComment;
	LinearLayout posterLike;
	ImageView posterLikeIcon;
	TextView posterLikeCount;
	TextView posterCommentCount;
	RelativeLayout likePanel;

	private CommentListAdapter adapter;
	
	private HotTopic[] tags;
	/**
	 * Assigned in bindFeedData from CacheHelper.getTagIds(tags) and passed as the first id to
	 * like, unlike and fetchTopicDetail.
	 */
	int userId;
	int topicId;
	private String descriptionText;
	private String[] picUrls;
	//data
	UserInfo author;
	/**
	 * Stays null when the intent bytes are missing or fail to parse, and in that case onCreate
	 * finishes early; afterwards the code assumes it is non-null, and its likeCount, commentCount
	 * and selfLike are changed in place.
	 */
	DiscoveryContent feedItem;
	private FriendTrend feedInfo;
	/**
	 * Defaults to -1 when the caller passed no index; onBackPressed returns a result only for an
	 * index of 0 or more.
	 */
	private int itemIndex;
	/**
	 * Copied from feedInfo.type and chooses the branch bindContent uses: a favourite-item card,
	 * the relationship-status layout (15), or rich text with tags and pictures.
	 */
	private int feedType;
	private boolean openKeyboardOnStart;
	
	ArrayList<UserInfo> likers;
	private ArrayList<CommentItem> comments;
	//spring
	Spring likeSpring;
	private final ScaleSpringListener scaleListener = new ScaleSpringListener();
	/**
	 * Maps the spring value linearly from the range 0..1 onto scale 1.0..0.5; for example, a value
	 * of 0.5 gives 0.75. A like tap drives the spring to 1 so the button shrinks, and every like
	 * result drives it back to 0.
	 */
	class ScaleSpringListener extends SimpleSpringListener {
		@Override
		public void onSpringUpdate(Spring spring) {
			float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0, 1.0, 1.0, 0.5);
			posterLike.setScaleX(scale);
			posterLike.setScaleY(scale);
		}
	}
	//menu
    PopupWindow popupWindow = null;
    ActionPopup menuPopup = null;
    //load data
	private int page = 0;
	/**
	 * Set while a comment page is in flight, so scroll events cannot start a second fetch; the
	 * share button also reads it and shows a wait message instead.
	 */
	private boolean loading = false;
	/**
	 * Set once a page returns fewer than 10 items; nothing in this class clears it again, so
	 * paging stops for the life of the screen.
	 */
	private boolean noMoreComments = false;
	//comment
	CommentItem selectedComment = null;
	UserInfo selectedReplyTo = null;
    /**
     * Built by postComment before the request is sent; when the send succeeds (321), the handler
     * stamps it with the server id and time and appends it to the list.
     */
    private CommentItem pendingComment = null;
	//detect data change
	private boolean dataChanged = false;

	/**
	 * Always clears the draft text. The handler then opens the keyboard through message 2, so the
	 * panel and soft input show on a later main-thread pass rather than inside the caller.
	 */
	private void setReplyTarget(UserInfo target) {
        replyText.setText("");
        if (target != null) {
            replyText.setHint("回复 " + target.nickname+":");
        } else {
            replyText.setHint(R.string.comment_input_hint);
        }
        handler.sendEmptyMessage(2);
    }

    private void reportComment(CommentItem item, UserInfo user) {
        if (item != null && user != null) {
            // Report type 4 with the comment id, whereas showItemMenu reports the topic with type
            // 2 and the topic id.
            ActivityLauncher.reportContent(context, user.id, 4, item.id);
        }
    }

    /**
     * Keeps the local liker list in step with a like change without refetching. An unlike removes
     * the first entry whose id equals the current user's id, and a like puts the cached current
     * user at the front. An unlike with no matching entry leaves the list unchanged.
     */
    private void updateLikers(Boolean isLike) {
		UserInfo self = CacheHelper.getCurrentUser(context);
		if (likers == null) {
			likers = new ArrayList<UserInfo>();
		}
		if (!isLike) {
			int size = likers.size();
			for (int i = 0; i < size; i++) {
				if (likers.get(i).id == UserUtils.getUserId(context)) {
					likers.remove(i);
					break;
				}
			}
		} else {
			likers.add(0, self);
		}			
		refreshLikers();
	}
	
    /**
     * Any message object that is not a CommentsResponse leaves items null, which the check below
     * treats as the end of the data. A page of 10 keeps paging open; a page of 7 marks the last
     * page. loading is cleared either way so the next scroll can fetch again.
     */
    private void onCommentsLoaded(Object obj) {
    	ArrayList<CommentItem> items = null;
    	if (obj instanceof CommentListProto.CommentsResponse) {
    		CommentListProto.CommentsResponse response = (CommentListProto.CommentsResponse)obj;
    		items = new ArrayList<CommentItem>(Arrays.asList(response.items));
    		comments.addAll(items);
    	}
    	loading = false;
    	if (ListUtils.isEmpty(items) || items.size() < 10) {
    		noMoreComments = true;
    	}
    	adapter.setComments(comments);
    }

	/**
	 * Runs only after the server confirms the change. It resets the spring, swaps the icon,
	 * updates the liker avatars and adjusts the counter. An unlike is clamped at zero: a count of
	 * 0 would become -1 and is then set back to 0.
	 */
	private void onLikeChanged(Boolean isLike) {
		AvatarUrls.setLiked(posterLikeIcon, isLike);
		likeSpring.setEndValue(0);
		updateLikers(isLike);
    	feedItem.selfLike = isLike;
		if (isLike) {
			posterLikeCount.setText("" + ++feedItem.likeCount);
		} else {
			feedItem.likeCount --;
			if (feedItem.likeCount < 0) feedItem.likeCount = 0;
			posterLikeCount.setText("" + feedItem.likeCount);
		}
		dataChanged = true;
	}

	/**
	 * Same clamping as the like counter: adding pre-increments and shows the new value, while
	 * removing never shows less than 0.
	 */
	private void onCommentCountChanged(Boolean isAdd) {
		if (isAdd) {
			posterCommentCount.setText("" + ++feedItem.commentCount);
		} else {
			feedItem.commentCount --;
			if (feedItem.commentCount < 0) feedItem.commentCount = 0;
			posterCommentCount.setText("" + feedItem.commentCount);
		}
		dataChanged = true;
	}

	/**
	 * The back button goes through onBackPressed so the changed counts still reach the caller.
	 * Sharing uses the first picture as the thumbnail, or null when there are no pictures.
	 */
	private void initTitleBar() {
		titleBar.addButton(R.mipmap.back_blue, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		titleBar.addButton(R.drawable.share_selector, new OnClickListener() {
			public void onClick(View v) {
				if (feedItem != null) {
                    if (loading) {
                        showLoading(getString(R.string.please_wait_a_moment), false, true);
                    } else {
                        String picUrl = null;
                        if (picUrls != null && picUrls.length > 0) {
                            picUrl = picUrls[0];
                        }
                        titleBar.showShareMenu(picUrl, descriptionText);
                    }
				}
			}
		});
		titleBar.build();
	}
	
	/**
	 * The header is inflated without a parent and later added as a list header in onCreate. This
	 * method must run before bindFeedData and refreshLikers, which use the view fields it fills.
	 */
	private void initHeader() {
		headerView = View.inflate(this, R.layout.topic_detail_header, null);
		//header
		authorAvatar = (ImageView) headerView.findViewById(R.id.author_avatar);
		authorSexSymbol = (ImageView)headerView.findViewById(R.id.author_sex_symbol);
		authorName = (TextView) headerView.findViewById(R.id.author_name);
		addTime = (TextView) headerView.findViewById(R.id.add_time);
		moreLayout = (RelativeLayout) headerView.findViewById(R.id.more_layout);
		moreIcon = (ImageView) headerView.findViewById(R.id.more_icon);
		//content
		moreLayout.setVisibility(View.VISIBLE);
		discoveryContent = (TextView) headerView.findViewById(R.id.discovery_content);
		posterPics = (LinearLayout) headerView.findViewById(R.id.poster_pics);
		posterPicRows = new LinearLayout[] {
				(LinearLayout)headerView.findViewById(R.id.poster_pics_row1),
				(LinearLayout)headerView.findViewById(R.id.poster_pics_row2),
				(LinearLayout)headerView.findViewById(R.id.poster_pics_row3)
		};
		posterPicViews = new ImageView[] {
				(ImageView) headerView.findViewById(R.id.poster_pic1),
				(ImageView) headerView.findViewById(R.id.poster_pic2),
				(ImageView) headerView.findViewById(R.id.poster_pic3),
				(ImageView) headerView.findViewById(R.id.poster_pic4),
				(ImageView) headerView.findViewById(R.id.poster_pic5),
				(ImageView) headerView.findViewById(R.id.poster_pic6),
				(ImageView) headerView.findViewById(R.id.poster_pic7),
				(ImageView) headerView.findViewById(R.id.poster_pic8),
				(ImageView) headerView.findViewById(R.id.poster_pic9)
		};
		tagFlowLayout = (FlowLayout) headerView.findViewById(R.id.tag_flow_layout);
		memberAvatars = new ImageView[]{
				(ImageView) headerView.findViewById(R.id.member1),
				(ImageView) headerView.findViewById(R.id.member2),
				(ImageView) headerView.findViewById(R.id.member3),
				(ImageView) headerView.findViewById(R.id.member4),
				(ImageView) headerView.findViewById(R.id.member5),
				(ImageView) headerView.findViewById(R.id.member6),
				(ImageView) headerView.findViewById(R.id.member7),
				(ImageView) headerView.findViewById(R.id.moreMember)
		};
		favoriteContent = (LinearLayout) headerView.findViewById(R.id.favorite_content);
		favoriteItemImage = (ImageView) headerView.findViewById(R.id.favorite_item_image);
		favoriteItemName = (TextView) headerView.findViewById(R.id.favorite_item_name);
		favoriteItemActor = (TextView) headerView.findViewById(R.id.favorite_item_actor);
		favoriteItemLikeDescrip = (TextView) headerView.findViewById(R.id.favorite_item_like_descrip);
		favoriteItemTag = (TextView) headerView.findViewById(R.id.favorite_item_tag);

		posterComment = (LinearLayout) headerView.findViewById(R.id.poster_comment);
		posterLike = (LinearLayout) headerView.findViewById(R.id.poster_like);
		posterLikeCount = (TextView) headerView.findViewById(R.id.poster_like_count);
		posterCommentCount = (TextView) headerView.findViewById(R.id.poster_comment_count);
		posterLikeIcon = (ImageView) headerView.findViewById(R.id.poster_like_icon);
		likePanel = (RelativeLayout) headerView.findViewById(R.id.like_panel);

		authorAvatar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (author != null) {
					if (!UserUtils.isSelf(context, author.id)) {
						ActivityLauncher.openProfileIfValid(context, author.id, 0, 0);
					} else {
						Intent intent = new Intent(context, MyHomepageActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		moreLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showItemMenu();
			}
		});
		posterComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectedComment = null;
				selectedReplyTo = null;
				setReplyTarget(null);
				// The reply state is cleared before the login check, so a comment started from the
				// header is always top-level, even when the user turns out not to be logged in.
				if (CacheHelper.checkLogin(context, titleBar)){
					showKeyboard();
				}
			}
		});
		posterLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CacheHelper.checkLogin(context, titleBar)) {
					// Chooses the request from the current selfLike flag; the flag and the counter
					// change only when the handler receives the matching success code.
					if (feedItem.selfLike) {
						AuthApi.unLike(context, userId, topicId, handler);
					} else {
						AuthApi.like(context, userId, topicId, handler);
					}
					// Shrinks the button at once as feedback; the success (325/327) and failure
					// (326/328) messages both drive the spring back to 0.
					likeSpring.setEndValue(1);
				}
			}
		});
		discoveryContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardUtil.copyText(context, discoveryContent.getText().toString());
				showToast(R.string.comment_copied);
				return true;
			}
		});
	}
	
	/**
	 * Copies the feed fields into the activity's own fields (tags, userId, topicId, description,
	 * pictures), which the share button, the like calls, the menus and the comment sender read
	 * later.
	 */
	private void bindFeedData() {
		if (feedItem != null) {
			if (author != null) {
				//header
				ImageLoader.load(context, AvatarUrls.getAvatarUrl(author.avatar), authorAvatar, DisplayOptions.AVATAR);
				authorName.setText(author.nickname);
				AvatarUrls.setSexSymbol(authorSexSymbol, author.gender);
			}
			addTime.setText(TimeFormatter.format(feedItem.createTime));
			tags = feedItem.tags;
			userId = CacheHelper.getTagIds(tags);
			topicId = feedItem.topicId;
			descriptionText = feedItem.description;
			picUrls = feedItem.pics;
			bindContent();
			posterLikeCount.setText("" + feedItem.likeCount);
			posterCommentCount.setText("" + feedItem.commentCount);
			AvatarUrls.setLiked(posterLikeIcon, feedItem.selfLike);

			if (CacheHelper.isContentType(feedType)) {
				favoriteContent.setVisibility(View.VISIBLE);
			} else {
				favoriteContent.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The content-type branch shows the description as plain text and fills the favourite card
	 * from the raw trend. Type 15 treats the description as a number. Every other type renders
	 * rich text, tags and the picture grid.
	 */
	private void bindContent() {
		if(CacheHelper.isContentType(feedType)) {
			discoveryContent.setText(descriptionText);
			FriendTrendsFrag.bindItemView(feedInfo, feedType, context
					, favoriteItemImage
					, favoriteItemName
					, favoriteItemActor
					, favoriteItemLikeDescrip
					, favoriteItemTag
					);
		} else if (feedType == 15) {
			// Defaults to 2 when the description does not parse. A value of 1 shows the single
			// label, 2 shows the couple label, and any other number shows the secret label; for
			// example, "abc" fails to parse, stays 2 and shows couple.
			int intRelationStatus = 2;
        	try {
        		intRelationStatus = Integer.valueOf(descriptionText);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            String strRelationStatus = context.getString(R.string.love_status_secret);
            if (intRelationStatus == 1) {
                strRelationStatus = context.getString(R.string.love_status_single);
            } else if (intRelationStatus == 2) {
                strRelationStatus = context.getString(R.string.love_status_couple);
            }
            discoveryContent.setText(strRelationStatus);
            layoutPosterPics();
		}
		else {
			RichTextHelper.setRichText(context, discoveryContent, descriptionText);
			CacheHelper.showTags(context, tagFlowLayout, tags);
			AvatarUrls.setPicUrls(posterPics, picUrls);	
		}	
	}
	
	/**
	 * Splits the row width into three squares: for a screen of 1080 px with a margin of 30 and a
	 * divider of 6, the size is (1080 - 60 - 12) / 3 = 336 px.
	 */
	private void layoutPosterPics() {
		int divSize = DimenUtils.getPixelSize(context, R.dimen.posts_pic_div);
		int picSize = (CacheHelper.getScreenWidth(context)
				- DimenUtils.getPixelSize(context, R.dimen.basic_activity_margin) * 2
				- DimenUtils.getPixelSize(context, R.dimen.posts_pic_div) * 2) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picSize, picSize);
		for (int i = 0; i < 9; i ++) {
			if ((i == 1) || (i == 4) || (i == 7)) {
				params.setMargins(divSize , 0, divSize, 0);
			} else {
				params.setMargins(0, 0, divSize, 0);
			}
			posterPicViews[i].setLayoutParams(params);
		}
		// For type 15, every row and slot is hidden first, and then only the first slot is shown
		// with a local status image. It is hidden again when the status is neither 1 nor 2, so a
		// status of 3 shows only the secret text.
		if(feedType == 15){
			posterPics.setVisibility(View.VISIBLE);
			int rowCount = posterPicRows.length;
            for (int i = 0; i < rowCount; i ++) {
                posterPicRows[i].setVisibility(View.GONE);
            }
            int count = posterPicViews.length;
            for (int i = 0; i < count; i ++) {
                posterPicViews[i].setVisibility(View.GONE);
            }
            posterPicRows[0].setVisibility(View.VISIBLE);
            posterPicViews[0].setVisibility(View.VISIBLE);
            // Parsed the same way as in bindContent, so the image and the text always agree: an
            // unparsable description falls back to the couple image.
            int intRelationStatus = 2;
            try {
            	intRelationStatus = Integer.valueOf(descriptionText);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            int imageResId = R.mipmap.love_status_couple;
            if(intRelationStatus == 1){
                imageResId = R.mipmap.love_status_single;
            }
            else if(intRelationStatus == 2){
                imageResId = R.mipmap.love_status_couple;
            }
            if(intRelationStatus == 1 || intRelationStatus == 2){
            	ImageLoader.loadLocal(context, imageResId, posterPicViews[0], DisplayOptions.LOCAL);
            } else{
                posterPicRows[0].setVisibility(View.GONE);
                posterPicViews[0].setVisibility(View.GONE);
            }
		} 
	}
	
	/**
	 * A null or empty list hides the whole panel. Otherwise all eight slots are hidden, then up to
	 * seven avatars are filled in order. For example, 9 likers show 7 avatars plus the "more"
	 * slot, which opens the full liker list for the topic.
	 */
	private void refreshLikers() {
        int size;
        if (ListUtils.isNotEmpty(likers)) {
    		likePanel.setVisibility(View.VISIBLE);
    		final int maxSize = 7;
    		size = likers.size();
    		for (int i = 0; i < maxSize; i ++) {
    			memberAvatars[i].setVisibility(View.INVISIBLE);
    		}
    		memberAvatars[maxSize].setVisibility(View.INVISIBLE);
    		for (int i = 0; i < maxSize; i ++) {
    			if (i < size) {
    				final int index = i;
    				memberAvatars[i].setVisibility(View.VISIBLE);
            		ImageLoader.load(context, AvatarUrls.getAvatarUrl(likers.get(i).avatar), memberAvatars[i], DisplayOptions.AVATAR);
            		memberAvatars[i].setOnClickListener(new OnClickListener() {
            			public void onClick(View v) {
            				// Looks the liker up at click time, so the current contents of likers
            				// are used and not a value captured during binding.
            				ActivityLauncher.openProfileIfValid(context, likers.get(index).id, 0, 0);
            			}
            		});
    			} else {
    				break;
    			}
    		}
    		if (size > maxSize) {
    			memberAvatars[maxSize].setVisibility(View.VISIBLE);
        		memberAvatars[maxSize].setOnClickListener(new OnClickListener() {
        			public void onClick(View v) {
        				Navigator.showAllLiker(context, topicId);
        			}
        		});
    		}
    	} else{
    		likePanel.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * The guard drops calls while a fetch is in flight or after the last page, so the scroll
	 * listener can call this freely.
	 */
	final void loadComments(){
		if (!loading && !noMoreComments) {
			loading = true;
			AuthApi.fetchComments(context, feedItem.topicId, ++page, handler);
		}
	}
	
	private void loadTopicDetail() {
		// Requests page 1 of the topic details; the reply arrives as a handler message.
		AuthApi.fetchTopicDetail(context, userId, topicId, 1, handler);
	}
	
	//menu about flow content
    final void showItemMenu() {
        if (feedItem == null || author ==null) {
            return;
        }
        if (UserUtils.isSelf(context, author.id)) {
        	String info = getString(R.string.menu_delete_content);
    		ArrayList<String> menuItems = new ArrayList<String>();
    		menuItems.add(info);
			ArrayList<OnClickListener> onClicks = new ArrayList<OnClickListener>();
			onClicks.add(new OnClickListener() {
				public void onClick(View v) {
					confirmDeleteTopic();
				}
			});
			menuPopup = MenuHelper.showPopupMenu(context, null, menuItems, onClicks, moreIcon);
        } else {
        	String info = getString(R.string.menu_report);
    		ArrayList<String> menuItems = new ArrayList<String>();
    		menuItems.add(info);
			ArrayList<OnClickListener> onClicks = new ArrayList<OnClickListener>();
			onClicks.add(new OnClickListener() {
				public void onClick(View v) {
					ActivityLauncher.reportContent(context, author.id, 2, topicId);
				}
			});
			menuPopup = MenuHelper.showPopupMenu(context, null, menuItems, onClicks, moreIcon);
        }
    }
    
    final void confirmDeleteTopic() {
		String title = getString(R.string.sure_to_delecontent);
        popupWindow =  DialogHelper.showConfirm(context, popupWindow,
				title, headerView, false,
				new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTopic();
                    }
                });
    }
    
    /**
     * The blocking loading dialog stays up until message 333, which closes the screen, or message
     * 334, which shows the error.
     */
    final void deleteTopic() {
		this.showLoading(getString(R.string.operating), true);
		AuthApi.deleteTopic(context, topicId, handler);
    }

    /**
     * Depends on selectedComment having been set by showCommentMenu; the success handler later
     * removes that same object from the list.
     */
    final void deleteComment() {
		this.showLoading(getString(R.string.operating), true);
		AuthApi.deleteComment(context, selectedComment.id, handler);
    }
    //menu about flow content

    private void hideKeyboard() {
		commBox.hidePanel();
        CacheHelper.hideSoftInput(this);
    }
    
	private void showKeyboard() {
		commBox.showPanel();
		CacheHelper.showSoftInput(context, replyText);
	}

    //load data begin
	private void onLoadFailed() {
		if (page > 0) {
			page--;
		}
		loading = false;
	}
    //load data end

    //handler
    class MessageHandler extends Handler {
        WeakReference activityRef;

        public MessageHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch(msg.what) {
				case 2: // show keyboard
					showKeyboard();
					break; 
            	case 319: // comments loaded
					onCommentsLoaded(msg.obj);
					break;
				case 320: // loading comments failed
					if (msg.obj instanceof String) {
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					onLoadFailed();
					break;
                // Acts only when a comment is pending. The pending item gets the server id and
                // time, goes to the end of the list, and the reply target and input are reset so
                // the next comment is top-level.
                case 321: // comment sent
                    dismissDialog();
                    if(msg.obj instanceof PostResult && pendingComment != null){
                        PostResult result = (PostResult)msg.obj;
                        pendingComment.time = result.time;
                        pendingComment.id = result.id;
                        comments.add(pendingComment);
                        adapter.setComments(comments);
                        selectedComment = null;
                        selectedReplyTo = null;
                        replyText.setText("");
                		replyText.setHint(R.string.comment_input_hint);
                		onCommentCountChanged(true);
                    }
                    break;
                case 322: // sending comment failed
                    dismissDialog();
                    if(msg.obj instanceof String){
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 323: // comment deleted
                	dismissDialog();
                	// Removes the comment chosen in showCommentMenu, then clears the choice so a
                	// later delete cannot reuse it.
                	comments.remove(selectedComment);
                	adapter.setComments(comments);
                	selectedComment = null;
                	onCommentCountChanged(false);
                	break;
                case 324: // deleting comment failed
					dismissDialog();
					if(msg.obj instanceof String){
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
                	dataChanged = true;
                	break;
                case 333: // topic deleted
					dismissDialog();
					finish();
					break;
                case 334: // deleting topic failed
					dismissDialog();
					if(msg.obj instanceof String){
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 325: // liked
					onLikeChanged(true);
					break;
				// Both failures only restore the button scale; selfLike and the counters stay as
				// they were because they change only on success.
				case 326: // like failed
				case 328: // unlike failed
					if(msg.obj instanceof String){
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					likeSpring.setEndValue(0);
					break;
				case 327: // unliked
					onLikeChanged(false);
					break;
				case 329: // likers fetched
                    // Replaces the liker list with the server's array instead of merging, so local
                    // edits made by updateLikers are overwritten.
                    if(msg.obj != null && msg.obj instanceof UserInfo[]){
                        UserInfo[] users = (UserInfo[])msg.obj;
                        likers = new ArrayList<UserInfo>(Arrays.asList(users));
                        refreshLikers();
                    }
					break;
				case 330: // fetching likers failed
					if(msg.obj instanceof String){
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
            }
        }
    }

    //copy menu
    public void showCommentMenu(CommentItem comment) {
        hideKeyboard();
        if (comment != null) {
            selectedComment = comment;
            selectedReplyTo = comment.author;
        	if (UserUtils.isSelf(context, selectedReplyTo.id)) {
                String info = getString(R.string.menu_delete);
                String copy = getString(R.string.menu_copy);
                View.OnClickListener copyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardUtil.copyText(context, selectedComment.content);
                        showToast(R.string.comment_copied);
                    }
                };
                View.OnClickListener deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	confirmDeleteComment();
                    }
                };
                popupWindow = DialogHelper.showTwoItemMenu(context, popupWindow, info, copy,
                        1, titleBar, true, deleteListener, copyListener);
            } else {
                String commentLabel = getString(R.string.menu_comment);
                String copy = getString(R.string.menu_copy);
                String report = getString(R.string.menu_report);
                View.OnClickListener commentListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the chosen comment's author into the reply target; postComment
                        // then sends that author's id as replyTo.
                        setReplyTarget(selectedReplyTo);
                    }
                };
                View.OnClickListener copyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardUtil.copyText(context, selectedComment.content);
                        showToast(R.string.comment_copied);
                    }
                };
                View.OnClickListener reportListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportComment(selectedComment, selectedReplyTo);
                    }
                };
                popupWindow = DialogHelper.showThreeItemMenu(context, popupWindow,
                        commentLabel, copy, report, 1,
                        titleBar, true, commentListener, copyListener, reportListener);
            }
        }
    }
    //copy menu
    public void confirmDeleteComment() {
        String title = getString(R.string.sure_to_delecomment);
        popupWindow =  DialogHelper.showConfirm(context, popupWindow,
                title, headerView, false,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteComment();
                    }
                });
    }
	@Override
	public void onBackPressed() {
		if (itemIndex >= 0 && dataChanged) {//changed
			Intent data = new Intent();
			data.putExtra("like_count", feedItem.likeCount);
			data.putExtra("comment_count", feedItem.commentCount);
			data.putExtra("item_index", itemIndex);
			data.putExtra("self_like", feedItem.selfLike);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		likeSpring.addListener(scaleListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		likeSpring.removeListener(scaleListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		ButterKnife.bind(this);
		likeSpring = Application.springConfig;
		//get data
		openKeyboardOnStart = getIntent().getBooleanExtra("ikey_ikey_open_keyboard", false);
		byte[] bytes = getIntent().getByteArrayExtra("feed_info");
		itemIndex = getIntent().getIntExtra("item_index", -1);
    	if (bytes != null) {
            try {
            	feedInfo = FriendTrend.parseFrom(bytes);
            	// These seven trend types are converted from the trend itself; every other type is
            	// decoded from its content payload. Any exception while parsing leaves feedItem
            	// null.
            	if(feedInfo.type==10 || feedInfo.type==13 || feedInfo.type==15 || feedInfo.type==14 || feedInfo.type==18 || feedInfo.type==17 || feedInfo.type==16)
            	{
            		feedItem = FriendTrendsFrag.toContent(feedInfo);
            	}
            	else
            	{
            		feedItem = FriendTrendsFrag.parseContent(feedInfo.content);
            	}
            } catch (Exception e) {
            	feedItem = null;
				e.printStackTrace();
			}
    	} 
    	// Leaves the screen before any view setup when there is no feed item, so the later methods
    	// can use feedItem without null checks.
    	if (feedItem != null) {
    		feedType = feedInfo.type;
    		author = feedItem.author;
    		topicId = feedItem.topicId;
    	} else {
    		Toast.makeText(context, R.string.toast_data_parser_error, Toast.LENGTH_SHORT).show();
    		finish();
    		return;
    	}
		initTitleBar();
		initHeader();
		// The header is added as not selectable, so list position 0 is the header and comment i
		// sits at position i + 1.
		commentListView.addHeaderView(headerView, null, false);

        comments = new ArrayList<CommentItem>();
        adapter = new CommentListAdapter(context, comments, topicId);
		commentListView.setAdapter(adapter);

        // Caps the reply at 100 characters and shows a warning toast with that limit when it is
        // reached.
        replyText.setMaxChars(100, new MaxCharEdit.MaxCharListener() {
			@Override
			public void onMaxReached(int maxChars) {
				String warning = getString(R.string.max_chars_warn, maxChars);
				ToastHelper.show(warning);
			}
		});
		replyText.requestFocus();
		bindFeedData();
		if (openKeyboardOnStart) {
			// Posted rather than called directly, so the keyboard opens after onCreate has
			// finished laying out the screen.
			handler.sendEmptyMessage(2);
		}
		loadTopicDetail();
		loadComments();
		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fetches the next page when the last row is visible. The header counts as one
				// item, so the check for more than one item skips a list with only the header: for
				// example, the header plus 10 comments gives 11 items, and reaching row 11 loads
				// page 2.
				if(firstVisibleItem + visibleItemCount == totalItemCount) {
					if(totalItemCount > 1) {
						loadComments();
					}
				}
			}
		});
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				if (pos > 0) {//topic is 0
					// Subtracts 1 for the header row to get the comment index.
					CommentItem comment = comments.get(pos - 1);
					showCommentMenu(comment);
				}
			}
		});
		CacheHelper.setupRefresh(commentListLayout);
		commentListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				commentListLayout.setRefreshing(false);
			}
		});
		ListScrollHelper.bindTitleBar(titleBar, commentListView, handler);
	}

	@OnClick(R.id.send_button)
	void postComment() {
		if(feedItem == null) {
			ToastHelper.show(R.string.please_wait_a_moment);
            return;
        }
        hideKeyboard();
		String content = replyText.getText().toString().trim();
        if (CacheHelper.checkLogin(context, titleBar)) {
			if (!ListUtils.isNotEmpty(content)) {
				Toast.makeText(activity, R.string.comment_is_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextFilter.hasIllegalChars(content)) {
				ToastHelper.show("内容中含有非法字符!");
				return;
			}
			showLoading(getString(R.string.operating), true);
			pendingComment = new CommentItem();
			pendingComment.content = content;
			pendingComment.author = CacheHelper.getCurrentUser(activity);
			
			int topic = topicId;
			int replyTo = 0;
			if (selectedComment == null || UserUtils.getUserId(context) == selectedReplyTo.id) {
	            pendingComment.replyTo = null;
			} else {
				replyTo = selectedReplyTo.id;
	            pendingComment.replyTo = selectedReplyTo;
			}
			// Reads and trims the input again instead of using content; this gives the same text
			// because nothing changes the field between the two reads.
			AuthApi.sendComment(context, topic, replyText.getText().toString().trim(), replyTo, tags, handler);
		}
	}

}
