/*
 * Shows one club post in detail, as a news post with up to nine images, an event or a vote, above
 * a list of its comments, and lets the viewer like, comment, join or manage it. loadContentView
 * reads the post and the viewer's permission from the launching Intent, binds the header views,
 * sets up the comment list and starts refreshDetail. The loading, like, pin, join and delete
 * methods each hand a task object to the shared TaskExecutor. refreshHeaderView and
 * updateLikeAvatars redraw the header from sigNewsModel. finishWithResult sends the edited model
 * and its list position back to the caller only when dataChanged is set.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.LikeUserInfo;
import com.android.tataufo.model.SigNewsComment;
import com.android.tataufo.model.SigNewsModel;
import com.android.tataufo.util.ActionLogger;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.util.FaceConversionUtil;
import io.rong.imkit.widget.MyCustomInputKeyboard;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static appContext is assigned in loadContentView, so reportComment only has a usable context
 * once an instance has loaded its content view.
 */
public class SigNewsDetailActivity extends BaseActivity {

	/**
	 * Inflated separately and added as the ListView header, so the post body scrolls together with
	 * the comments.
	 */
	private View headerView;
	SigNewsModel sigNewsModel;
	
	// 社团新鲜事header
	private TextView posterNicknameView;
	private ImageView posterSexView;
	private TextView posterUniversityView;
	private TextView posterTitleView;
	private TextView posterWordsView;
	private TextView posterTimeView;
	TextView commentCountView;
	TextView likeCountView;
	private View likeGroupParent;
	LinearLayout likeGroup;
	/**
	 * Six slots; the last one is kept for the "more likes" entry, and getMaxAvatarIndex returns
	 * its index.
	 */
	CircleImageView[] likeAvatars;
	private CircleImageView posterAvatar;
	private View posterLikeView;
	private ImageView likeIcon;
	private LinearLayout posterCommentView;
	private LinearLayout newsfeedPanel;
	private LinearLayout activityPanel;
	private TextView activityTitleView;
	private TextView activityTimeView;
	private TextView activityPlaceView;
	/**
	 * Three image rows of three cells each; refreshHeaderView picks the row for image i as i / 3.
	 */
	private LinearLayout[] imageContainers;
	/**
	 * Nine image cells, in the same order as the URLs in the post's image list.
	 */
	private ImageView[] detailImages;
	
	private RelativeLayout actionPanel;
	private View listParentView;
	private ListView listView;
	
	/**
	 * Backs commentAdapter, and finishWithResult copies it into the model before the model is
	 * returned to the caller.
	 */
	ArrayList<SigNewsComment> replies;
	ArrayList<SigNewsComment> pendingReplies;
	com.android.telvara.widget.adapters.SigNewsCommentAdapter commentAdapter;
	
	MyCustomTitleViewWidget titleWidget;
	String sigName;
	String sigActivityId;
	
	private TextView applyToJoinView;
	String sigId;
	/**
	 * Set from the permission extra; members see the comment keyboard, and non-members see the
	 * join button instead.
	 */
	Boolean isMember=false;
	private Boolean isAdmin=false;
	private Button sendButton;
	EditText commentInput;
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;

	/**
	 * Menu layout inflated once in loadContentView and reused every time showPopupwindow opens it.
	 */
	private View popupView = null;
	/**
	 * Created lazily by showPopupwindow; the delete confirmation in onActivityResult also passes
	 * it to DialogUtils.showConfirmPopup and stores the popup that call returns.
	 */
	PopupWindow popupWindow;
	InputMethodManager inputMethodManager;
	MyCustomInputKeyboard inputKeyboard;
	/**
	 * Request code that onActivityResult uses to tell a finished join request apart from the two
	 * menu results, 50 and 61.
	 */
	private final int joinRequestCode=2457;
	private Boolean isFromAssociation = false;
	static Context appContext;
	/**
	 * Defaults to -1 when the extra is missing, which loadContentView treats as neither admin nor
	 * member.
	 */
	int permission = -1;
	/**
	 * Once true, finishWithResult attaches the model, the refresh flag and the position to the
	 * result Intent.
	 */
	boolean dataChanged=false;
	LinearLayout parentLayout;
	/**
	 * Index of this post in the caller's list, echoed back in the result so the caller can tell
	 * which entry changed.
	 */
	int position;
	/**
	 * Read from the "userinfo" preferences by loadUserId; -100 means no stored id.
	 */
	long userId;
	/**
	 * Comment the viewer picked in the list; its user name becomes the input hint after a reply
	 * choice comes back.
	 */
	SigNewsComment currentComment;

