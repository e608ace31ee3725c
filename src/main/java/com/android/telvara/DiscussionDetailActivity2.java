/*
 * Shows one forum thread in detail: a header with the author, title, body, pictures, extras and
 * likers sits above a ListView of comments, with a paging footer below and an input panel for new
 * comments and replies that can carry up to four pictures. initComponents parses the thread passed
 * in the intent, builds every header view and the adapter, and binds that partial list data with
 * the body spinner still showing. bindDiscussion later replaces it with a full DiscussMain and
 * marks the content loaded, which unlocks paging of more comments. Actions such as commenting,
 * replying and liking first pass canOperate, which checks login and then the forum's access
 * string; a denial hides the input panel and shows a tip. Action-sheet and picture-chooser results
 * come back through onActivityResult by request code, and share callbacks are posted to the
 * handler with arg1 set to 1, 2 or 3 for complete, error or cancel.
 */
package com.android.telvara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.telvara.model.DiscussMain;
import com.android.telvara.model.LikeUserInfo;
import com.android.telvara.model.PosterExtra;
import com.android.telvara.model.PosterExtras;
import com.android.tataufo.util.ActionLogger;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.PermissionUtil;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.TextViewUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.tataufo.widget.adapters.CommentAdapter;
import com.google.protobuf.nano.MessageNano;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.proto.api.CommonProto.Attachment;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.proto.api.bbs.message.DetailProto.DiscussionDetail;
import com.proto.api.bbs.message.LikerInfo;
import com.proto.api.bbs.message.SectionProto.SectionResponse;
import com.proto.api.bbs.message.ThreadProto.ThreadList;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.util.FaceConversionUtil;
import io.rong.imkit.widget.MyCustomInputKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class DiscussionDetailActivity2 extends BaseActivity implements
		PlatformActionListener {

	/**
	 * Sentinel for no position; replyFloor starts from it until startReply stores a real floor.
	 */
	private static int unsetIndex = -1;

	// 上下文
	Context context = this;
	// 是否正在加载更多评论
	boolean isLoading = false;
	/**
	 * Server like count copied in bindDiscussion; bindLikedUsers compares it with 6, not the size
	 * of the liker list, to decide whether the sixth avatar slot becomes the more button.
	 */
	int likeCount = 0;
	private TextView authorNickname;
	private ImageView posterSexIcon;
	private TextView posterUniversity;// 大学
	private TextView posterConstellation;// 星座
	private CircleImageView posterAvatar;
	private TextView posterTime;
	private ImageView posterActionIcon;
	TextView titleView;
	TextView wordsView;
	// 评论数
	TextView commentCountView;
	// 赞数
	TextView likeCountView;

	private ImageView likeIconView;

	private FlowLayout extraInfoLayout; // 用于显示额外信息

	private View wordsProgressLayout;
	private ProgressBar wordsProgressBar;
	private TextView wordsProgressTips;

	/**
	 * Last value built by getFirstImageUrl, rewritten on every call, null when the thread has no
	 * images.
	 */
	private String imageUrl = "";
	// 点赞集合
	private ArrayList<LikeUserInfo> likedUsers;
	private LinearLayout posterPicsLayout;
	/**
	 * Three picture rows of three views each, so picture i lives in row i / 3.
	 */
	private LinearLayout[] posterPicRows;
	private ImageView[] posterPicViews;

	// 来自于列表
	ThreadList.ThreadInfo discussion;
	// 我的信息
	private SharedPreferences userPrefs;
	/**
	 * Both -100 (the default when nothing is stored) and -1 are treated as not logged in.
	 */
	long userId;
	String userKey;
	/**
	 * The input panel is shown at start only when this is 1 and the user id is a real one.
	 */
	private int verifyState;
	// 是否更新
	boolean commentEdited = false;
	/**
	 * Both stay -1 if the intent held no parsable thread; forumId is the key for the cached
	 * section lookup and bindDiscussion overwrites it with the detail's forum.
	 */
	int threadId = -1;
	int forumId = -1;

	/**
	 * Comes from the intent's "bbs_access" extra, or "" when absent; an empty value is resolved
	 * lazily by showNoPermissionDialog from the cached sections.
	 */
	private String accessPermission;
	private String[] accessInfo;

	// 弹出框
	PopupWindow popupWindow;

	// 标题栏
	MyCustomTitleViewWidget titleBar;
	// 输入回复
	EditText inputEditText;
	// 添加照片图片
	private ImageView addPictureIcon;
	// 发送按钮
	private Button sendButton;
	// 评论列表
	ListView commentList;

	public int likeColorUnselected;
	public int likeColorSelected;

	// 评论列表适配器
	public CommentAdapter commentAdapter;
	// 评论数据集
	ArrayList<CommentResponse.Comment> comments;
	// 当前选中的评论
	CommentResponse.Comment selectedComment;
	/**
	 * The place among the thread's posts of the first reply shown (the thread's own post is at 0).
	 */
	int firstFloor = 1;

	private LinearLayout commentLayout;

	private RelativeLayout likePanel;

	private LinearLayout inputPanel;

	LikeUserInfo selfUser;

	// 点赞用户头像
	private CircleImageView[] likeAvatarViews = null;

	private InputMethodManager inputMethodManager;

	/**
	 * Becomes true only in bindDiscussion; loadMoreComments does nothing until then, so comments
	 * cannot page before the full post is bound.
	 */
	private Boolean contentLoaded = false;

	/**
	 * Set at the end of showPosterImages, whether or not the post has pictures.
	 */
	Boolean contentReady = false;

	String draftText;

	Attachment[] attachments;

	// 存放选择的图片信息
	List<String> selectedImagePaths = new ArrayList<String>();

	// 用来显示选择的图片
	private ImageView[] chosenImageViews = null;
	// 删除图片按钮
	private ImageView[] deleteImageViews = null;

	private RelativeLayout[] imageLayouts = null;
	List<HttpUtils.UploadImage> uploadImages = new ArrayList<HttpUtils.UploadImage>();

	private TextView pictureCountText;

	MyCustomInputKeyboard inputKeyboard;
	// 加载之前的评论
	View commentsLoadingView;
	private View commentsLoadingProgress;
	private TextView commentsLoadingText;
	/**
	 * Read from the intent's "transToIndex" extra; a positive value is lowered by one, so 3
	 * becomes 2, while 0 or a negative value is kept.
	 */
	private int transToIndex = -1;

	// 加载底端
	CommentsFooter commentsFooter;

	private View posterHeaderView;

	private DisplayImageOptions avatarImageOptions;
	private DisplayImageOptions picImageOptions;
	private ImageLoader imageLoader;

	String titleText;

	String scrollTopText;

	/**
	 * Holds the signed-in user's own info from UserSession, typed as a liker record.
	 */
	LikerInfo appConfig;

	// 分享按钮
	MyCustomTitleViewWidget.OnRightClickListener shareAction = new ShareListener(this);

	// 帖子数据
	DiscussMain discussMain;

	// 回复对象昵称
	String replyUserName;

	// 回复对象id
	int replyUserId;

	// 回复的评论id
	int replyCommentId = -1;

	long pendingTime;

	/**
	 * True after startReply and cleared again by startPostComment, so it tells whether the next
	 * send is a reply or a top-level comment.
	 */
	boolean replying = false;

	boolean pendingRefresh = false;

	/**
	 * -100 stands for no push time; hasPushTime tests for exactly that value.
	 */
	private long pushPostTime;

	// handler
	Handler handler = new ResultHandler(this);

	/**
	 * While true, loadCommentsPage returns at once, so only one page load is queued at a time.
	 */
	boolean pendingLoad = false;

	/**
	 * Copy of pushPostTime when one was passed, otherwise 0.
	 */
	long pushTime = 0L;

	int replyFloor = unsetIndex;

	/**
	 * 加载评论页面
	 */
	public void loadCommentsPage() {

		// Type 1 selects the comment wording if the permission tip is shown.
		if (!canOperate(1)) {
			return;
		}
		if (pendingLoad) {
			return;
		}
		// Raised before the task is queued so a second tap while the dialog opens cannot queue a
		// duplicate.
		pendingLoad = true;
		showProgressDialog();
		TaskExecutor.getInstance().execute(new LoadCommentsPageTask(this));
	}

	/**
	 * doProgress passes the thread id as deliver and the forum id as before.
	 */
	private void loadComments(long deliver, int before) {
		TaskExecutor.getInstance().execute(new LoadCommentsTask(this, deliver, before));
	}

	/**
	 * 帖子详情数据绑定
	 * 
	 * @param discussion
	 */
	void bindDiscussion(DiscussionDetail discussion) {
		// A fresh DiscussMain is built on each call, so a refresh replaces every field instead of
		// merging into the old object.
		discussMain = new DiscussMain();
		discussMain.setThreadId(discussion.threadId);
		// 增加点赞用户列表
		ArrayList<LikeUserInfo> likeUserList = new ArrayList<LikeUserInfo>();
		for (LikerInfo like : discussion.likedUsers) {
			likeUserList.add(new LikeUserInfo(like.username, like.userId,
					like.avatarUrl, like.sex, like.university,
					like.constellation));
		}
		discussMain.setLikedUsers(likeUserList);
		discussMain.setForumId(discussion.forumId);
		// Keeps the list item's forum in step with the detail, so the thread returned by
		// finishWithResult and later permission lookups use the forum the server reported.
		if (this.discussion != null) {
			this.discussion.forumId = discussion.forumId;
			this.forumId = discussion.forumId;
		}
		discussMain.setForumName(discussion.forumName);
		discussMain.setTitle(discussion.title);
		discussMain.setBody(discussion.body);
		// The detail must carry an author; it is read without a null check.
		discussMain.setAuthor(new LikeUserInfo(discussion.author.username,
				discussion.author.userId, discussion.author.avatarUrl,
				discussion.author.sex, discussion.author.university,
				discussion.author.constellation));
		discussMain.setCreateTime(discussion.createTime);
		discussMain.setNumPosts(discussion.numPosts);
		discussMain.setNumLikes(discussion.numLikes);
		discussMain.setFlag(discussion.flag);
		likeCount = discussion.numLikes;

		// Only the first imageCount URLs are copied, so the images array must hold at least that
		// many entries.
		if (discussion.imageCount > 0) {
			// 帖子图片
			String[] images = new String[discussion.imageCount];
			for (int i = 0; i < discussion.imageCount; i++) {
				images[i] = discussion.images[i].url;
			}
			discussMain.setImages(images);
		}
		discussMain.setImageCount(discussion.imageCount);
		discussMain.setSelfLiked(discussion.selfLiked);
		discussMain.setExtra(discussion.extra);
		// 特殊信息
		if (CommonUtils.isNotEmpty((CharSequence) discussion.extra)) {
			// The extra text is a JSON array; wrapping it as {"extras": ...} lets Gson fill the
			// extras list of PosterExtras, so "[{...}]" becomes {"extras":[{...}]}. On a parse
			// error the trace is printed and no extras are set, so addPosterExtras shows nothing.
			String jsonExtra = "{\"extras\":" + discussion.extra + "}";
			try {
				discussMain.setPosterExtras(new Gson().fromJson(jsonExtra,
						PosterExtras.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		discussMain.setPostId(discussion.postId);
		// ready is true here, so the body spinner is hidden now that the full text is present.
		setPosterWords(discussMain.getBody(), true);
		updateLikeView(discussMain.isSelfLiked());
		// discussMain is set by now, so bindPosterView takes its full branch and shows the time,
		// counts and extras.
		bindPosterView(this.discussion, true);
		// Set before the likers are bound and the handler is told, so paging is allowed from this
		// point on.
		contentLoaded = true;
		bindLikedUsers();
		// 数据准备事件
		handler.sendEmptyMessage(4);
	}

	/**
	 * 点赞
	 * 
	 * @param discussion
	 */
	void likeDiscussion(DiscussMain discussion) {
		if (!canOperate(2)) {
			return;
		}
		// The stored id is checked once more; only a stored id other than the -100 default queues
		// the like task.
		if (userPrefs.getLong("userid", -100) != -100) {
			TaskExecutor.getInstance()
					.execute(new LikeDiscussionTask(this, discussion));
		}
	}

	/**
	 * 更新点赞
	 * 
	 * @param selfLiked
	 */
	void updateLikeView(boolean selfLiked) {
		if (!selfLiked) {
			likeCountView.setTextColor(likeColorUnselected);
			likeIconView.setImageResource(R.drawable.likenormalbtn);
		} else {
			likeCountView.setTextColor(likeColorSelected);
			likeIconView.setImageResource(R.drawable.likehighlight);
		}
		// A new listener is attached on each call, which also wires the icon the first time this
		// runs from bindDiscussion.
		likeIconView.setOnClickListener(new LikeClickListener(this));
	}


	/**
	 * 从缓存中获取版块对应的版块信息
	 * 
	 * @param boardId
	 * @return
	 */
	private SectionResponse.ForumInfo findBbsSection(int boardId) {
		// Reads the cached protobuf bytes under "bbs_section" and returns the first section whose
		// forumId matches; a missing cache, a parse error or no match all return null.
		org.afinal.simplecache.ACache cache = org.afinal.simplecache.ACache.get(activityContext,
				UserSession.getCacheName(activityContext));
		SectionResponse sectionRes;
		try {
			byte[] objectData = cache.getAsBinary("bbs_section");
			if (objectData != null) {
				sectionRes = SectionResponse.parseFrom(objectData);
				if (sectionRes != null && CommonUtils.isNotEmptyArray(sectionRes.sections)) {
					for (SectionResponse.ForumInfo section : sectionRes.sections) {
						if (section.forumId == boardId) {
							return section;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void refreshDiscussion(boolean init) {
		showProgressDialog();
		// The init flag is handed to the loader thread along with this activity.
		new LoadDiscussionThread(this, init).start();
	}

	/**
	 * Lays out four picture slots: slots below the number of chosen paths show a downscaled
	 * preview with a delete button, the slot equal to that number shows the add tile, and later
	 * slots are hidden. With two paths, slots 0 and 1 hold pictures, slot 2 is the add tile and
	 * slot 3 is gone; with four there is no add tile.
	 */
	final void updatePictureGrid() {
		int i;
		for (i = 0; i < 4; i++) {
			if (i < selectedImagePaths.size()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only the dimensions, so no pixels are allocated before
				// the sample size is chosen.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePaths.get(i), opts);
				int min = Math.min(opts.outHeight, opts.outWidth);
				// A short side under 600 is simply halved; larger pictures are sized to at most
				// 64K pixels, so 1200 by 1600 gives ceil(sqrt(1,920,000 / 65,536)) = 6, rounded up
				// to 8.
				if (min < 600) {
					opts.inSampleSize = 2;
				} else {
					opts.inSampleSize = calculateSampleSize(opts, -1,
							1024 * 64);
				}

				opts.inJustDecodeBounds = false;
				try {
					Bitmap imageBitmap = BitmapFactory
							.decodeFile(selectedImagePaths.get(i), opts);
					if (imageBitmap != null) {
						imageLayouts[i].setVisibility(View.VISIBLE);
						imageLayouts[i].setClickable(false);
						chosenImageViews[i].setImageBitmap(imageBitmap);
						deleteImageViews[i].setVisibility(View.VISIBLE);
						deleteImageViews[i]
								.setOnClickListener(new DeletePicClickListener(
										this, i));
					}
				} catch (OutOfMemoryError e) {
				}
			} else if (i == selectedImagePaths.size()) {
				imageLayouts[i].setVisibility(View.VISIBLE);
				imageLayouts[i].setClickable(true);
				imageLayouts[i]
						.setOnClickListener(new AddPicClickListener(this));
				deleteImageViews[i].setVisibility(View.GONE);
				chosenImageViews[i].setImageResource(R.drawable.image_add);
			} else {
				imageLayouts[i].setVisibility(View.GONE);
			}
		}
		// The count text never reads above 4 / 4.
		if (selectedImagePaths.size() < 4) {
			pictureCountText.setText(selectedImagePaths.size() + " / " + 4);
		} else {
			pictureCountText.setText("4 / " + 4);
		}
	}

	/**
	 * Swaps in the thread held by the list, updates the comment count from it and marks the thread
	 * edited so finishWithResult returns it.
	 */
	public void setDiscussionRef(ThreadList.ThreadInfo discussion) {
		this.discussion = discussion;
		commentCountView.setText(discussion.numPosts + "");
		commentEdited = true;
	}

	// 显示帖子的额外信息
	private void addPosterExtras() {
		// Returns quietly when the post is not loaded or its extra JSON did not parse.
		if (discussMain == null || discussMain.getPosterExtras() == null) {
			return;
		}
		ArrayList<PosterExtra> extras = discussMain.getPosterExtras()
				.getExtras();
		if (CommonUtils.isNotEmpty(extras)) {
			// Each extra adds one tappable item to the flow layout, with its link text, icon and
			// jump type handed to the click listener.
			for (final PosterExtra extra : extras) {
				View extraItem = View.inflate(context, R.layout.extra_item,
						null);
				TextView extraInfo = (TextView) extraItem
						.findViewById(R.id.extra_text);
				ImageView extraImgView = (ImageView) extraItem
						.findViewById(R.id.extra_img);
				extraInfo.setText(extra.getLinkText());
				extraImgView.setImageResource(extra.getJumpIcon());
				final int jumpTo = extra.getJumpType();
				extraItem.setOnClickListener(new ExtraClickListener(this,
						jumpTo, extra));
				extraInfoLayout.addView(extraItem);
			}
		}
	}

	private void loadUserPrefs() {
		// Defaults are -100 for the id, null for the key and -1 for the verify state, matching the
		// not-logged-in checks used elsewhere.
		userPrefs = getSharedPreferences("userinfo", 0);
		userId = userPrefs.getLong("userid", -100);
		userKey = userPrefs.getString("userkey", null);
		verifyState = userPrefs.getInt("verify", -1);
	}

	final void openActionSheet() {
		// The sheet opens only for another user's thread; its result comes back under request code
		// 20, where the report action is handled.
		if (discussion != null && discussion.authorId != userId) {
			Intent intent = new Intent(this, ActionSheetActivity.class);
			intent.putExtra("bbs_action_page", 20);
			startActivityForResult(intent, 20);
		}
	}

	/**
	 * 根据url绑定帖子图片
	 */
	final void showPosterImages() {
		// Every row and picture is hidden first, so a post with fewer pictures than the last bind
		// leaves no old ones showing.
		posterPicsLayout.setVisibility(View.GONE);
		for (int i = 0, row = posterPicRows.length; i < row; i++) {
			posterPicRows[i].setVisibility(View.GONE);
		}
		for (int i = 0, pic = posterPicViews.length; i < pic; i++) {
			posterPicViews[i].setVisibility(View.GONE);
		}
		if (discussMain != null) {
			String[] images = discussMain.getImages();
			if (CommonUtils.isNotEmptyArray((Object[]) images)) {
				int i = 0;
				int piclen = posterPicViews.length;
				int imgsLen = images.length;
				// At most nine pictures are shown, one per view.
				int rowLen = imgsLen > piclen ? piclen : imgsLen;
				String[] picUrls = new String[rowLen];
				String[] abrPicUrls = new String[rowLen];
				for (i = 0; i < rowLen; i++) {
					String image = images[i];
					// The full URL is kept for the viewer opened on click, while the list shows a
					// thumbnail made by replacing the first "normal" in the path, so
					// "/a/normal/x.jpg" loads "/a/thumbnail/x.jpg"; a null entry becomes "".
					picUrls[i] = image == null ? "" : AppConfig.IMAGE_URL
							+ image;
					abrPicUrls[i] = image == null ? "" : AppConfig.IMAGE_URL
							+ image.replaceFirst("normal", "thumbnail");
				}
				for (i = 0; i < rowLen; i++) {
					// A row is revealed at the first picture in it, so five pictures show rows 0
					// and 1.
					if (i % 3 == 0) {
						posterPicRows[i / 3].setVisibility(View.VISIBLE);
					}
					imageLoader.displayImage(abrPicUrls[i], posterPicViews[i],
							picImageOptions);
					posterPicViews[i]
							.setOnClickListener(new PosterPicClickListener(
									this, picUrls, i));
					posterPicViews[i].setVisibility(View.VISIBLE);
				}
				posterPicsLayout.setVisibility(View.VISIBLE);
			}
		}
		contentReady = true;
	}

	final void loadMoreComments() {
		// No load starts once the footer is locked after all comments are in, while a load is
		// running, or before the full post is bound.
		if (commentsFooter.isLocked() || isLoading || !contentLoaded) {
			return;
		}
		isLoading = true;
		commentsFooter.showFooter();
		TaskExecutor.getInstance().execute(new LoadMoreTask(this));
	}

	final void reloadComments() {
		// State 2 shows the spinner and makes the load-previous view unclickable until the task
		// reports back.
		setCommentsLoadingState(2);
		TaskExecutor.getInstance().execute(new ReloadTask(this));
	}

	final void finishWithResult() {
		// A missing or -1 user id simply closes the screen without a result.
		if (userPrefs.getLong("userid", -100) == -100
				|| userPrefs.getLong("userid", -100) == -1) {
			finish();
		} else {
			if (discussMain != null) {
				if (commentEdited) {
					Intent intent = new Intent();
					intent.putExtra("key_comment_has_edited", true);
					// The list item, not discussMain, is serialized, so the caller receives the
					// thread with any forum and count updates made here, under result code 10.
					intent.putExtra("key_discussion", MessageNano.toByteArray(discussion));
					setResult(10, intent);
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Rounds the computed sample size. A value of 8 or below is rounded up to a power of two, so 3
	 * gives 4; a larger one is rounded up to a multiple of 8, so 9 gives 16.
	 */
	public int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Values above 8 go to the next multiple of 8, so 12 becomes 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	public void refreshView() {
	}

	/**
	 * State 1 invites loading earlier comments, 2 shows progress, 3 reports failure and allows a
	 * retry tap, 4 reports that all earlier comments are loaded and disables taps; any other value
	 * changes nothing.
	 */
	public void setCommentsLoadingState(int state) {
		switch (state) {
		case 1:
			commentsLoadingProgress.setVisibility(View.GONE);
			commentsLoadingText
					.setText(R.string.load_comm_before);
			commentsLoadingView.setClickable(true);
			break;
		case 2:
			commentsLoadingProgress.setVisibility(View.VISIBLE);
			commentsLoadingText
					.setText(R.string.loading_comm_before);
			commentsLoadingView.setClickable(false);
			break;
		case 3:
			commentsLoadingProgress.setVisibility(View.GONE);
			commentsLoadingText
					.setText(R.string.load_comm_before_fail);
			commentsLoadingView.setClickable(true);
			break;
		case 4:
			commentsLoadingProgress.setVisibility(View.GONE);
			commentsLoadingText.setText(R.string.load_comm_before_finish);
			commentsLoadingView.setClickable(false);
			break;
		default:
			break;
		}
	}

	public void startReply(int id, long to_user_id, String to_user_name,
			int floor, boolean isNeedSlide) {
		// canOperate repeats this login check before testing forum access.
		if (!PermissionUtil.checkLoginState(context, titleBar)) {
			return;
		}
		if (!canOperate(1)) {
			return;
		}
		if (!replying) {
			replying = true;
		}
		this.replyCommentId = id;
		// The target user id is narrowed to int, so an id beyond the int range wraps.
		this.replyUserId = (int) to_user_id;
		this.replyUserName = to_user_name;
		this.replyFloor = floor;
		inputKeyboard.setNokeyboardInvisible();
		// Pictures can only go with top-level comments; startPostComment shows the button again.
		addPictureIcon.setVisibility(View.GONE);
		inputEditText.setHint("回复 " + to_user_name);
		// With isNeedSlide the soft keyboard is toggled, otherwise it is shown for the edit text
		// directly.
		if (isNeedSlide) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			CommonUtils.showSoftInput(context, inputEditText);
		}
	}

	/**
	 * With the full post loaded everything is filled from discussMain; before that only the list
	 * data's name, sex, title and body show, and the time and counts are hidden. Both callers in
	 * this class pass this.discussion, so data and discussion are the same object in the fallback
	 * branch.
	 */
	public void bindPosterView(ThreadList.ThreadInfo data, boolean ready) {
		if (discussMain != null) {
			// 设置基本数据
			LikeUserInfo author = discussMain.getAuthor();
			this.authorNickname.setText(author.getUsername());
			CommonUtils.setSexIcon(posterSexIcon, author.getSex());
			// 设置用户头像
			String avatarurl = discussMain.getAuthor().getAvatarurl();
			if (CommonUtils.isNotEmpty((CharSequence) avatarurl)) {
				this.imageLoader.displayImage(AppConfig.IMAGE_URL + avatarurl, this.posterAvatar, this.avatarImageOptions);
			}
			setUniversity(discussMain.getAuthor().getUniversity());
			setConstellation(discussMain.getAuthor().getConstellation());
			// 设置标题
			this.titleView.setText(discussMain.getTitle());
			// 设置正文
			setPosterWords(discussMain.getBody(), ready);
			if (CommonUtils.isNotEmpty((CharSequence) discussMain.getExtra())) {
				this.addPosterExtras();
			}

			// 发表时间
			this.posterTime.setVisibility(View.VISIBLE);
			// The creation time is shown as its raw number.
			this.posterTime.setText(discussMain.getCreateTime() + "");

			// 评论数
			this.commentCountView.setVisibility(View.VISIBLE);
			this.commentCountView.setText(discussMain.getNumPosts() + "");

			// 点赞数
			this.likeCountView.setVisibility(View.VISIBLE);
			this.likeCountView.setText(discussMain.getNumLikes() + "");
		} else if (data != null) { // 帖子列表时，头像昵称性别显示
			this.authorNickname.setText(data.authorName);
			CommonUtils.setSexIcon(posterSexIcon, data.authorSex);
			this.titleView.setText(discussion.title);
			setPosterWords(discussion.body, ready);
			// 发表时间
			this.posterTime.setVisibility(View.INVISIBLE);
			// 评论数
			this.commentCountView.setVisibility(View.INVISIBLE);
			// 点赞数
			this.likeCountView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Hides the spinner but keeps the progress area visible to hold the failure tip, with the
	 * server message appended when one is given.
	 */
	public void showPosterLoadError(String msg) {
		wordsView.setText("");
		wordsProgressBar.setVisibility(View.GONE);
		if (msg == null) {
			wordsProgressTips.setText("（正文加载失败）");
		} else {
			wordsProgressTips.setText("（正文加载失败，" + msg + "）");
		}
		wordsProgressTips.setTextColor(context.getResources().getColor(
				R.color.telvara_pink));
	}

	/**
	 * Removes <br>, <br > and <br/> and every img tag, then converts emoticon codes to image
	 * spans; "hi<br/><img src='a.png'>there" shows as "hithere".
	 */
	public void setPosterWords(String words, boolean ready) {
		if (CommonUtils.isEmpty((CharSequence) words)) {
			wordsView.setText("");
		} else {
			// 去掉<br>和<img>标签
			SpannableString sp = FaceConversionUtil.getInstace()
					.getExpressionString(
							this,
							words.replaceAll("<br>", "").replaceAll("<br >", "")
									.replaceAll("<br/>", "")
									.replaceAll("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"].*?>", ""));
			wordsView.setText(sp);
		}
		// With ready false the spinner stays up under the preview text until the full body
		// arrives.
		if (ready) {
			wordsProgressLayout.setVisibility(View.GONE);
		}
	}

	public void setActionHidden(boolean hidden) {
		if (hidden) {
			posterActionIcon.setVisibility(View.INVISIBLE);
		} else {
			posterActionIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void addListeners() {
		posterAvatar.setOnClickListener(new DiscussionDetailAvatarListener(this));
		authorNickname.setOnClickListener(new NicknameClickListener(this));
		titleBar.setLeftButton(R.drawable.head_back1, new DiscussionDetailBackListener(this));
		posterActionIcon.setOnClickListener(new ActionClickListener(this));
		commentLayout.setOnClickListener(new DiscussionDetailCommentClickListener(this));
		commentList.setOnScrollListener(new ScrollListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		// The send button starts unclickable, so an empty input cannot be sent.
		sendButton.setClickable(false);
		titleBar.setRightButton(R.drawable.share_activity, shareAction);
		// Input is capped at 140 characters by the watcher below.
		inputEditText.addTextChangedListener(new MaxLengthWatcher(140, inputEditText));
	}

	/**
	 * lowerBound keeps the decoded pixel count under maxNumOfPixels and upperBound keeps the
	 * shorter side at least minSideLength; -1 switches either limit off. For 1200 by 1600 with a
	 * 65,536-pixel limit and no side limit, lowerBound is 6 and upperBound 128, so 6 is returned.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 :
			(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 :
			(int) Math.min(Math.floor(w / minSideLength),
			Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) &&
				(minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public void setUniversity(String university) {
		if (CommonUtils.isEmpty((CharSequence) university)) {
			this.posterUniversity.setText("");
		} else {
			// A non-empty value gets a " · " separator; empty clears the field.
			this.posterUniversity.setText(" · " + university);
		}
	}

	public void setInputPanelHidden(boolean hidden) {
		if (hidden) {
			inputPanel.setVisibility(View.GONE);
		} else {
			inputPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when the user may not act and has been shown why. The access string is resolved
	 * once, from the cached section for this forum or a fixed fallback when none is cached, and
	 * then reused.
	 */
	public boolean showNoPermissionDialog(int type) {
		if (CommonUtils.isEmpty((CharSequence) accessPermission)) {
			SectionResponse.ForumInfo section = findBbsSection(forumId);
			if (section != null) {
				accessPermission = section.access;
				accessInfo = section.accessInfo;
			} else {
				accessPermission = "12";
			}
		}
		if (CommonUtils.isAccessAllowed(accessPermission)) {
			return false;
		}
		// On a denial the input panel, the report icon and the keyboard are all put away before
		// the tip appears.
		setInputPanelHidden(true);
		setActionHidden(true); // 隐藏举报菜单
		CommonUtils.hideSoftInput((Activity) context);

		// Tips supplied with the section take priority; the built-in text is used only when they
		// give none, naming comment, like or report for types 1, 2 and 3.
		String accessInfoTips = CommonUtils.getAccessInfoTips(accessInfo);

		if (accessInfoTips == null) {
			String actionStr;
			switch (type) {
			case 1:
				actionStr = "评论";
				break;
			case 2:
				actionStr = "点赞";
				break;
			case 3:
				actionStr = "举报";
				break;
			default:
				actionStr = "操作";
				break;
			}
			accessInfoTips = "你暂时没有权限对该帖子" + actionStr + "哦~";
		}
		String okButtonText = getString(R.string.dialog_btn_ok);
		popupWindow = DialogUtils.showTipsPopup(context, popupWindow, accessInfoTips,
				okButtonText, titleBar, false);
		return true;
	}

	/**
	 * Fills up to six avatar slots: the first five show likers, and the sixth is a more button
	 * when likeCount is over 6, otherwise the sixth liker. With likeCount 8 that is five avatars
	 * and the button; with 3 likers slots 3 to 5 are invisible. No likers hides the whole panel.
	 */
	public void bindLikedUsers() {

		if (discussMain != null && discussMain.getLikedUsers() != null
				&& discussMain.getLikedUsers().size() > 0) {
			likePanel.setVisibility(View.VISIBLE);
			// The list is cleared and refilled, so repeated binds do not stack likers.
			this.likedUsers.clear();
			this.likedUsers.addAll(discussMain.getLikedUsers());
			// 最多显示6个头像
			for (int i = 0; i < 6; i++) {
				if (i < 5) {// 先填充前五个头像
					if (i < this.likedUsers.size()) {
						likeAvatarViews[i].setVisibility(View.VISIBLE);
						likeAvatarViews[i].setClickable(true);
						likeAvatarViews[i]
								.setImageResource(R.drawable.yuanfen_photo_small);
						LikeUserInfo user = this.likedUsers.get(i);
						likeAvatarViews[i]
								.setOnClickListener(new LikerClickListener(
										this, user));
						imageLoader.displayImage(AppConfig.IMAGE_URL
								+ this.likedUsers.get(i).getAvatarurl(),
								likeAvatarViews[i], avatarImageOptions);
					} else {
						likeAvatarViews[i].setClickable(false);
						likeAvatarViews[i].setVisibility(View.INVISIBLE);
					}
				} else {// 处理第六个头像
					if (likeCount > 6) {// 大于6个赞，则第六个头像为查看更多
						likeAvatarViews[i].setVisibility(View.VISIBLE);
						likeAvatarViews[i].setClickable(true);
						likeAvatarViews[i]
								.setImageResource(R.drawable.more_detail);
						likeAvatarViews[i]
								.setOnClickListener(new MoreLikersClickListener(
										this));
					} else {// 不超过6个赞，则第六个就是第六个点赞用户的头像
						if (i < this.likedUsers.size()) {
							likeAvatarViews[i]
									.setImageResource(R.drawable.yuanfen_photo_small);
							likeAvatarViews[i].setVisibility(View.VISIBLE);
							likeAvatarViews[i].setClickable(true);
							LikeUserInfo user = this.likedUsers.get(i);
							likeAvatarViews[i]
									.setOnClickListener(new LikerItemClickListener(
											this, user));
							imageLoader.displayImage(AppConfig.IMAGE_URL
									+ this.likedUsers.get(i).getAvatarurl(),
									likeAvatarViews[i], avatarImageOptions);
						} else {
							likeAvatarViews[i].setClickable(false);
							likeAvatarViews[i].setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} else {
			likePanel.setVisibility(View.GONE);
		}
	}

	public void setConstellation(String constellation) {
		if (CommonUtils.isEmpty((CharSequence) constellation)) {
			this.posterConstellation.setText("");
		} else {
			this.posterConstellation.setText(" · " + constellation);
		}
	}

	public boolean canOperate(int type) {
		// Login is checked before access, so the access tip is only shown to a signed-in user.
		if (!PermissionUtil.checkLoginState(context, titleBar)) {
			return false;
		}
		if (showNoPermissionDialog(type)) {
			return false;
		}
		return true;

	}

	public String getFirstImageUrl() {
		// 取第一张图片的缩略图地址
		if (discussMain != null && discussMain.getImages() != null
				&& discussMain.getImages().length > 0) {
			String[] images = discussMain.getImages();
			// Unlike showPosterImages, a "/" is put between the base URL and the path; the first
			// image must be non-null.
			imageUrl = AppConfig.IMAGE_URL
					+ "/"
					+ images[0].replaceFirst("normal",
							"thumbnail");
		} else {
			imageUrl = null;
		}
		return imageUrl;
	}

	/**
	 * Called after the layout is set up: a signed-in, verified user sees the report icon on
	 * others' threads and the input panel unless access is known to be denied; anyone else gets
	 * neither. Comments then load in every case, so discussion must have been parsed from the
	 * intent.
	 */
	@Override
	public void doProgress() {
		if (userPrefs.getLong("userid", -100) != -100
				&& userPrefs.getLong("userid", -100) != -1
				&& userPrefs.getInt("verify", -1) == 1) {
			if (discussion.authorId != userPrefs.getLong("userid", -100)) {
				setActionHidden(false);
			} else {
				setActionHidden(true);
			}
			// An empty access string counts as allowed here; the full check happens lazily when
			// the user acts.
			if (!CommonUtils.isEmpty((CharSequence) accessPermission)
					&& !CommonUtils.isAccessAllowed(accessPermission)) {
				setInputPanelHidden(true);
				setActionHidden(true);
			} else {
				setInputPanelHidden(false);
			}
		} else {
			setActionHidden(true);
			setInputPanelHidden(true);
		}
		loadComments(discussion.threadId, discussion.forumId);
	}

	public void updateCommentsFooter() {
		// A locked footer means everything has loaded; otherwise it offers to load more.
		if (!commentsFooter.isLocked()) {
			commentsFooter.showLoadMoreTips();
		} else {
			commentsFooter.setAllLoaded();
		}
	}

	public void startPostComment() {
		if (!canOperate(1)) {
			return;
		}
		// Clearing replying makes the next send a top-level comment.
		if (replying) {
			replying = false;
		}
		inputKeyboard.setNokeyboardInvisible();
		addPictureIcon.setVisibility(View.VISIBLE);
		inputEditText.setHint(context.getResources().getString(
				R.string.chat_input_hint2));
		CommonUtils.showSoftInput(context, inputEditText);
	}

	public boolean hasPushTime() {
		return pushPostTime != -100;
	}

	@Override
	public void initComponents() {
		// 点赞颜色
		likeColorUnselected = getResources().getColor(R.color.posts_like_cnt_unselect_color);
		likeColorSelected = getResources().getColor(R.color.posts_like_cnt_select_color);
		likedUsers = new ArrayList<LikeUserInfo>();
		loadUserPrefs();
		Intent data = this.getIntent();
		// A parse failure leaves discussion null, and the adapter set-up below reads its forumId,
		// so the intent must carry a valid thread.
		try {
			discussion = ThreadList.ThreadInfo.parseFrom(data.getByteArrayExtra("key_discussion"));
		} catch (Exception e) {
			// 获取数据出错
			e.printStackTrace();
		}
		accessPermission = data.getStringExtra("bbs_access");
		accessInfo = data.getStringArrayExtra("bbs_access_info");
		if (accessPermission == null) {
			accessPermission = "";
		}
		pushPostTime = data.getLongExtra("pushPostTime", -100L);
		if (hasPushTime()) {
			pushTime = pushPostTime;
		}
		transToIndex = data.getIntExtra("transToIndex", 0);
		if (discussion != null) {
			threadId = discussion.threadId;
			forumId = discussion.forumId;
		}
		if (transToIndex > 0) {
			transToIndex = transToIndex - 1;
		}
		appConfig = UserSession.getSelfInfo(this.context);
		titleBar = (MyCustomTitleViewWidget) findViewById(R.id.discussionDetail);
		inputKeyboard = (MyCustomInputKeyboard) findViewById(R.id.FaceRelativeLayout_discussion);
		// The header holds every poster widget and is added to the list as its first header
		// further down.
		posterHeaderView = View.inflate(this, R.layout.posts_main, null);
		authorNickname = (TextView) posterHeaderView
				.findViewById(R.id.poster_author_nickname);
		posterSexIcon = (ImageView) posterHeaderView
				.findViewById(R.id.poster_author_sex_symbol);
		posterUniversity = (TextView) posterHeaderView
				.findViewById(R.id.poster_author_university);
		posterConstellation = (TextView) posterHeaderView
				.findViewById(R.id.poster_author_conste);
		titleView = (TextView) posterHeaderView
				.findViewById(R.id.poster_title);
		TextViewUtils.setBold(titleView);
		wordsView = (TextView) posterHeaderView
				.findViewById(R.id.poster_words);
		extraInfoLayout = (FlowLayout) posterHeaderView
				.findViewById(R.id.extra_info);
		wordsProgressLayout = posterHeaderView
				.findViewById(R.id.poster_words_progress_layout);
		wordsProgressBar = (ProgressBar) posterHeaderView
				.findViewById(R.id.poster_words_progress);
		wordsProgressTips = (TextView) posterHeaderView
				.findViewById(R.id.poster_words_progress_tips);
		posterPicsLayout = (LinearLayout) posterHeaderView
				.findViewById(R.id.poster_pics);
		posterPicRows = new LinearLayout[] {
				(LinearLayout) posterHeaderView
						.findViewById(R.id.poster_pics_row1),
				(LinearLayout) posterHeaderView
						.findViewById(R.id.poster_pics_row2),
				(LinearLayout) posterHeaderView
						.findViewById(R.id.poster_pics_row3) };
		posterPicViews = new ImageView[] {
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic1),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic2),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic3),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic4),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic5),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic6),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic7),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic8),
				(ImageView) posterHeaderView.findViewById(R.id.poster_pic9) };
		likeAvatarViews = new CircleImageView[] {
				(CircleImageView) posterHeaderView
						.findViewById(R.id.like_member1),
				(CircleImageView) posterHeaderView
						.findViewById(R.id.like_member2),
				(CircleImageView) posterHeaderView
						.findViewById(R.id.like_member3),
				(CircleImageView) posterHeaderView
						.findViewById(R.id.like_member4),
				(CircleImageView) posterHeaderView
						.findViewById(R.id.like_member5),
				(CircleImageView) posterHeaderView
						.findViewById(R.id.like_member6) };
		likePanel = (RelativeLayout) posterHeaderView
				.findViewById(R.id.like_pannel);
		likePanel.setVisibility(View.GONE);
		posterTime = (TextView) posterHeaderView
				.findViewById(R.id.poster_time);
		posterActionIcon = (ImageView) posterHeaderView
				.findViewById(R.id.poster_action);
		commentCountView = (TextView) posterHeaderView
				.findViewById(R.id.poster_comment_count);
		likeCountView = (TextView) posterHeaderView
				.findViewById(R.id.poster_like_count);
		posterAvatar = (CircleImageView) posterHeaderView
				.findViewById(R.id.poster_author_avatar);
		likeIconView = (ImageView) posterHeaderView
				.findViewById(R.id.poster_like_icon);
		commentLayout = (LinearLayout) posterHeaderView
				.findViewById(R.id.poster_comment);
		posterHeaderView.setClickable(true);
		commentList = (ListView) findViewById(R.id.discussiondetailList);
		inputPanel = (LinearLayout) findViewById(R.id.my_input_discussion);
		imageLoader = ImageLoader.getInstance();
		// Both option sets cache in memory and on disk, follow EXIF rotation and decode as
		// RGB_565, which uses half the memory of ARGB_8888.
		avatarImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.yuanfen_photo_small)
				.showImageOnFail(R.drawable.yuanfen_photo_small)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		picImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
				.showImageOnFail(R.drawable.yuanfeng_fangphoto)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		titleText = getString(R.string.posts_detail_title);
		scrollTopText = getString(R.string.double_click_scroll_top);
		titleBar.setTitle(titleText);
		titleBar.setOnClickListener(new DiscussionDetailTitleListener(this));
		commentCountView.setText("0");
		likeCountView.setText("0");
		// Binds the list data at once with ready false, so the title and a preview show while the
		// body spinner runs.
		bindPosterView(discussion, false);
		commentList.addHeaderView(posterHeaderView);
		// 添加加载之前评论的控件
		View commentHeadView = View.inflate(this, R.layout.load_comments_before, null);
		commentsLoadingView = commentHeadView
				.findViewById(R.id.commBefore_display);
		commentsLoadingProgress = commentHeadView
				.findViewById(R.id.commBefore_pb);
		commentsLoadingText = (TextView) commentHeadView
				.findViewById(R.id.commBefore_txt);
		// Earlier comments can only be requested when the screen was opened with a push time.
		if (hasPushTime()) {
			commentsLoadingView.setOnClickListener(new LoadPreviousClickListener(this));
		}
		// Both headers and the footer are added before setAdapter, as ListView needs on older
		// platform versions.
		commentList.addHeaderView(commentHeadView);
		commentsFooter = new CommentsFooter(commentList);
		comments = new ArrayList<CommentResponse.Comment>();
		commentAdapter = new CommentAdapter(this,
				comments, this.discussion, inputKeyboard, this.titleBar,
				this.discussion.forumId);
		commentList.setAdapter(commentAdapter);
		String self_avatar = userPrefs.getString("avatarurl", "");
		selfUser = new LikeUserInfo();
		selfUser.setUser_id(userId);
		// A "/" is put before the stored avatar path, which may be empty.
		selfUser.setAvatarurl("/" + self_avatar);
		if (userId != -100 && userId != -1 && verifyState == 1) {
			inputPanel.setVisibility(View.VISIBLE);
		} else {
			inputPanel.setVisibility(View.GONE);
		}
		// 选择图片区域
		chosenImageViews = new ImageView[] {
				(ImageView) findViewById(R.id.image_choosed1),
				(ImageView) findViewById(R.id.image_choosed2),
				(ImageView) findViewById(R.id.image_choosed3),
				(ImageView) findViewById(R.id.image_choosed4) };
		deleteImageViews = new ImageView[] {
				(ImageView) findViewById(R.id.image_delete1),
				(ImageView) findViewById(R.id.image_delete2),
				(ImageView) findViewById(R.id.image_delete3),
				(ImageView) findViewById(R.id.image_delete4) };
		imageLayouts = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.parent_layout1),
				(RelativeLayout) findViewById(R.id.parent_layout2),
				(RelativeLayout) findViewById(R.id.parent_layout3),
				(RelativeLayout) findViewById(R.id.parent_layout4) };

		sendButton = (Button) findViewById(R.id.chat_send_discussion);
		inputEditText = (EditText) findViewById(R.id.chat_input_discussion);
		inputEditText.requestFocus();
		pictureCountText = (TextView) findViewById(R.id.text_metion);
		// With no pictures chosen yet this shows the add tile in slot 0 and "0 / 4".
		updatePictureGrid();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		addPictureIcon = (ImageView) findViewById(R.id.addPicture);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.discussiondetail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 举报回调
		if (requestCode == 20
				&& resultCode == RESULT_OK) {
			// The sheet reports the chosen row by its view id; textView3 is the report row for
			// request codes 20 and 40.
			int action = data.getIntExtra("bbs_action_return_data", 0);
			switch (action) {
			case R.id.textView3:
				ActionLogger.report(context, discussion.reportKey);
				break;
			}
		} else if (requestCode == 40
				&& resultCode == RESULT_OK) {
			int action = data.getIntExtra("bbs_action_return_data", 0);
			switch (action) {
			case R.id.textView3:
				ActionLogger.report(context, discussion.reportKey);
				break;
			}
		} else if (requestCode == 30
				&& resultCode == RESULT_OK) {
			int action = data.getIntExtra("bbs_action_return_data", 0);
			switch (action) {
			case R.id.textView3:
				// Deletion is only offered when a comment was selected beforehand.
				if (this.selectedComment != null) {
					AlertDialog ad = new AlertDialog.Builder(this)
							.setTitle("确定删除？").setMessage("您确定删除该评论吗？")
							.setIcon(R.drawable.notify_ico)
							.setPositiveButton("确定", new DeleteCommentConfirmListener(this))
							.setNegativeButton("取消", new DialogCancelListener(this)).create();
					ad.show();
				}
				break;
			}

		} else if (requestCode == 70
				&& resultCode == RESULT_OK) {
			int action = data.getIntExtra("bbs_action_return_data", 0);
			// The selection is taken from the adapter, since the sheet for request code 70 was
			// opened from a list row.
			this.selectedComment = commentAdapter.getSelectedComment();
			switch (action) {
			case R.id.textView3:
				AlertDialog ad = new AlertDialog.Builder(this).setTitle("确定删除？")
						.setMessage("您确定删除该评论吗？").setIcon(R.drawable.notify_ico)
						.setPositiveButton("确定", new CommentListDeleteConfirmListener(this))
						.setNegativeButton("取消", new CommentListDeleteCancelListener(this))
						.create();
				ad.show();
				break;
			}

		} else if (requestCode == 837
				&& data != null) {
			// 选择图片结果
			List<String> list = (List<String>) data
					.getSerializableExtra("imageChoosed");
			// Filling resumes from the current count and stops at four slots, so extra chosen
			// paths are ignored.
			int total = selectedImagePaths.size();
			if (list != null) {
				int i = 0;
				for (; i < list.size() && total < 4; i++) {
					if (list.get(i) != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(list.get(i), opts);
						// The sample size is the longer side divided by 600, at least 1: 1800 by
						// 1200 gives 3, 500 by 400 gives 1.
						int inSampleSize = Math.max(opts.outHeight,
								opts.outWidth) / 600;
						if (inSampleSize <= 0) {
							inSampleSize = 1;
						}
						opts.inSampleSize = inSampleSize;
						opts.inPurgeable = true;
						opts.inInputShareable = true;
						opts.inJustDecodeBounds = false;
						try {
							Bitmap imageBitmap = BitmapFactory.decodeFile(
									list.get(i), opts);
							if (imageBitmap != null) {
								chosenImageViews[total]
										.setImageBitmap(imageBitmap);
								deleteImageViews[total]
										.setImageResource(R.drawable.delete_picture);
								deleteImageViews[total].setVisibility(View.VISIBLE);

								deleteImageViews[total]
										.setOnClickListener(new DeleteImageClickListener(
												this, total));
								// The preview is compressed to JPEG at quality 80 and queued for
								// upload under a timestamp name.
								byte[] jpgData = BitmapCompressor
										.compress(imageBitmap, 80);
								HttpUtils.UploadImage image = new HttpUtils.UploadImage(
										list.get(i),
										jpgData,
										String.valueOf(System.currentTimeMillis()),
										"image/jpeg");
								uploadImages.add(image);
								// Paths and upload entries are appended together, so their indices
								// stay aligned; a file that fails to decode takes no slot.
								selectedImagePaths.add(list.get(i));
								imageLayouts[total].setVisibility(View.VISIBLE);
								imageLayouts[total].setClickable(false);
								total++;
							}
						} catch (OutOfMemoryError e) {
						}
					}
				}
				// The add tile moves to the first free slot, if any.
				if (selectedImagePaths.size() < 4) {
					chosenImageViews[selectedImagePaths.size()]
							.setImageResource(R.drawable.image_add);
					imageLayouts[selectedImagePaths.size()].setVisibility(View.VISIBLE);
					imageLayouts[selectedImagePaths.size()].setClickable(true);
					imageLayouts[selectedImagePaths.size()]
							.setOnClickListener(new AddMorePicClickListener(this));
					deleteImageViews[selectedImagePaths.size()]
							.setVisibility(View.GONE);
					pictureCountText.setText(selectedImagePaths.size() + " / "
							+ 4);
				} else {
					pictureCountText.setText("4 / " + 4);
				}
			}
		} else if (requestCode == 60
				&& resultCode == RESULT_OK) {
			int action = data.getIntExtra("bbs_action_return_data", 0);
			// The reply is to the comment the sheet was opened from, held by the adapter.
			this.selectedComment = commentAdapter.getSelectedComment();

			switch (action) {
			case R.id.textView1:
				addPictureIcon.setVisibility(View.GONE);
				inputKeyboard.setNokeyboardInvisible();
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The list scrolls to the selected comment so it stays in view while the keyboard
				// opens.
				commentList.smoothScrollToPosition(commentAdapter
						.getSelectedPosition());
				// The hint names the selected comment's author, taken from the adapter above.
				if (inputMethodManager.isActive()) {
					inputEditText.setHint("回复:" + selectedComment.author.username);
					inputEditText.setFocusable(true);
				}
				break;
			case R.id.textView3:
				ActionLogger.report(context, discussion.reportKey);
				break;
			}
		} else if (requestCode == 50
				&& resultCode == RESULT_OK) {
			int action = data.getIntExtra("bbs_action_return_data", 0);
			switch (action) {
			case R.id.textView3:
				// Request code 50 answers a reply's sheet; the delete row leads to a confirmation
				// before anything is removed.
				AlertDialog ad = new AlertDialog.Builder(this).setTitle("确定删除？")
						.setMessage("您确定删除该回复吗？")
						.setIcon(R.drawable.notify_ico)
						.setPositiveButton("确定", new ReplyDeletePromptConfirmListener(this))
						.setNegativeButton("取消", new ReplyDeletePromptCancelListener(this)).create();
				ad.show();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// An open emoji panel or picture chooser is closed first; only a third back press leaves
		// the screen through finishWithResult.
		if (inputKeyboard.isEmojiShowed()) {
			inputKeyboard.hideEmoji();
		} else if (inputKeyboard.isPicChooseShowed()) {
			inputKeyboard.hidePicChoose();
		} else {
			finishWithResult();
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// A cancel becomes arg1 3, with the action code in arg2 and the platform in obj, for the
		// handler to act on.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		// A completed share becomes arg1 1, carrying the platform and action code.
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		if (commentAdapter != null) {
			// The adapter is released before the activity itself is torn down.
			commentAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		Message msg = new Message();
		// An error becomes arg1 2, and obj holds the throwable instead of the platform.
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg2;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		boolean ret = true;
		switch (keyCode) {
		// The menu key opens the action sheet and is consumed; other keys go to the default
		// handling.
		case KeyEvent.KEYCODE_MENU:
			openActionSheet();
			break;

		default:
			ret = super.onKeyDown(keyCode, arg1);
			break;
		}

		return ret;
	}

	@Override
	protected void onPause() {
		// Page time is reported to the Umeng analytics agent on pause and on resume.
		MobclickAgent.onPause((Context) this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume((Context) this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 单独出去封装的底部类
	 * 
	 */
	class CommentsFooter {
		private ListView listView;
		private View footerView;
		private LinearLayout loadingLayout;
		private ProgressBar progressBar;
		private TextView tipsText;

		public CommentsFooter(ListView commentsList) {
			listView = commentsList;
			footerView = LayoutInflater.from(context).inflate(
					R.layout.listview_loading, null);
			footerView.setOnClickListener(null);
			loadingLayout = (LinearLayout) footerView
					.findViewById(R.id.listview_loading_layout);
			progressBar = (ProgressBar) footerView
					.findViewById(R.id.listview_loading_progress_bar);
			tipsText = (TextView) footerView
					.findViewById(R.id.listview_loading_progress_tips);
			tipsText.setText(R.string.loading_comments);
			// Setting the listener also makes the layout clickable, so the footer starts unlocked.
			loadingLayout.setOnClickListener(new FooterLoadClickListener(this));
			loadingLayout.setVisibility(View.GONE);
			listView.addFooterView(footerView);
		}

		public void showFooter() {
			loadingLayout.setVisibility(View.VISIBLE);
			showLoadingState();
		}

		public void setAllLoaded() {
			loadingLayout.setOnClickListener(null);
			loadingLayout.setClickable(false);
			progressBar.setVisibility(View.GONE);
			// An empty adapter shows a no-comments message in place of the all-loaded text.
			if (commentAdapter.getCount() == 0) {
				tipsText.setText("暂时还没有评论哦~");
			} else {
				tipsText.setText(R.string.has_load_all_comments);
			}
			tipsText.setTextColor(getResources().getColor(R.color.iron_grey2));
		}

		public boolean isLocked() {
			return !loadingLayout.isClickable();
		}

		public void showLoadMoreTips() {
			progressBar.setVisibility(View.GONE);
			// When the last comment is not yet in view the tip asks the user to scroll up; at the
			// bottom it asks for a tap.
			if (commentList.getLastVisiblePosition() < commentAdapter
					.getCount() - 1) {
				// 不在最后
				tipsText.setText("上滑加载更多评论");
			} else {
				tipsText.setText("点击加载更多评论");
			}
			tipsText.setVisibility(View.VISIBLE);
		}

		public void showLoadFailed() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("评论加载失败，点击重新获取");
			tipsText.setVisibility(View.VISIBLE);
		}

		public void showLoadingState() {
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.loading_comments);
			tipsText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cuts the text back to maxLength whenever it grows past it, warns with a toast and restores
	 * the caret, clamped to the new end.
	 */
	public class MaxLengthWatcher implements TextWatcher {

		private int maxLength = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLength, EditText editText) {
			this.maxLength = maxLength;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable text = editText.getText();
			if (text.length() > maxLength) {
				ToastUtils.show(context, "评论不能超过 140 字哦～多余部分已被截掉", Toast.LENGTH_SHORT);
				int selectionIndex = Selection.getSelectionEnd(text);
				// Replacing the text fires this watcher again, but the new length equals
				// maxLength, so the second pass does nothing.
				String str = text.toString().substring(0, maxLength);
				editText.setText(str);
				text = editText.getText();

				// Pasting 150 characters with the caret at 150 leaves 140 characters and the caret
				// at 140.
				if (selectionIndex > text.length()) {
					selectionIndex = text.length();
				}
				Selection.setSelection(text, selectionIndex);
			}

		}

	}
}
