/*
 * Shows one feed item in detail: a header with the author, the post time, the like state and a
 * body view chosen by the integer "type" extra, with the item's replies listed under it and a
 * comment input box at the bottom. The item, its list position, the reply target and the display
 * source all come from intent extras read in initComponents. Clicks, reloads and deletes are
 * handed to separate listener and thread classes, which get this activity and work through its
 * shared fields such as newsfeedItem, replies, replyIndex, commToId and scrollPending. When the
 * user leaves, onBackPressed returns "refresh_back" to the caller, and when that flag is set it
 * also returns the item and its position.
 */
package com.android.telvara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.model.FeedReply;
import com.android.telvara.model.LikeUserInfo;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.UserTag;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LengthInputFilter;
import com.android.tataufo.util.LogUtils;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.tataufo.util.UserPageUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.CircleImageView;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.telvara.tatalib.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.util.FaceConversionUtil;
import io.rong.imkit.widget.MyCustomInputKeyboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The lint suppression covers the two SimpleDateFormat fields below, which are built without an
 * explicit locale and so use the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class TrendsDetailActivity extends BaseActivity {

	/**
	 * Month, day and time with no year, used by both event-time setters when DateUtils.daysFromNow
	 * gives 4 or less; it is static, so every instance shares it.
	 */
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"M月d日 HH:mm");
	/**
	 * The same pattern with the year added, used when the date is more than 4 days from now.
	 */
	private static final SimpleDateFormat longDateFormat = new SimpleDateFormat(
			"yyyy年M月d日 HH:mm");

	MyCustomButtonTitleWidget titleBar;
	ListView listView;

	private View headerView;
	private CircleImageView authorAvatar;
	private TextView authorName;
	TextView commentCountText;
	private ImageView likeIcon;
	TextView likeCountText;
	/**
	 * Its visibility is switched by refreshLikeList: it is shown only when the item has a positive
	 * like count and a non-empty liker array.
	 */
	private View likeGroupParent;
	LinearLayout likeGroup;
	/**
	 * Holds one round avatar for each liker, and refreshLikeList empties and refills it on every
	 * call.
	 */
	private FlowLayout likesFlow;
	private LinearLayout bodyLayout;
	private View commentLayout;
	View likeLayout;
	private Button sendButton;

	/**
	 * These two colours are resolved only when an item was passed in; updateLikeState reads them,
	 * while initComponents looks the same colours up again for the first render.
	 */
	private int likeColorSelected;
	private int likeColorNormal;

	/**
	 * TagsViewHolder.bindTags fills this from the item's tags and clears it first only when the
	 * new tag list is non-empty.
	 */
	private ArrayList<String> tagNames = new ArrayList<String>();

	/**
	 * Set in loadContentView and onResume, cleared in onDestroy, and read by the static
	 * showLikeUserPage. It holds the activity that was last resumed.
	 */
	static Context appContext;
	/**
	 * onBackPressed always returns this flag, and when it is true it also returns the possibly
	 * changed item and its position.
	 */
	boolean refreshBack = false;
	/**
	 * Null when the intent has no "data" extra; in that case initComponents builds no header and
	 * addListeners attaches nothing.
	 */
	NewsfeedItem newsfeedItem;
	/**
	 * The caller's list position from the intent (-1 when absent), returned unchanged on back.
	 */
	private int position;
	MyCustomInputKeyboard inputKeyboard;
	long currentUserId;
	String currentUserSex;
	EditText inputEdit;
	/**
	 * Backs replyAdapter and is created empty only when an item exists; replyIndex indexes into
	 * it.
	 */
	ArrayList<FeedReply> replies;
	com.android.telvara.widget.adapters.ReplyListAdapter replyAdapter;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * refreshLikeList reads these as the square size of each liker avatar and the left margin of
	 * every avatar that does not start a row.
	 */
	int avatarSize;
	int avatarMargin;

	/**
	 * The list position that ScrollHandler scrolls to when a scroll is pending.
	 */
	int scrollTarget = 0;

	private int bodyPadding;
	private int childPadding;
	private float tagTextSize;
	private int whiteColor;
	private int tagMarginTop;
	private int inviteMarginRight;
	/**
	 * Chooses the body layout and title; the default of -1 matches no body case.
	 */
	private int type = -1;
	/**
	 * Index of the reply picked for deletion, where -1 means none; the textView4 action result
	 * sets it back to -1.
	 */
	int replyIndex = -1;

	private boolean popupCommentBox = false;

	/**
	 * showAuthorPage passes 6 to UserPageUtils when this is 0 and 5 otherwise.
	 */
	int source;

	/**
	 * The user being replied to; the invalid id means a plain comment on the item, and
	 * updateInputHint chooses its hint text from this.
	 */
	long commToId = UserSession.getInvalidUserId();
	private String commToName;
	/**
	 * Parsed from the item's actor id string in initComponents; it stays the invalid id when no
	 * item was passed in.
	 */
	long actorId = UserSession.getInvalidUserId();

	ScrollHandler scrollHandler = new ScrollHandler();
	/**
	 * Set outside ScrollHandler and cleared by it after one scroll, so several queued 900 messages
	 * cause only one scroll.
	 */
	boolean scrollPending = false;
	boolean pendingFlag = false;

	/**
	 * Passed into DialogUtils.showConfirmPopup and replaced with what it returns, so one popup
	 * field is kept across delete confirmations.
	 */
	PopupWindow popupWindow;

	Handler messageHandler = new ActivityMessageHandler(this);

	/**
	 * Static, so it depends on appContext; if onDestroy has cleared it, null is passed to
	 * UserPageUtils. The 6 is the same value showAuthorPage passes when source is 0.
	 */
	static void showLikeUserPage(long userId, String avatarUrl, int sex) {
		UserPageUtils.showUserPage(appContext, userId, 6, avatarUrl, sex);
	}

	@Override
	public void doProgress() {
		if (newsfeedItem != null) {
			reloadComments();
		}
	}
	
	@Override
	public void loadContentView() {
		appContext = this;
		setContentView(R.layout.activity_trends_detail);

		inviteMarginRight = DimenUtils.getPixelSize(appContext,
				R.dimen.newsfeed_invi_words_margin_right);
		bodyPadding = DimenUtils.getPixelSize(appContext, R.dimen.trends_detail_body_padding);
		whiteColor = appContext.getResources().getColor(R.color.white);
		tagTextSize = DimenUtils.getDimension(appContext, R.dimen.newsfeed_tag_text_size);
		childPadding = DimenUtils.getPixelSize(appContext, R.dimen.newsfeed_body_child_padding);
		tagMarginTop = DimenUtils.getPixelSize(appContext, R.dimen.newsfeed_tag_margin_top);
	}
	
	@Override
	public void initComponents() {
		currentUserId = UserSession.getUserId(appContext);
		currentUserSex = UserSession.getSexString(appContext);
		type = getIntent().getIntExtra("type", -1);
		newsfeedItem = (NewsfeedItem) getIntent().getSerializableExtra("data");
		popupCommentBox = getIntent().getBooleanExtra("popup_commbox", false);
		position = getIntent().getIntExtra("position", -1);
		source = getIntent().getIntExtra("source", 0);
		if (newsfeedItem != null) {
			// actor_id must be a decimal long; a non-numeric string throws NumberFormatException
			// here.
			actorId = Long.parseLong(newsfeedItem.getActor_id());
		}
		// Without a "comm_to_id" extra the input starts in plain-comment mode.
		commToId = getIntent().getLongExtra("comm_to_id",
				UserSession.getInvalidUserId());
		commToName = getIntent().getStringExtra("comm_to_name");
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.trends_titlebar);
		titleBar.setLeftButton(R.drawable.head_back1,
				new TrendsBackClickListener(this));
		((ResizeLayout) findViewById(R.id.trends_detail_root_layout))
				.setOnResizeListener(new RootResizeListener(this));
		// Type 14 gets its own title string, and every other type shares the general one.
		if (type == 14) {
			titleBar.setTitle(R.string.trends_detail_title_for_my_news);
		} else {
			titleBar.setTitle(R.string.trends_detail_title);
		}
		listView = (ListView) findViewById(R.id.trends_comm_list);
		inputKeyboard = (MyCustomInputKeyboard) findViewById(R.id.FaceRelativeLayout_discussion);
		inputKeyboard.setAddPictureVisibility(View.GONE);
		// Opens the input at once when the caller asked for the comment box, and the hint below
		// then uses the "keyboard shown" wording.
		if (popupCommentBox) {
			inputKeyboard.requestInput();
		}
		// Runs before inputEdit is looked up, which is possible because it only touches
		// inputKeyboard.
		updateInputHint(commToId, commToName, popupCommentBox);
		sendButton = (Button) findViewById(R.id.chat_send_discussion);
		inputEdit = (EditText) findViewById(R.id.chat_input_discussion);
		// Limits the comment text with LengthInputFilter at 200.
		inputEdit.setFilters(new InputFilter[] { new LengthInputFilter(
				inputEdit, 200) });
		// All header views exist only inside this branch, so any method that touches them
		// (refreshLikeList, updateLikeState, the listeners) needs a non-null item.
		if (newsfeedItem != null) {
			likeColorSelected = appContext.getResources().getColor(
					R.color.posts_like_cnt_select_color);
			likeColorNormal = appContext.getResources().getColor(
					R.color.posts_like_cnt_unselect_color);
			LayoutInflater inflater = LayoutInflater.from(appContext);
			headerView = inflater.inflate(
					R.layout.trends_detail_header, null);
			authorAvatar = (CircleImageView) headerView
					.findViewById(R.id.author_avatar);
			authorName = (TextView) headerView
					.findViewById(R.id.author_name);
			ImageView authorSex = (ImageView) headerView
					.findViewById(R.id.author_sex_symbol);
			TextView authorUniv = (TextView) headerView
					.findViewById(R.id.author_university);
			TextView authorConste = (TextView) headerView
					.findViewById(R.id.author_conste);
			TextView trendsTime = (TextView) headerView
					.findViewById(R.id.trends_time);
			bodyLayout = (LinearLayout) headerView
					.findViewById(R.id.trends_body);
			TextView commFooter = (TextView) headerView
					.findViewById(R.id.trends_footer_intro);
			commentLayout = headerView
					.findViewById(R.id.trends_comm_layout);
			commentCountText = (TextView) headerView
					.findViewById(R.id.trends_comm_cnt);
			likeLayout = headerView.findViewById(R.id.trends_like_layout);
			likeIcon = (ImageView) headerView
					.findViewById(R.id.trends_like_icon);
			likeCountText = (TextView) headerView
					.findViewById(R.id.trends_like_cnt);
			likeGroupParent = headerView
					.findViewById(R.id.trends_like_grp_parent);
			likeGroup = (LinearLayout) headerView
					.findViewById(R.id.trends_like_grp);
			likesFlow = (FlowLayout) headerView
					.findViewById(R.id.trends_likes);
			likeGroup.getViewTreeObserver().addOnPreDrawListener(
					new LikePreDrawListener(this));
			imageLoader = ImageLoader.getInstance();
			// Caches in memory and on disk and decodes as RGB_565, which takes 2 bytes per pixel
			// instead of the 4 of ARGB_8888; the same placeholder shows while loading and on
			// failure.
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.yuanfen_photo_small)
					.showImageOnFail(R.drawable.yuanfen_photo_small)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The avatar URL is the base URL, a slash, then the item's relative avatar path.
			imageLoader.displayImage(AppConfig.IMAGE_BASE_URL
					+ "/" + newsfeedItem.getAvatarurl(), authorAvatar,
					imageOptions);
			authorName.setText(newsfeedItem.getUsername());
			CommonUtils.setSexIcon(authorSex, newsfeedItem.getSex());
			authorUniv.setText(newsfeedItem.getUniversity());
			String constellation = newsfeedItem.getConstellation();
			// The constellation is appended after a middle-dot separator; an empty value sets
			// empty text so the view shows nothing.
			if (CommonUtils.isEmpty(constellation)) {
				authorConste.setText("");
			} else {
				authorConste.setText(" · " + constellation);
			}
			// the first 13 characters of the activity id are a millisecond timestamp
			trendsTime
					.setText(DateUtils.formatTime(new Date(Long
							.valueOf(newsfeedItem.getActivity_id()
									.substring(0, 13)))));
			// The footer line depends on both the type and the forum title.
			commFooter.setText(CommonUtils.getFooterText(type,
					newsfeedItem.getForumTitle()));
			// Renders the initial like state the same way updateLikeState does later.
			if (newsfeedItem.isLike()) {
				likeIcon.setImageResource(R.drawable.likehighlight);
				likeCountText.setTextColor(appContext.getResources().getColor(
						R.color.posts_like_cnt_select_color));
			} else {
				likeIcon.setImageResource(R.drawable.likenormalbtn);
				likeCountText.setTextColor(appContext.getResources().getColor(
						R.color.posts_like_cnt_unselect_color));
			}
			// The count is turned into a string by concatenation, so 0 shows as "0".
			likeCountText.setText(newsfeedItem.getTotalLikeCount() + "");
			View view = null;
			// Each type maps to one layout and one holder: 0 posts; 4, 5, 6 and 14 the posts-like
			// layout; 1 and 2 invites; 3 tags; 10 association posts; 11 and 15 association
			// invites; 12 and 13 the join layout in modes 1 and 2.
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.trends_posts, null);
				PostsViewHolder holder = new PostsViewHolder(
						view, newsfeedItem);
				holder.setTitle(newsfeedItem.getThreadTitle());
				holder.bindContent(newsfeedItem.getThreadDesc(),
						newsfeedItem.getThreadImage());
				break;
			case 4:
			case 5:
			case 6:
			case 14:
				view = inflater.inflate(R.layout.trends_posts_like, null);
				PostsLikeViewHolder plHolder = new PostsLikeViewHolder(
						view);
				// Stores the type in the holder's position field, which its picture click
				// listeners receive through the holder.
				plHolder.setPosition(type);
				switch (type) {
				case 4:
					plHolder.setTitle("");
					// Type 4 shows only the photo list, with no title or text.
					plHolder.bindContent("", newsfeedItem.getPhoto_url());
					break;
				case 6:
					plHolder.setTitle("");
					// Type 6 shows only the status text, and the null list hides the picture row.
					plHolder.bindContent(newsfeedItem.getStatus(), null);
					break;
				case 5:
					plHolder.setTitle("");
					// Type 5 wraps a single avatar URL into a one-item picture list.
					ArrayList<String> assocNewsPics = new ArrayList<String>();
					assocNewsPics.add(newsfeedItem.getNew_avater_url());
					plHolder.bindContent("", assocNewsPics);
					break;
				case 14:
					plHolder.setTitle("");
					plHolder.bindContent(newsfeedItem.getThreadDesc(),
							newsfeedItem.getThreadImage());
					break;
				}
				break;
			case 1:
			case 2:
				view = inflater.inflate(R.layout.newsfeed_invi, null);
				InviteViewHolder inviteHolder = new InviteViewHolder(
						view);
				inviteHolder.setTitle(newsfeedItem.getEventTitle());
				inviteHolder.setTime(newsfeedItem.getEventDate());
				inviteHolder.setPlace(newsfeedItem.getEventPlace());
				inviteHolder.setIntro(newsfeedItem.getEventDesc());
				// A blank poster becomes a null list, which makes bindPicture hide the picture and
				// drop the words' right margin.
				if (CommonUtils.isBlank(newsfeedItem.getEventPoster())) {
					inviteHolder.bindPicture((ArrayList<String>) null);
				} else {
					ArrayList<String> invitPics = new ArrayList<String>();
					invitPics.add(newsfeedItem.getEventPoster());
					inviteHolder.bindPicture(invitPics);
				}
				break;
			case 3:
				view = inflater.inflate(R.layout.newsfeed_tags, null);
				TagsViewHolder tagsHolder = new TagsViewHolder(
						view);
				tagsHolder.bindTags(newsfeedItem.getNew_tag());
				break;
			case 10:
				view = inflater.inflate(
						R.layout.newsfeed_detail_assoc_posts, null);
				AssocPostsViewHolder assocPostsHolder = new AssocPostsViewHolder(
						view, newsfeedItem);
				assocPostsHolder.bindFrom(newsfeedItem.getSigName(),
						newsfeedItem);
				assocPostsHolder.bindContent(newsfeedItem.getThreadDesc(),
						newsfeedItem.getThreadImage());
				break;
			case 11:
			case 15:
				view = inflater.inflate(R.layout.newsfeed_assoc_invi, null);
				AssocInviteViewHolder assocInviHolder = new AssocInviteViewHolder(
						view, type);
				assocInviHolder.bindItem(newsfeedItem, type);
				break;
			case 12:
				view = inflater.inflate(R.layout.newsfeed_assoc_join, null);
				// Mode 1 sets the fixed "created a team" wording, and the permission argument does
				// not affect it.
				AssocJoinViewHolder assocCreatorHolder = new AssocJoinViewHolder(
						view, 1,
						newsfeedItem.getPermission());
				assocCreatorHolder.loadSigIcon(newsfeedItem.getSigIconURL());
				assocCreatorHolder.setSigName(newsfeedItem.getSigName());
				assocCreatorHolder.setSigCategory(newsfeedItem.getSigCategory());
				break;
			case 13:
				view = inflater.inflate(R.layout.newsfeed_assoc_join, null);
				// Mode 2 picks its wording from permission, with 3 choosing the founder text and
				// any other value the member text.
				AssocJoinViewHolder assocJoiningHolder = new AssocJoinViewHolder(
						view, 2,
						newsfeedItem.getPermission());
				assocJoiningHolder.loadSigIcon(newsfeedItem.getSigIconURL());
				assocJoiningHolder.setSigName(newsfeedItem.getSigName());
				assocJoiningHolder.setSigCategory(newsfeedItem.getSigCategory());
				break;
			default:
				break;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The chosen body fills the header's body area at full width with wrapped height.
			bodyLayout.addView(view, lp);
			// The header is added before setAdapter, since older ListView versions reject
			// addHeaderView once an adapter is set.
			listView.addHeaderView(headerView);
			// Starts empty, and replies appear only after a reload fills this list and the adapter
			// is told of it.
			replies = new ArrayList<FeedReply>();
			replyAdapter = new com.android.telvara.widget.adapters.ReplyListAdapter(
					appContext, replies);
			listView.setAdapter(replyAdapter);
		} else {
			// Without an item the send button is given no click listener.
			sendButton.setOnClickListener(null);
		}
	}
	
	@Override
	public void addListeners() {
		// Listeners are attached only when initComponents built the header views they bind to.
		if (newsfeedItem != null) {
			HeaderClickListener headerClickListener = new HeaderClickListener(this);
			authorAvatar.setOnClickListener(headerClickListener);
			authorName.setOnClickListener(headerClickListener);
			commentLayout.setOnClickListener(new CommentLayoutClickListener(this));
			likeLayout.setOnClickListener(new LikeLayoutClickListener(this));
			listView.setOnItemClickListener(new ItemClickListener(this));
			sendButton.setOnClickListener(new TrendsSendClickListener(this));
		}
	}

	/**
	 * Runs only when replyIndex is below the reply count; it shows the progress dialog before
	 * starting the thread and passes the reply object rather than its index.
	 */
	final void deleteSelectedReply() {
		if (replyIndex < replies.size()) {
			showProgressDialog();
			FeedReply replyToRemove = replies.get(replyIndex);
			new ReplyDeleteThread(this, replyToRemove).start();
		}
	}

	/**
	 * Fills the association invite layout for type 11 (event) and type 15 (vote); its click
	 * listener on the block receives the type.
	 */
	class AssocInviteViewHolder {
		private TextView fromText;
		private TextView contentText;
		private TextView captionText;
		private TextView timeText;
		private TextView placeText;
		private LinearLayout blockLayout;

		public AssocInviteViewHolder(View view, int type) {
			fromText = (TextView) view.findViewById(R.id.newsfeed_assoc_invi_from);
			contentText = (TextView) view
					.findViewById(R.id.newsfeed_assoc_invi_content);
			captionText = (TextView) view
					.findViewById(R.id.newsfeed_assoc_invi_block_caption);
			timeText = (TextView) view.findViewById(R.id.newsfeed_assoc_invi_block_time);
			placeText = (TextView) view
					.findViewById(R.id.newsfeed_assoc_invi_block_place);
			blockLayout = (LinearLayout) view.findViewById(R.id.invi_block_layout);

			TextViewUtils.setBoldText(fromText);
			TextViewUtils.setBoldText(contentText);
			TextViewUtils.setBoldText(captionText);
			blockLayout.setOnClickListener(new AssocInviteClickListener(this, type));
		}

		public void bindItem(NewsfeedItem item, int viewType) {
			fromText.setText(item.getSigName());
			String contentTextStr = null;
			// For an event, the caption is the event title and the time and place views hold the
			// date and place.
			if (viewType == 11) {
				captionText.setText(item.getEventTitle());
				contentTextStr = getString(R.string.sig_event_announce);
				bindTime(item.getEventDate());
				placeText.setText(item.getEventPlace());
			} else if (viewType == 15) {
				FaceConversionUtil.setTextWithEmoji(appContext, captionText, item.getVoteSubject());
				// A vote that has ended shows the ended text whatever its anonymity; otherwise
				// anonymity 1 or 0 picks the wording, and any other value leaves contentText
				// unchanged.
				if (AppConfig.isTimePassed(item.getVoteEndtime())) {
					contentTextStr = getString(R.string.sig_vote_end);
				} else if (item.getVoteAnonymous() == 1) {
					contentTextStr = getString(R.string.sig_anonymous_vote_announce);
				} else if (item.getVoteAnonymous() == 0) {
					contentTextStr = getString(R.string.sig_vote_announce);
				}
				// For a vote, the time and place views are reused to show the first two vote
				// options.
				bindPlaces(item.getVoteItems());
			}
			if (contentTextStr != null) {
				contentText.setText(contentTextStr);
			}
		}

		public void bindTime(String eventDate) {
			// eventDate is in seconds since the epoch, so it is multiplied by 1000; "1700000000"
			// becomes 1,700,000,000,000 ms. A non-numeric value throws NumberFormatException.
			Date d = new Date(Long.valueOf(eventDate) * 1000);
			if (DateUtils.daysFromNow(d) <= 4) {
				timeText.setText(shortDateFormat.format(d));
			} else {
				timeText.setText(longDateFormat.format(d));
			}
		}

		/**
		 * Needs at least two options: with one or none both views keep their text, and options
		 * past the second are not shown.
		 */
		public void bindPlaces(String[] places) {
			if (places.length >= 2) {
				FaceConversionUtil.setTextWithEmoji(appContext, timeText, "⊙ "
						+ places[0]);
				FaceConversionUtil.setTextWithEmoji(appContext, placeText, "⊙ "
						+ places[1]);
			}
		}
	}

	/**
	 * Fills the join layout; its mode argument 1 or 2 picks the headline, and any other mode
	 * leaves contentText unchanged.
	 */
	private class AssocJoinViewHolder {
		private TextView contentText;
		private ImageView sigPicView;
		private DisplayImageOptions imageOptions;
		private TextView sigNameText;
		private TextView sigCategoryText;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public AssocJoinViewHolder(View view, int type, int permission) {
			contentText = (TextView) view.findViewById(R.id.newsfeed_assoc_join_content);
			sigPicView = (ImageView) view.findViewById(R.id.newsfeed_assoc_join_sig_pic);
			sigNameText = (TextView) view
					.findViewById(R.id.newsfeed_assoc_join_sig_name);
			sigCategoryText = (TextView) view
					.findViewById(R.id.newsfeed_assoc_join_sig_category);

			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnFail(R.drawable.yuanfeng_fangphoto)
					.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			TextViewUtils.setBoldText(contentText);
			TextViewUtils.setBoldText(sigNameText);
			switch (type) {
			case 1:
				contentText.setText("我成功创建了一个团队，快来加入成为创始人~");
				break;
			case 2:
				if (permission == 3) {
					contentText.setText("我成为了社团创始人");
				} else {
					contentText.setText("我成为了社团成员");
				}
				break;
			}
		}

		/**
		 * An empty icon URL skips loading, so the view keeps whatever image it already had.
		 */
		public void loadSigIcon(String iconURL) {
			if (CommonUtils.isNotEmpty(iconURL)) {
				imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + "/" + iconURL,
						sigPicView, imageOptions);
			}
		}

		public void setSigName(String sigName) {
			sigNameText.setText(sigName);
		}

		public void setSigCategory(String sigCategory) {
			// A fixed suffix is appended to the category, so a null category appears as the text
			// "null" before it.
			sigCategoryText.setText(sigCategory + "社团");
		}
	}

	/**
	 * Only what == 900 is handled, and arg1 == 901 suppresses the scroll; otherwise the list
	 * scrolls smoothly to scrollTarget once and clears scrollPending.
	 */
	class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 900:
				if (msg.arg1 != 901) {
					if (scrollPending) {
						listView.smoothScrollToPosition(scrollTarget);
						scrollPending = false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Shows an association post with one preview image; clicks on the block and on the source name
	 * each go to their own listener, which is given the item.
	 */
	class AssocPostsViewHolder {
		private TextView fromText;
		private TextView contentText;
		private ImageView pictureView;
		private View blockView;

		private ArrayList<String> imageUrls = new ArrayList<String>();
		private ImageLoader imageLoader;
		private DisplayImageOptions imageOptions;

		public AssocPostsViewHolder(View view, NewsfeedItem item) {
			imageLoader = ImageLoader.getInstance();
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
					.showImageOnFail(R.drawable.yuanfeng_fangphoto)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			blockView = view
					.findViewById(R.id.newsfeed_detail_assoc_posts_block);
			fromText = (TextView) view
					.findViewById(R.id.newsfeed_detail_assoc_posts_from);
			contentText = (TextView) view
					.findViewById(R.id.newsfeed_detail_assoc_posts_content);
			pictureView = (ImageView) view
					.findViewById(R.id.newsfeed_detail_assoc_posts_picture);
			TextViewUtils.setBoldText(fromText);
			blockView.setOnClickListener(new AssocPostsClickListener(this, item));
		}

		public void bindFrom(String sigName, NewsfeedItem item) {
			// An empty association name hides the source line, and no click listener is attached
			// to it then.
			if (CommonUtils.isEmpty(sigName)) {
				fromText.setVisibility(View.GONE);
			} else {
				fromText.setText(sigName);
				fromText.setOnClickListener(new AssocPostsFromClickListener(
						this, item));
				fromText.setVisibility(View.VISIBLE);
			}
		}

		public void bindContent(String content, ArrayList<String> pictures) {
			if (CommonUtils.isEmpty(content)) {
				contentText.setVisibility(View.GONE);
			} else {
				FaceConversionUtil.setTextWithEmoji(appContext, contentText,
						content);
				contentText.setVisibility(View.VISIBLE);
			}
			bindPictures(pictures);
		}

		/**
		 * Only the first picture is loaded, though imageUrls keeps a copy of them all; with no
		 * pictures a fixed post icon is shown.
		 */
		public void bindPictures(ArrayList<String> pics) {
			if (CommonUtils.isEmpty(pics)) {
				pictureView.setImageResource(R.drawable.icon_assoc_news);
			} else {
				imageUrls.clear();
				imageUrls.addAll(pics);
				imageLoader.displayImage(
						AppConfig.IMAGE_BASE_URL
								+ "/"
								+ pics.get(0),
						pictureView, imageOptions);
			}
		}
	}

	/**
	 * Shows text and up to nine picture slots; each slot's click listener is given the holder and
	 * its slot index 0 to 8.
	 */
	class PostsLikeViewHolder {
		private LinearLayout layoutView;
		private TextView titleText;
		private TextView contentText;
		private LinearLayout picsLayout;
		private ImageView[] pictureViews;
		private ImageLoader imageLoader;
		private DisplayImageOptions imageOptions;
		int position = 0;
		ArrayList<String> imageUrls = new ArrayList<String>();

		public PostsLikeViewHolder(View view) {
			imageLoader = ImageLoader.getInstance();
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
					.showImageOnFail(R.drawable.yuanfeng_fangphoto)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			layoutView = (LinearLayout) view
					.findViewById(R.id.trends_posts_layout);
			titleText = (TextView) view.findViewById(R.id.trends_posts_title);
			contentText = (TextView) view
					.findViewById(R.id.trends_posts_content);
			picsLayout = (LinearLayout) view.findViewById(R.id.trends_posts_pics);
			pictureViews = new ImageView[] {
					(ImageView) view.findViewById(R.id.trends_posts_pic1),
					(ImageView) view.findViewById(R.id.trends_posts_pic2),
					(ImageView) view.findViewById(R.id.trends_posts_pic3),
					(ImageView) view.findViewById(R.id.trends_posts_pic4),
					(ImageView) view.findViewById(R.id.trends_posts_pic5),
					(ImageView) view.findViewById(R.id.trends_posts_pic6),
					(ImageView) view.findViewById(R.id.trends_posts_pic7),
					(ImageView) view.findViewById(R.id.trends_posts_pic8),
					(ImageView) view.findViewById(R.id.trends_posts_pic9) };
			TextViewUtils.setBoldText(titleText);
			for (int i = 0, len = pictureViews.length; i < len; i++) {
				pictureViews[i].setOnClickListener(new PostsPictureClickListener(this, i));
			}
		}

		public void setPosition(int type) {
			position = type;
		}

		public void setTitle(String title) {
			if (CommonUtils.isEmpty(title)) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(title);
				titleText.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Vertical padding bodyPadding is set only when exactly one of text and pictures is
		 * present: no text with pictures, or text with no pictures. With both or neither, the
		 * layout's padding is left as it was.
		 */
		public void bindContent(String content, ArrayList<String> pics) {
			if (CommonUtils.isEmpty(content)) {
				contentText.setVisibility(View.GONE);
				if (CommonUtils.isNotEmpty(pics)) {
					layoutView.setPadding(layoutView.getPaddingLeft(),
							bodyPadding, layoutView.getPaddingRight(), bodyPadding);
				}
			} else {
				FaceConversionUtil.setTextWithEmoji(appContext, contentText,
						content);
				if (CommonUtils.isEmpty(pics)) {
					layoutView.setPadding(layoutView.getPaddingLeft(),
							bodyPadding, layoutView.getPaddingRight(), bodyPadding);
				}
				contentText.setVisibility(View.VISIBLE);
			}
			bindPictures(pics);
		}

		/**
		 * Slots below the picture count load and show; the rest are hidden. With 3 pictures, slots
		 * 0 to 2 show and 3 to 8 hide; with more than nine, only the first nine show, while
		 * imageUrls keeps all of them. URLs are built with CommonUtils.toImagePath instead of a
		 * plain slash join.
		 */
		public void bindPictures(ArrayList<String> pics) {
			if (CommonUtils.isEmpty(pics)) {
				picsLayout.setVisibility(View.GONE);
			} else {
				imageUrls.clear();
				imageUrls.addAll(pics);
				int numOfPics = pics.size();
				for (int i = 0, len = pictureViews.length; i < len; i++) {
					if (i < numOfPics) {
						imageLoader.displayImage(
								AppConfig.IMAGE_BASE_URL
										+ CommonUtils.toImagePath(pics
														.get(i)),
								pictureViews[i], imageOptions);
						pictureViews[i].setVisibility(View.VISIBLE);
					} else {
						pictureViews[i].setVisibility(View.GONE);
					}
				}
				picsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a thread with a title, text and one preview image; the whole block's click listener is
	 * given the item.
	 */
	class PostsViewHolder {
		private TextView titleText;
		private TextView contentText;
		private ImageView pictureView;
		private View blockView;
		private ArrayList<String> imageUrls = new ArrayList<String>();
		private ImageLoader imageLoader;
		private DisplayImageOptions imageOptions;

		public PostsViewHolder(View view, NewsfeedItem item) {
			imageLoader = ImageLoader.getInstance();
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
					.showImageOnFail(R.drawable.yuanfeng_fangphoto)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			blockView = view.findViewById(R.id.trends_posts_block);
			titleText = (TextView) view.findViewById(R.id.trends_posts_title);
			contentText = (TextView) view
					.findViewById(R.id.trends_posts_content);
			pictureView = (ImageView) view
					.findViewById(R.id.trends_posts_picture);
			TextViewUtils.setBoldText(titleText);
			blockView.setOnClickListener(new PostsClickListener(this, item));
		}

		public void setTitle(String title) {
			if (CommonUtils.isEmpty(title)) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(title);
				titleText.setVisibility(View.VISIBLE);
			}
		}

		public void bindContent(String content, ArrayList<String> pics) {
			if (CommonUtils.isEmpty(content)) {
				contentText.setVisibility(View.GONE);
			} else {
				FaceConversionUtil.setTextWithEmoji(appContext, contentText,
						content);
				contentText.setVisibility(View.VISIBLE);
			}
			bindPictures(pics);
		}

		/**
		 * Works like the association version: the first picture only, with a posts icon as the
		 * fallback.
		 */
		public void bindPictures(ArrayList<String> pics) {
			if (CommonUtils.isEmpty(pics)) {
				pictureView.setImageResource(R.drawable.icon_posts);
			} else {
				imageUrls.clear();
				imageUrls.addAll(pics);
				imageLoader.displayImage(
						AppConfig.IMAGE_BASE_URL
								+ "/"
								+ pics.get(0),
						pictureView, imageOptions);
			}
		}
	}

	/**
	 * Builds one coloured, clickable label per tag inside a flow layout.
	 */
	class TagsViewHolder {
		private FlowLayout tagsLayout;
		private int indexForTagSelectedStyle = -1;

		public TagsViewHolder(View view) {
			tagsLayout = (FlowLayout) view
					.findViewById(R.id.newsfeed_tags_container);
		}

		/**
		 * Records the index it applied, so the next tag's background can be derived from it.
		 */
		public void styleTag(TextView textView, int tagIndex) {
			indexForTagSelectedStyle = tagIndex;
			int resId = AppConfig.TAG_BACKGROUNDS[tagIndex];
			textView.setBackgroundResource(resId);
		}

		/**
		 * Old labels are always removed, but tagNames is refilled only for a non-empty list. The
		 * index is reset to -1 before the loop, so each label's background index comes from
		 * nextBackgroundIndex of the previous label's index, starting from -1.
		 */
		public void bindTags(ArrayList<UserTag> tags) {
			if (tagsLayout.getChildCount() != 0) {
				tagsLayout.removeAllViews();
			}
			if (CommonUtils.isNotEmpty(tags)) {
				tagNames.clear();
				for (UserTag tag : tags) {
					tagNames.add(tag.getTitle());
				}
				if (indexForTagSelectedStyle != -1) {
					indexForTagSelectedStyle = -1;
				}
				for (String tagTitle : tagNames) {
					TextView textView = new TextView(appContext);
					styleTag(textView,
							CommonUtils.nextBackgroundIndex(indexForTagSelectedStyle));
					textView.setTextColor(whiteColor);
					textView.setTextSize(tagTextSize);
					textView.setGravity(Gravity.CENTER);
					textView.setSingleLine(true);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					textView.setText(tagTitle);
					textView.setOnClickListener(new TagClickListener(TrendsDetailActivity.this, textView));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(childPadding, tagMarginTop, 0, 0);
					// Each label goes at the end, with a left margin of childPadding and a top
					// margin of tagMarginTop, on a single line cut at the end when too long.
					tagsLayout.addView(textView, tagsLayout.getChildCount(), lp);
					LogUtils.debug("xiaoming", "///////// Tag added to tags /////////");
				}
			}
		}
	}

	/**
	 * Shows an event invitation with a title, time, place, intro and an optional poster beside the
	 * words.
	 */
	private class InviteViewHolder {
		private LinearLayout wordsLayout;
		private TextView titleText;
		private TextView timeText;
		private TextView placeText;
		private TextView introText;
		private ImageView pictureView;
		private ImageLoader imageLoader;
		private DisplayImageOptions imageOptions;

		public InviteViewHolder(View view) {
			imageLoader = ImageLoader.getInstance();
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
					.showImageOnFail(R.drawable.yuanfeng_fangphoto)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			wordsLayout = (LinearLayout) view
					.findViewById(R.id.newsfeed_invi_words);
			titleText = (TextView) view.findViewById(R.id.newsfeed_invi_title);
			timeText = (TextView) view.findViewById(R.id.newsfeed_invi_time);
			placeText = (TextView) view.findViewById(R.id.newsfeed_invi_place);
			introText = (TextView) view.findViewById(R.id.newsfeed_invi_intra);
			pictureView = (ImageView) view
					.findViewById(R.id.newsfeed_invi_picture);

			TextViewUtils.setBoldText(titleText);
		}

		public void setTitle(String title) {
			titleText.setText(title);
		}

		/**
		 * With no pictures, the poster is hidden and the words get no right margin. Otherwise the
		 * first entry is loaded exactly as given, with no base URL added, and the words are kept
		 * inviteMarginRight away from it.
		 */
		public void bindPicture(ArrayList<String> pics) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (CommonUtils.isEmpty(pics)) {
				pictureView.setVisibility(View.GONE);
				lp.setMargins(0, 0, 0, 0);
				wordsLayout.setLayoutParams(lp);
			} else {
				imageLoader.displayImage(pics.get(0), pictureView,
						imageOptions);
				pictureView.setVisibility(View.VISIBLE);
				lp.setMargins(0, 0, inviteMarginRight, 0);
				wordsLayout.setLayoutParams(lp);
			}
		}

		/**
		 * Same conversion as bindTime: seconds times 1000, with the short format used for 4 days
		 * or fewer from now.
		 */
		public void setTime(String time) {
			Date d = new Date(Long.valueOf(time) * 1000);
			if (DateUtils.daysFromNow(d) <= 4) {
				timeText.setText(shortDateFormat.format(d));
			} else {
				timeText.setText(longDateFormat.format(d));
			}
		}

		public void setPlace(String place) {
			placeText.setText(place);
		}

		public void setIntro(String intro) {
			introText.setText(intro);
		}
	}

	/**
	 * Shows the title bar's progress indicator before the reload thread starts.
	 */
	private void reloadComments() {
		titleBar.showProgress();
		new CommentReloadThread(this).start();
	}

	/**
	 * Stores the target id first. An invalid id chooses one of two generic hints depending on
	 * whether the keyboard is shown, and ctn is then ignored. A valid id shows a reply prompt that
	 * contains ctn.
	 */
	public void updateInputHint(long cti, String ctn,
			boolean shouldShowKeyboard) {
		this.commToId = cti;
		if (UserSession.isInvalidUserId(this.commToId)) {
			if (shouldShowKeyboard) {
				inputKeyboard.setInputHint("开始输入你的评论吧");
			} else {
				inputKeyboard.setInputHint("点击输入评论");
			}
		} else {
			inputKeyboard.setInputHint("回复" + ctn + ":");
		}
	}

	/**
	 * Reads only the item's like flag and not the count, so the count text must be updated
	 * separately.
	 */
	public void updateLikeState() {
		if (newsfeedItem.isLike()) {
			likeIcon.setImageResource(R.drawable.likehighlight);
			likeCountText.setTextColor(likeColorSelected);
		} else {
			likeIcon.setImageResource(R.drawable.likenormalbtn);
			likeCountText.setTextColor(likeColorNormal);
		}
	}

	/**
	 * Uses actorId, which is parsed once in initComponents, along with the item's avatar and sex.
	 */
	public void showAuthorPage() {
		if (source == 0) {
			UserPageUtils.showUserPage(appContext, actorId, 6,
					newsfeedItem.getAvatarurl(), newsfeedItem.getSex());
		} else {
			UserPageUtils.showUserPage(appContext, actorId, 5,
					newsfeedItem.getAvatarurl(), newsfeedItem.getSex());
		}
	}

	/**
	 * The liker avatars are rebuilt only when the count is positive and the array is non-empty;
	 * otherwise the group is hidden. Each avatar's listener is given its array index, so the array
	 * order must not change without another refresh.
	 */
	public void refreshLikeList() {
		if (newsfeedItem.getTotalLikeCount() > 0
				&& CommonUtils.isNotEmpty(newsfeedItem.getLikeUserInfos())) {
			if (likesFlow.getChildCount() != 0) {
				likesFlow.removeAllViews();
			}
			for (int i = 0, len = newsfeedItem
					.getLikeUserInfos().length; i < len; i++) {
				CircleImageView likeAvatar = new CircleImageView(
						appContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						avatarSize, avatarSize);
				// the first avatar of every row of six has no left margin
				if (i % 6 == 0) {
					lp.setMargins(0, 20, lp.rightMargin, lp.bottomMargin);
				} else {
					lp.setMargins(avatarMargin, 20, lp.rightMargin,
							lp.bottomMargin);
				}
				likesFlow.addView(likeAvatar, likesFlow.getChildCount(), lp);
				// The liker avatar path is added straight onto the base URL with no slash
				// inserted.
				imageLoader.displayImage(
						AppConfig.IMAGE_BASE_URL
								+ newsfeedItem.getLikeUserInfos()[i]
										.getAvatarurl(), likeAvatar,
						imageOptions);
				likeAvatar.setOnClickListener(new TrendsLikeAvatarClickListener(this, i));
			}
			likeGroupParent.setVisibility(View.VISIBLE);
			listView.postInvalidate();
		} else {
			likeGroupParent.setVisibility(View.GONE);
			listView.postInvalidate();
		}
	}

	/**
	 * Expects the item's like flag to be flipped already: when it now reads not-liked, the current
	 * user is removed, and when it reads liked, the user is added. A null array counts as empty.
	 */
	public void toggleLikeUser() {
		long me = UserSession.getUserId(appContext);
		if (!newsfeedItem.isLike()) { // remove me
			LikeUserInfo[] likes = newsfeedItem.getLikeUserInfos();
			int length = CommonUtils.isNotEmpty(likes) ? likes.length : 0;
			int myIndex = -1;
			// Finds the first entry whose valid id equals the current user; if there is none,
			// nothing changes and the list is not redrawn.
			for (int i = 0; i < length; i++) {
				if (UserSession.isValidUserId(likes[i].getUser_id())
						&& likes[i].getUser_id() == me) {
					myIndex = i;
					break;
				}
			}
			if (myIndex != -1) {
				// Copies every entry except the found one, so [A, me, B] becomes [A, B].
				LikeUserInfo[] newArray = new LikeUserInfo[length - 1];
				int k = 0;
				for (int i = 0; i < length; i++) {
					if (i != myIndex) {
						newArray[k] = likes[i];
						k++;
					}
				}
				newsfeedItem.setLikeUserInfos(newArray);
				refreshLikeList();
			}
		} else { // insert me at the front
			// An invalid current user id adds nothing. Otherwise a new entry built from the
			// session's sex, id and photo goes first, so [A, B] becomes [me, A, B].
			if (UserSession.isValidUserId(me)) {
				LikeUserInfo[] likes = newsfeedItem.getLikeUserInfos();
				int length = CommonUtils.isNotEmpty(likes) ? likes.length : 0;
				LikeUserInfo[] newArray = new LikeUserInfo[length + 1];
				newArray[0] = new LikeUserInfo();
				newArray[0].setSex(UserSession.getSex(appContext));
				newArray[0].setUser_id(UserSession.getUserId(appContext));
				newArray[0].setAvatarurl(UserSession.getPhotoUrl(appContext));
				for (int i = 0; i < length; i++) {
					newArray[i + 1] = likes[i];
				}
				newsfeedItem.setLikeUserInfos(newArray);
				refreshLikeList();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (inputKeyboard.isEmojiShowed()) {
			inputKeyboard.hideEmoji();
		} else {
			hideKeyboard();
			Intent result = new Intent();
			result.putExtra("refresh_back", refreshBack);
			if (refreshBack) {
				result.putExtra("data", newsfeedItem);
				result.putExtra("position", position);
			}
			setResult(RESULT_OK, result);
			super.onBackPressed();
		}
	}

	public void hideKeyboard() {
		CommonUtils.hideSoftInput(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		appContext = this;
	}

	@Override
	protected void onDestroy() {
		hideKeyboard();
		if (appContext == this) {
			appContext = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 80) {
			if (resultCode == Activity.RESULT_OK) {
				int actionId = data.getIntExtra("bbs_action_return_data", 0);
				switch (actionId) {
				case R.id.textView3:
					ReplyDeleteCancelListener cancelClickListener = new ReplyDeleteCancelListener(this);
					ReplyDeleteConfirmListener confirmClickListener = new ReplyDeleteConfirmListener(this);
					popupWindow = DialogUtils.showConfirmPopup(
							appContext,
							popupWindow,
							"您确定删除该回复吗？",
							titleBar, false,
							confirmClickListener, cancelClickListener);
					break;
				case R.id.textView4:
					replyIndex = -1;
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