	/**
	 * Logs an action of kind 6 for the given post and click position through ActionLogger, using
	 * the shared static context.
	 */
	static void reportComment(long userId, String sigNewsId, int clickPosition) {
		Context context = appContext;
		ActionLogger.logAction(context, userId, 6, sigNewsId, clickPosition);
	}

	/**
	 * Handler that receives this activity as a constructor argument.
	 */
	Handler handler = new SigNewsDetailHandler(this);

	/**
	 * Fills the header from sigNewsModel: type 1 shows text and images, type 2 an event, type 3 a
	 * vote; the poster row, counts and like avatars are set for every type. A null model leaves
	 * the header untouched.
	 */
	public void refreshHeaderView() {
		if (sigNewsModel == null) {
			return;
		}

		if (sigNewsModel.getType() == 1) {

			activityPanel.setVisibility(View.GONE);
			newsfeedPanel.setVisibility(View.VISIBLE);

			FaceConversionUtil.setTextWithEmoji(appContext, posterWordsView,
					sigNewsModel.getContext().getContent());

			// An empty or null image list leaves every image cell in its inflated state.
			ArrayList<String> images = sigNewsModel.getContext().getImages();
			if (images != null && images.size() > 0) {
				String[] originImages = new String[images.size()];
				String[] thumbImages = new String[images.size()];

				// Builds two URL lists: the full image gets the base URL now, while the thumbnail
				// swaps the first "normal" in the path for "thumbnail" and only gets the base URL
				// when it is displayed.
				for (int imageIndex = 0; imageIndex < images.size(); imageIndex++) {
					String imageUrl = CommonUtils.normalizeImagePath(images.get(imageIndex));
					originImages[imageIndex] = AppConfig.IMAGE_BASE_URL + imageUrl;
					String replaceTemp = imageUrl.replaceFirst("normal", "thumbnail");
					thumbImages[imageIndex] = replaceTemp;
				}
				// With 4 images, indices 0 to 3 show thumbnails and make rows 0 and 1 visible, and
				// cells 4 to 8 are hidden. Each listener gets the full-size URLs and the tapped
				// index.
				for (int imageIndex = 0; imageIndex < 9; imageIndex++) {
					if (imageIndex < thumbImages.length) {
						imageContainers[imageIndex / 3].setVisibility(View.VISIBLE);
						detailImages[imageIndex].setVisibility(View.VISIBLE);
						imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + thumbImages[imageIndex], detailImages[imageIndex],
								imageOptions);
						detailImages[imageIndex].setOnClickListener(new ImageClickListener(this, originImages,
								imageIndex));
					} else {
						detailImages[imageIndex].setVisibility(View.GONE);
					}

				}
			}

		} else if (sigNewsModel.getType() == 2) {

			newsfeedPanel.setVisibility(View.GONE);
			activityPanel.setVisibility(View.VISIBLE);

			activityTitleView.setText(sigNewsModel.getContext().getEventTitle());
			TextViewUtils.applyStyle(activityTitleView);
			activityTimeView.setText(sigNewsModel.getContext().getEventDate());
			activityPlaceView.setText(sigNewsModel.getContext().getEventPlace());
			((ImageView) headerView.findViewById(R.id.sig_img)).setImageResource(R.drawable.icon_assoc_invi);

			activityPanel.setOnClickListener(new ActivityClickListener(this));

		} else if (sigNewsModel.getType() == 3) {

			newsfeedPanel.setVisibility(View.GONE);
			activityPanel.setVisibility(View.VISIBLE);

			activityTitleView.setText(sigNewsModel.getVoteSubject());
			TextViewUtils.applyStyle(activityTitleView);
			// Needs at least two vote options; with fewer, the time and place views keep their
			// earlier text.
			if (sigNewsModel.getVoteItems() != null && sigNewsModel.getVoteItems().length >= 2) {
				activityTimeView.setText("⊙ " + sigNewsModel.getVoteItems()[0]);
				activityPlaceView.setText("⊙ " + sigNewsModel.getVoteItems()[1]);
			}
			((ImageView) headerView.findViewById(R.id.sig_img)).setImageResource(R.drawable.icon_assoc_vote);

			activityPanel.setOnClickListener(new VoteClickListener(this));

		}
		posterNicknameView.setText(sigNewsModel.getUserName());
		CommonUtils.setSexIcon(posterSexView, sigNewsModel.getUserSex());
		posterTimeView.setText(DateUtils.formatTime(new Date(sigNewsModel.getCreateTime())));
		imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + "/" + sigNewsModel.getUserAvaurl(), posterAvatar, imageOptions);
		posterAvatar.setOnClickListener(new PosterAvatarClickListener(this));
		posterUniversityView.setText(sigNewsModel.getUserUniversity() + " · " + sigNewsModel.getUserConstellation());
		commentCountView.setText("" + sigNewsModel.getTotalReplyCount());
		likeCountView.setText("" + sigNewsModel.getTotalLikeCount());
		// Uses the model's like flag, so the icon matches the viewer's stored like state after
		// each refresh.
		setLikeIcon(sigNewsModel.isLike());
		posterLikeView.setOnClickListener(new PosterLikeClickListener(this));
		updateLikeAvatars();
		// Only the text after the prefix gets the colour: the span starts at the prefix length and
		// runs to the end, so only the club name is tinted.
		if (sigName != null) {
			Spannable span = new SpannableString("来自社团：" + sigName);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(
					R.color.newsfeed_content_from_tc));// 设置部分字体颜色
			span.setSpan(foregroundColorSpan, "来自社团：".length(), span.length(), 0);
			posterTitleView.setText(span);
			// When the page was opened from the club itself, the source line gets no click
			// listener.
			if (isFromAssociation == false) {
				posterTitleView.setOnClickListener(new SourceClickListener(this));
			}
		}
		// Invalidates both the header and the outer layout after their contents change.
		headerView.postInvalidate();
		parentLayout.postInvalidate();
	}

	/**
	 * Shows the highlighted icon when liked and the normal icon when not.
	 */
	public void setLikeIcon(boolean like) {
		if (like) {
			likeIcon.setImageResource(R.drawable.likehighlight);
		} else {
			likeIcon.setImageResource(R.drawable.likenormalbtn);
		}
	}

	/**
	 * Keeps the liker list in step with the model's like flag. A false flag removes the current
	 * user's entry, and a true flag puts a new entry for the user first; then the avatars are
	 * redrawn. The total like count is not changed here.
	 */
	public void updateLikeState() {
		long userId = UserSession.getUserId(appContext);
		LikeUserInfo[] newLikeUserInfos;
		int length;
		int startInsert;
		if (sigNewsModel.isLike() == false) {
			LikeUserInfo[] likeUserInfos = sigNewsModel.getLikeUserInfos();
			length = CommonUtils.isNotEmptyArray(likeUserInfos) ? likeUserInfos.length : 0;
			int deletePosition = -1;
			// Looks for the first entry with a valid id equal to the session user. If there is
			// none, the method returns without touching the model or the views.
			for (int index = 0; index < length; index++) {
				if (UserSession.isValidUserId(likeUserInfos[index].getUser_id())) {
					if (likeUserInfos[index].getUser_id() == userId) {
						deletePosition = index;
						break;
					}
				}
			}
			if (deletePosition == -1) {
				return;
			}
			// Copies every entry except the one found into an array one shorter. For example,
			// removing index 1 from [a, b, c] gives [a, c].
			newLikeUserInfos = new LikeUserInfo[length - 1];
			startInsert = 0;
			for (int index = 0; index < length; index++) {
				if (index != deletePosition) {
					newLikeUserInfos[startInsert] = likeUserInfos[index];
					startInsert++;
				}
			}
			sigNewsModel.setLikeUserInfos(newLikeUserInfos);
			updateLikeAvatars();
		} else {
			// An invalid session id adds nothing. Otherwise the new entry is built from the
			// session's sex, id and photo URL, and the old entries shift up by one.
			if (UserSession.isValidUserId(userId)) {
				LikeUserInfo[] likeUserInfos = sigNewsModel.getLikeUserInfos();
				length = CommonUtils.isNotEmptyArray(likeUserInfos) ? likeUserInfos.length : 0;
				newLikeUserInfos = new LikeUserInfo[length + 1];
				newLikeUserInfos[0] = new LikeUserInfo();
				newLikeUserInfos[0].setSex(UserSession.getSex(appContext));
				newLikeUserInfos[0].setUser_id(UserSession.getUserId(appContext));
				newLikeUserInfos[0].setAvatarurl(UserSession.getPhotoUrl(appContext));
				for (int index = 0; index < length; index++) {
					newLikeUserInfos[index + 1] = likeUserInfos[index];
				}
				sigNewsModel.setLikeUserInfos(newLikeUserInfos);
				updateLikeAvatars();
			}
		}
	}

	/**
	 * Shows up to getMaxAvatarIndex liker avatars, and uses the last slot as the "more" entry when
	 * the total count is larger than the number shown. For example, with 7 likes and 7 infos, 5
	 * avatars and the "more" slot appear; with 3 likes and 3 infos, 3 avatars appear and the other
	 * slots stay invisible.
	 */
	public void updateLikeAvatars() {
		int totalLikeCount = sigNewsModel.getTotalLikeCount();
		if (totalLikeCount > 0 && CommonUtils.isNotEmptyArray(sigNewsModel.getLikeUserInfos())) {
			int showCount = sigNewsModel.getLikeUserInfos().length;
			int maxAvatar = getMaxAvatarIndex();
			if (showCount > maxAvatar) {
				showCount = maxAvatar;
			}
			// Hides every slot first, so avatars from an earlier, longer list do not stay on
			// screen.
			for (int i = 0; i < likeAvatars.length; i++) {
				likeAvatars[i].setVisibility(View.INVISIBLE);
			}
			for (int i = 0; i < showCount; i++) {
				likeAvatars[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + "/"
						+ sigNewsModel.getLikeUserInfos()[i].getAvatarurl(), likeAvatars[i], avatarOptions);
				likeAvatars[i].setOnClickListener(new LikeAvatarClickListener(this, i));
			}
			if (totalLikeCount > showCount) {
				likeAvatars[maxAvatar].setVisibility(View.VISIBLE);
				likeAvatars[maxAvatar].setOnClickListener(new LikeMoreClickListener(this));
			}
			// The like row is hidden when the total is zero or the liker array is empty, even if
			// the other one is not.
			likeGroupParent.setVisibility(View.VISIBLE);
		} else {
			likeGroupParent.setVisibility(View.GONE);
			listParentView.postInvalidate();
		}
	}

	/**
	 * Returns the index of the last slot, which is kept for the "more" entry, so at most length -
	 * 1 real avatars are shown.
	 */
	public int getMaxAvatarIndex() {
		return likeAvatars.length - 1;
	}

	@Override
	public void loadContentView() {
		// Must run before anything that reads appContext, including refreshHeaderView and
		// updateLikeState.
		appContext = getApplicationContext();
		setContentView(R.layout.sig_news_detail);
		// Avatar images use a placeholder while loading and on failure, and use RGB_565 to halve
		// bitmap memory compared with ARGB_8888.
		avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).showImageOnFail(R.drawable.yuanfen_photo_small)
				.showImageOnLoading(R.drawable.yuanfen_photo_small).bitmapConfig(Bitmap.Config.RGB_565).build();

		sigNewsModel = (SigNewsModel) getIntent().getSerializableExtra("sigNewsModel");
		sigName = (String) getIntent().getSerializableExtra("sigName");
		sigActivityId = getIntent().getStringExtra("sigActivityId");
		sigId = getIntent().getStringExtra("sigId");
		isFromAssociation = getIntent().getBooleanExtra("is_from_ass", false);
		permission = getIntent().getIntExtra("permission", -1);
		position = getIntent().getIntExtra("position", -1);

		// Maps the permission code to roles: 0, 1 and 2 give admin and member, 3 and 4 give member
		// only, and any other value, including -1 and 5, gives neither.
		if (permission == 0) {
			isAdmin = true;
			isMember = true;
		} else if (permission == 2 || permission == 1) {
			isAdmin = true;
			isMember = true;
		} else if (permission == 3 || permission == 4) {
			isAdmin = false;
			isMember = true;
		} else {
			isAdmin = false;
			isMember = false;
		}
		// An empty model stands in when no post was passed, so the getType calls below do not
		// throw.
		if (sigNewsModel == null) {
			sigNewsModel = new SigNewsModel();
		}
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		titleWidget = (MyCustomTitleViewWidget) findViewById(R.id.sig_news_id);
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		popupView = View.inflate(this, R.layout.popup_activity_menu, null);
		inputKeyboard = (MyCustomInputKeyboard) findViewById(R.id.FaceRelativeLayout_discussion);
		loadUserId();
		inputKeyboard.setAddPictureVisibility(View.GONE);
		// The title depends on the post type; other type values leave the title as it is.
		if (sigNewsModel.getType() == 1) {
			titleWidget.setTitle("社团新鲜事");
		} else if (sigNewsModel.getType() == 2) {
			titleWidget.setTitle("社团活动");
		} else if (sigNewsModel.getType() == 3) {
			titleWidget.setTitle("社团投票");
		}
		titleWidget.addIconButton(R.drawable.head_back1, new SigNewsBackClickListener(this));
		// Only admins get the "more" button that opens the pin/delete menu.
		if (isAdmin) {
			titleWidget.addIconButton(R.drawable.more, new MoreClickListener(this));
		}
		sendButton = (Button) findViewById(R.id.chat_send_discussion);
		commentInput = (EditText) findViewById(R.id.chat_input_discussion);
		applyToJoinView = (TextView) findViewById(R.id.apply_to_join);
		headerView = View.inflate(this, R.layout.sig_news_header, null);
		posterNicknameView = (TextView) headerView.findViewById(R.id.poster_author_nickname);
		posterSexView = (ImageView) headerView.findViewById(R.id.poster_author_sex_symbol);
		posterUniversityView = (TextView) headerView.findViewById(R.id.poster_author_university);
		posterTitleView = (TextView) headerView.findViewById(R.id.poster_title);
		posterWordsView = (TextView) headerView.findViewById(R.id.poster_words);
		posterTimeView = (TextView) headerView.findViewById(R.id.poster_time);
		actionPanel = (RelativeLayout) headerView.findViewById(R.id.action_pannel);
		commentCountView = (TextView) headerView.findViewById(R.id.poster_comment_count);
		likeCountView = (TextView) headerView.findViewById(R.id.poster_like_count);
		likeGroupParent = headerView.findViewById(R.id.sig_feed_detail_like_grp_parent);
		likeGroup = (LinearLayout) headerView.findViewById(R.id.sig_feed_detail_like_grp);
		likeAvatars = new CircleImageView[] {
				(CircleImageView) headerView.findViewById(R.id.sig_feed_detail_like_1),
				(CircleImageView) headerView.findViewById(R.id.sig_feed_detail_like_2),
				(CircleImageView) headerView.findViewById(R.id.sig_feed_detail_like_3),
				(CircleImageView) headerView.findViewById(R.id.sig_feed_detail_like_4),
				(CircleImageView) headerView.findViewById(R.id.sig_feed_detail_like_5),
				(CircleImageView) headerView.findViewById(R.id.sig_feed_detail_like_more) };
		// The like row's layout is checked just before it draws, through a listener that holds
		// this activity.
		likeGroup.getViewTreeObserver().addOnPreDrawListener(new LikeGroupPreDrawListener(SigNewsDetailActivity.this));
		posterAvatar = (CircleImageView) headerView.findViewById(R.id.poster_author_avatar);
		posterLikeView = headerView.findViewById(R.id.poster_like);
		likeIcon = (ImageView) headerView.findViewById(R.id.poster_like_icon);
		posterCommentView = (LinearLayout) headerView.findViewById(R.id.poster_comment);
		newsfeedPanel = (LinearLayout) headerView.findViewById(R.id.newfeed_pannel);
		activityPanel = (LinearLayout) headerView.findViewById(R.id.activity_pannel);
		activityTitleView = (TextView) headerView.findViewById(R.id.activity_title);
		TextViewUtils.applyStyle(activityTitleView);
		activityTimeView = (TextView) headerView.findViewById(R.id.activity_time);
		activityPlaceView = (TextView) headerView.findViewById(R.id.activity_place);
		imageContainers = new LinearLayout[] {
				(LinearLayout) headerView.findViewById(R.id.image_contain1),
				(LinearLayout) headerView.findViewById(R.id.image_contain2),
				(LinearLayout) headerView.findViewById(R.id.image_contain3) };
		detailImages = new ImageView[] {
				(ImageView) headerView.findViewById(R.id.detail_img1),
				(ImageView) headerView.findViewById(R.id.detail_img2),
				(ImageView) headerView.findViewById(R.id.detail_img3),
				(ImageView) headerView.findViewById(R.id.detail_img4),
				(ImageView) headerView.findViewById(R.id.detail_img5),
				(ImageView) headerView.findViewById(R.id.detail_img6),
				(ImageView) headerView.findViewById(R.id.detail_img7),
				(ImageView) headerView.findViewById(R.id.detail_img8),
				(ImageView) headerView.findViewById(R.id.detail_img9) };
		listParentView = findViewById(R.id.sig_feed_detail_list_parent);
		listView = (ListView) findViewById(R.id.sig_feed_detail_list);
		// Non-members lose the input keyboard. Permission 5 shows a disabled, greyed join button
		// that marks a pending request, and any other non-member permission shows the active join
		// button.
		if (!isMember) {
			inputKeyboard.setVisibility(View.GONE);
			if (permission == 5) {
				applyToJoinView.setEnabled(false);
				applyToJoinView.setText("已申请，等待团长通过");
				applyToJoinView.setTextColor(getResources().getColor(R.color.hint_color));
				applyToJoinView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sig_grey_line_round));
				applyToJoinView.setVisibility(View.VISIBLE);

			} else {
				applyToJoinView.setVisibility(View.VISIBLE);
			}
		} else {
			applyToJoinView.setVisibility(View.GONE);
			inputKeyboard.setVisibility(View.VISIBLE);
		}

		replies = new ArrayList<SigNewsComment>();
		pendingReplies = new ArrayList<SigNewsComment>();
		// The header is added before setAdapter, which older ListView versions require. Item click
		// positions then count the header as position 0.
		listView.addHeaderView(headerView);
		commentAdapter = new com.android.telvara.widget.adapters.SigNewsCommentAdapter(this, replies);
		listView.setAdapter(commentAdapter);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Starts the first network load. Everything this method binds must be ready before this
		// call, because the task writes back into these fields and views.
		refreshDetail();
	}

	@Override
	public void initComponents() {

	}

	@Override
	public void doProgress() {

	}

	@Override
	public void addListeners() {
		// All click wiring happens here, after loadContentView has found the views these listeners
		// use.
		listView.setOnItemClickListener(new ReplyItemClickListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		posterCommentView.setOnClickListener(new CommentClickListener(this));
		applyToJoinView.setOnClickListener(new ApplyJoinClickListener(this));

	}

	/**
	 * Each action below shows a progress dialog (refreshDetail shows the title's loading indicator
	 * instead) and then runs a task object holding this activity on the shared TaskExecutor.
	 */
	public void loadComments() {
		showProgressDialog();
		com.telvara.tatalib.util.TaskExecutor.getInstance().execute(new LoadCommentsTask(this));
	}

	public void refreshDetail() {
		titleWidget.showLoading();
		com.telvara.tatalib.util.TaskExecutor.getInstance().execute(new RefreshDetailTask(this));
	}

	public void setTop(boolean isTop) {
		showProgressDialog();
		com.telvara.tatalib.util.TaskExecutor.getInstance().execute(new SetTopTask(this, isTop));
	}

	public void applyToJoin(String toSigId) {
		showProgressDialog();
		com.telvara.tatalib.util.TaskExecutor.getInstance().execute(new ApplyJoinTask(this, toSigId));
	}

	public void toggleLike(boolean isLike) {
		showProgressDialog();
		com.telvara.tatalib.util.TaskExecutor.getInstance().execute(new ToggleLikeTask(this, isLike));
	}

	/**
	 * Caches the stored user id; -100 marks a missing id.
	 */
	public void loadUserId() {
		SharedPreferences pref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = pref.getLong("userid", -100L);
	}

	void deleteComment(SigNewsComment deleteComment) {
		showProgressDialog();
		com.telvara.tatalib.util.TaskExecutor.getInstance().execute(new DeleteCommentTask(this, deleteComment));
	}

	/**
	 * Returns RESULT_OK with the updated model only when dataChanged is set; otherwise it finishes
	 * with no result data. The current replies are copied into the model so the caller sees new or
	 * deleted comments.
	 */
	public void finishWithResult() {
		if (sigNewsModel == null) {
			finish();
		} else {
			if (dataChanged) {
				Intent intent4Result = new Intent();
				sigNewsModel.setReplies(replies);
				intent4Result.putExtra("refresh_data", dataChanged);
				intent4Result.putExtra("sigNewsModel", sigNewsModel);
				intent4Result.putExtra("position", position);
				setResult(RESULT_OK, intent4Result);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 50 && resultCode == RESULT_OK) {
			// The menu screen reports the chosen item's view id under "bbs_action_return_data";
			// only R.id.textView3 is handled, and other ids are ignored.
			switch (data.getIntExtra("bbs_action_return_data", 0)) {
			case R.id.textView3:
				// With request code 50, that choice asks for confirmation before deleting, and
				// DeleteConfirmListener handles the answer.
				String message = getString(R.string.sure_to_delecomment);
				DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(
						SigNewsDetailActivity.this);
				popupWindow = com.telvara.tatalib.util.DialogUtils.showConfirmPopup(SigNewsDetailActivity.this, popupWindow,
						message, titleWidget, false, deleteConfirmListener);
				break;
			}
		} else if (requestCode == 61 && resultCode == RESULT_OK) {
			switch (data.getIntExtra("bbs_action_return_data", 0)) {
			case R.id.textView3:
				// With request code 61, that choice starts a reply: non-members get a warning
				// toast, while members get the soft keyboard and an input hint naming the selected
				// comment's author.
				if (isMember == false) {
					Toast.makeText(appContext, R.string.non_sig_mem_reply_like_warning,
							Toast.LENGTH_SHORT).show();
				} else {
					inputKeyboard.setNokeyboardInvisible();
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (inputMethodManager.isActive()) {
						commentInput.setHint("回复" + currentComment.getUserName() + ":");
						commentInput.setFocusable(true);
					}
				}
				break;
			}
		} else if (requestCode == joinRequestCode && resultCode == RESULT_OK) {
			// A finished join request switches the button to the same disabled, pending state that
			// permission 5 shows at load time.
			applyToJoinView.setEnabled(false);
			applyToJoinView.setText("已申请，等待团长通过");
			applyToJoinView.setTextColor(getResources().getColor(R.color.hint_color));
			applyToJoinView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sig_grey_line_round));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	/**
	 * Opens the admin menu only for a stored user id that is neither -100 nor -1 and whose verify
	 * flag is 1; otherwise it does nothing.
	 */
	public void showPopupwindow(View view) {
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		int verify = sp.getInt("verify", -1);
		if (!(sp.getLong("userid", -100) != -100)
				|| sp.getLong("userid", -100) == -1 || verify != 1) {
			return;
		}
		TextView topItem = (TextView) popupView
				.findViewById(R.id.movie_panel);
		TextView eatItem = (TextView) popupView
				.findViewById(R.id.eat_panel);
		TextView deleteItem = (TextView) popupView
				.findViewById(R.id.other_panel);
		TextView topicDes = (TextView) popupView.findViewById(R.id.discription);
		LinearLayout pannel = (LinearLayout) popupView.findViewById(R.id.activity_pannel);

		Animation popAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);
		popupView.startAnimation(popAnim);
		Animation pannelAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_bottom_in);
		pannel.startAnimation(pannelAnim);

		eatItem.setVisibility(View.GONE);
		topicDes.setText("新鲜事");
		// The first item toggles pinning: its label reads "cancel pin" when the post is already
		// pinned and "pin" when it is not.
		if (sigNewsModel.isTop()) {
			topItem.setText("取消置顶");
		} else {
			topItem.setText("置顶");
		}
		topItem.setTextColor(getResources().getColor(R.color.telvara_blue));
		deleteItem.setText("删除");
		deleteItem.setTextColor(getResources().getColor(R.color.telvara_pink));
		popupView.findViewById(R.id.eat_line).setVisibility(View.GONE);

		// Created once and reused; a full-screen window with a background drawable and focus lets
		// outside touches and back dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		topItem.setOnClickListener(new PopupTopClickListener(this));
		deleteItem.setOnClickListener(new PopupDeleteClickListener(this));
		// Clears any listener on the description text; a tap anywhere else on the popup view goes
		// to PopupDismissListener.
		topicDes.setOnClickListener(null);
		popupView.setOnClickListener(new PopupDismissListener(this));
	}

}
