/*
 * The screen's state is built in initComponents from the intent extra and the userinfo
 * preferences. doProgress then fetches floor 0 alone, and the handler's message 4 follows with the
 * latest page of replies, while the footer pulls earlier pages on demand. Deletes and likes run on
 * background threads that report to DiscussionDetailHandler by message code, and the shared field
 * nowChooced tells the delete thread and the handler which post is meant. Reply pictures go into
 * two lists kept in the same order: the paths for display and the upload bodies.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tataufo.model.Request;
import com.android.tataufo.parser.BaseParser;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.IOUtil;
import com.android.telvara.model.Comment1;
import com.android.telvara.model.Comments1;
import com.android.telvara.model.Discussion1;
import com.android.telvara.util.AsyncBitmapLoader2;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.adapters.DiscussionDetailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情: the thread passed as key_discussion with its first post (body, pictures, like) and the
 * replies under it. The bar at the bottom sends a reply (pictures are uploaded first); a long press
 * on one's own reply, or 删除 in the title for the thread's owner, deletes it. The listeners, threads
 * and load callbacks are the package's Discussion* classes (DiscussionDetailHandler, DiscussionSendReplyListener, …).
 */
public class DiscussionDetailActivity extends BaseActivity {

	/**
	 * Replies fetched per page, both for the first page and for each tap on the footer.
	 */
	private static final int PAGE = 10;
	/**
	 * Request code shared with DiscussionAddPicListener; onActivityResult accepts only results
	 * that carry it.
	 */
	static final int PICK_IMAGES = 837;
	/**
	 * Reply pictures allowed; this matches the four reply_images and reply_image_deletes slots,
	 * and onActivityResult stops adding pictures once it is reached.
	 */
	private static final int MAX_IMAGES = 4;
	private static final String FORUM_HOST = "http://py.forum-app.example";

	static long discussionpostId;

	Discussion1 discussion;
	Comment1 discussionpost; // 一楼
	Comment1 nowChooced; // 要删除的评论
	List<Comment1> comments = new ArrayList<Comment1>();
	DiscussionDetailAdapter lvDiscussionAdapter;
	/**
	 * Upload bodies of the reply pictures, in the same order as imagechoosed; onActivityResult
	 * appends to both together, so index i means the same picture in each.
	 */
	List<HttpUtils.FormFile> bitmaplist = new ArrayList<HttpUtils.FormFile>();
	List<String> imagechoosed = new ArrayList<String>();
	String private_key;
	long userID;
	/**
	 * The like state just sent; message 106 compares it with the first post's stored state to move
	 * the shown count by one.
	 */
	boolean nowOwnLike;
	boolean isPictureLoad;
	boolean isDiscussionLoad;
	/**
	 * startCount is the first floor of the last request. currentCount is read by the footer as the
	 * floor below which more replies exist; while it is 0 the footer does nothing.
	 */
	int startCount;
	int currentCount;
	AsyncBitmapLoader2 asyncBitmapLoader;
	/**
	 * Receives the result messages of the background threads and load callbacks; it is built with
	 * the default constructor, so it runs on the thread that creates the activity.
	 */
	Handler handler = new DiscussionDetailHandler(this);

	MyCustomButtonTitleWidget title;
	ListView listView;
	View lvDiscussions_footer;
	ProgressBar discussion_progress;
	TextView moreText;
	ImageView author_icon;
	TextView title_body;
	TextView title_like_count;
	ImageButton title_like_btn;
	EditText editReplies;
	ImageView addPic;
	/**
	 * Nine picture views of the first post; view n sits in row container n / 3.
	 */
	ImageView[] bbs_images;
	View[] image_container;
	/**
	 * Reply picture slots and their delete marks, matched by index: slot i shows imagechoosed[i].
	 */
	ImageView[] reply_images;
	ImageView[] reply_image_deletes;

	/** The first post of the thread: the first item of the posts answer. */
	static class FirstPostParser extends BaseParser<Comment1> {
		@Override
		public Comment1 parse(String paramString) {
			Comments1 all = new ResultParser<Comments1>(Comments1.class).parse(paramString);
			// Returns null for a missing parse result, missing data or an empty array, so a thread
			// with no posts yields null instead of an exception.
			return all == null || all.getData() == null || all.getData().length == 0 ? null : all.getData()[0];
		}
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.discussion_detail);
	}

	@Override
	public void initComponents() {
		discussion = (Discussion1) getIntent().getSerializableExtra("key_discussion");
		// A missing extra gives an empty Discussion1, so the getters below still have an object to
		// read.
		if (discussion == null) {
			discussion = new Discussion1();
		}
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		private_key = sp.getString("userkey", "");
		// Is -100 when no id is stored; this value is later compared with the creator id and with
		// each reply's poster.
		userID = sp.getLong("userid", -100);
		// Downloaded pictures are cached in a folder on external storage.
		asyncBitmapLoader = new AsyncBitmapLoader2(Environment.getExternalStorageDirectory() + File.separator
				+ "telvara" + File.separator + "history" + File.separator);

		title = (MyCustomButtonTitleWidget) findViewById(R.id.discussion_detail_title);
		title.SetTitleText("帖子详情");
		title.SetLeftButton(R.drawable.btn_back_blue_selector, new DiscussionBackButtonListener(this));
		// Only the thread's creator gets the 删除 action; everyone else gets empty text whose
		// listener does nothing.
		if (userID == discussion.getCreated_by_id()) {
			title.SetRightText("删除", new DiscussionDeleteTitleListener(this));
		} else {
			title.SetRightText("", new DiscussionBlankTitleListener(this));
		}

		listView = (ListView) findViewById(R.id.discussion_comment_listview);
		LayoutInflater inflater = LayoutInflater.from(this);
		View head = inflater.inflate(R.layout.discussion_detail_head, null);
		((TextView) head.findViewById(R.id.discussion_detail_topic)).setText(discussion.getTitle());
		((TextView) head.findViewById(R.id.discussion_detail_author)).setText(discussion.getCreated_by_name());
		author_icon = (ImageView) head.findViewById(R.id.discussion_detail_author_icon);
		title_body = (TextView) head.findViewById(R.id.discussion_detail_body);
		title_like_count = (TextView) head.findViewById(R.id.discussion_detail_like_count);
		title_like_count.setText(String.valueOf(discussion.getNum_likes()));
		title_like_btn = (ImageButton) head.findViewById(R.id.discussion_detail_like_btn);
		bbs_images = new ImageView[9];
		int[] imageIds = { R.id.discussion_detail_image1, R.id.discussion_detail_image2, R.id.discussion_detail_image3,
				R.id.discussion_detail_image4, R.id.discussion_detail_image5, R.id.discussion_detail_image6,
				R.id.discussion_detail_image7, R.id.discussion_detail_image8, R.id.discussion_detail_image9 };
		for (int i = 0; i < imageIds.length; i++) {
			bbs_images[i] = (ImageView) head.findViewById(imageIds[i]);
		}
		image_container = new View[] { head.findViewById(R.id.discussion_detail_images1),
				head.findViewById(R.id.discussion_detail_images2), head.findViewById(R.id.discussion_detail_images3) };
		// The header takes list position 0, which the long-press handler subtracts using
		// getHeaderViewsCount.
		listView.addHeaderView(head);
		lvDiscussions_footer = inflater.inflate(R.layout.discussion_detail_foot, null);
		discussion_progress = (ProgressBar) lvDiscussions_footer.findViewById(R.id.discussion_progress);
		moreText = (TextView) lvDiscussions_footer.findViewById(R.id.discussion_more_text);
		listView.addFooterView(lvDiscussions_footer);

		editReplies = (EditText) findViewById(R.id.editreplies);
		addPic = (ImageView) findViewById(R.id.addPic);
		reply_images = new ImageView[] { (ImageView) findViewById(R.id.reply_image1), (ImageView) findViewById(R.id.reply_image2),
				(ImageView) findViewById(R.id.reply_image3), (ImageView) findViewById(R.id.reply_image4) };
		reply_image_deletes = new ImageView[] { (ImageView) findViewById(R.id.reply_image_delete1),
				(ImageView) findViewById(R.id.reply_image_delete2), (ImageView) findViewById(R.id.reply_image_delete3),
				(ImageView) findViewById(R.id.reply_image_delete4) };
		lvDiscussionAdapter = new DiscussionDetailAdapter(this, comments, userID, private_key, discussion.getPk(), this,
				listView, (LinearLayout) findViewById(R.id.addcomment), discussion);
		listView.setAdapter(lvDiscussionAdapter);
		// Starts in the not-liked look, which also attaches a like listener for that state.
		setLikeBtnState(false);
		// With no pictures chosen yet, every reply slot is hidden.
		refreshImages();
	}

	@Override
	public void addListeners() {
		findViewById(R.id.send_reply).setOnClickListener(new DiscussionSendReplyListener(this));
		addPic.setOnClickListener(new DiscussionAddPicListener(this));
		author_icon.setOnClickListener(new DiscussionAuthorIconListener(this));
		// Loads the page just below currentCount; for example, currentCount 25 gives start 15 and
		// 10 items, and currentCount 4 gives start 0 and 4 items. The footer is made unclickable
		// so a second tap cannot repeat the request.
		lvDiscussions_footer.setOnClickListener(v -> {
			if (currentCount > 0) {
				lvDiscussions_footer.setClickable(false);
				discussion_progress.setVisibility(View.VISIBLE);
				startCount = Math.max(0, currentCount - PAGE);
				loadPosts(startCount, currentCount - startCount);
			}
		});
		listView.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
			// position counts the header view, so it is turned into an index into comments.
			// Presses on the header, the footer or someone else's reply return false and are not
			// consumed.
			int index = position - listView.getHeaderViewsCount();
			if (index < 0 || index >= comments.size() || comments.get(index).getPosted_by_id() != userID) {
				return false;
			}
			// The reply and its index are both stored: the delete thread uses the reply, and
			// message 104 uses the index to look for its parent.
			nowChooced = comments.get(index);
			lvDiscussionAdapter.setNowPosition(index);
			new AlertDialog.Builder(this).setMessage("确定删除这条评论吗？")
					.setPositiveButton("确定", new DiscussionDeleteReplyConfirmListener(this))
					.setNegativeButton("取消", new DiscussionDeleteReplyCancelListener(this)).show();
			return true;
		});
	}

	@Override
	public void doProgress() {
		// the first post; its callback then loads the latest page of replies (handler message 4)
		getGetDataFromServer(new Request<Comment1>(postsUrl(0, 1), null, new FirstPostParser()),
				new DiscussionFirstPostCallback(this), "", "utf-8");
	}

	/**
	 * Builds the posts query for this thread: start is the first floor, items is the count, and
	 * the private key travels in the query.
	 */
	private String postsUrl(int start, int items) {
		return FORUM_HOST + "/forum/thread/" + discussion.getPk() + "/posts/?privatekey=" + private_key + "&start=" + start
				+ "&items=" + items;
	}

	private void loadPosts(int start, int items) {
		getGetDataFromServer(new Request<Comments1>(postsUrl(start, items), null, new ResultParser<Comments1>(Comments1.class)),
				new DiscussionPostsCallback(this), "", "utf-8");
	}

	/** The latest page of replies (the first post counts as floor 0). */
	final void load_posts() {
		// num_posts counts replies only, so adding 1 for the first post gives the number of
		// floors. For example, 23 replies give a total of 24, start 14 and 10 items; 5 replies
		// give start 0 and 6 items.
		int total = discussion.getNum_posts() + 1;
		startCount = Math.max(0, total - PAGE);
		lvDiscussions_footer.setClickable(false);
		loadPosts(startCount, total - startCount);
	}

	final void load_discussion_photo() {
		// Falls back to an empty path, so the request then goes to the bare image host.
		String photo = discussionpost == null || discussionpost.getPhotoURL() == null ? "" : discussionpost.getPhotoURL();
		// Its callback loads the first post's pictures, so those pictures wait until the avatar
		// has loaded.
		asyncBitmapLoader.loadBitmap(author_icon, "http://img.forum-app.example" + photo, new DiscussionAuthorPhotoCallback(this));
	}

	/**
	 * Sets the icon and the count colour, and attaches a fresh like listener that carries this
	 * state, so the next tap toggles from it.
	 */
	final void setLikeBtnState(boolean liked) {
		title_like_btn.setImageResource(liked ? R.drawable.btn_discussion_detail_comment_liked
				: R.drawable.btn_discussion_detail_comment_like);
		title_like_count.setTextColor(getResources().getColor(liked ? R.color.common_top_bg_purple
				: R.color.home_comment_like_num_bg_color));
		title_like_btn.setOnClickListener(new DiscussionLikeButtonListener(this, liked));
	}

	final void post_like(boolean nowState, Comment1 comment) {
		// Does nothing while the first post has not loaded.
		if (comment != null) {
			new DiscussionLikeThread(this, comment, nowState).start();
		}
	}

	/** 楼主删除一楼: asks first. */
	final void alertDialog() {
		// Targets the first post; the confirm button's deleteDiscussion acts on whatever
		// nowChooced holds.
		nowChooced = discussionpost;
		new AlertDialog.Builder(this).setMessage("确定删除吗？")
				.setPositiveButton("确定", new DiscussionDeleteConfirmListener(this))
				.setNegativeButton("取消", new DiscussionDeleteCancelListener(this)).show();
	}

	final void deleteDiscussion(boolean sure) {
		// Needs both the confirmation and a chosen post; the result comes back to the handler as
		// 104 or 103.
		if (sure && nowChooced != null) {
			showProgressDialog();
			new DiscussionDeletePostThread(this).start();
		}
	}

	final void uploadImages(List<HttpUtils.FormFile> list) {
		// The handler closes this progress dialog on whatever message arrives next.
		showProgressDialog();
		new DiscussionImageUploadThread(this, list).start();
	}

	/** The chosen pictures of the reply, each with its delete button; the next free slot picks more. */
	final void refreshImages() {
		// Slot i shows picture i with its delete mark. The slot just after the last picture
		// becomes an add button, but only when at least one picture exists, and the remaining
		// slots hide. For example, with two pictures slots 0 and 1 are filled, slot 2 is the add
		// button and slot 3 is hidden; with four, all four slots show pictures.
		for (int i = 0; i < MAX_IMAGES; i++) {
			// Cleared on each pass so that a slot which was an add button stops opening the picker
			// once it shows a picture.
			reply_images[i].setOnClickListener(null);
			if (i < imagechoosed.size()) {
				Bitmap bt = decode(imagechoosed.get(i));
				reply_images[i].setImageBitmap(bt);
				reply_images[i].setVisibility(View.VISIBLE);
				reply_image_deletes[i].setVisibility(View.VISIBLE);
				reply_image_deletes[i].setOnClickListener(new DiscussionReplyImageDeleteListener(this, i));
			} else if (i == imagechoosed.size() && i > 0) {
				reply_images[i].setImageResource(R.drawable.common_photo_bg_small);
				reply_images[i].setVisibility(View.VISIBLE);
				reply_images[i].setOnClickListener(new DiscussionMoreImagesListener(this));
				reply_image_deletes[i].setVisibility(View.GONE);
			} else {
				reply_images[i].setVisibility(View.GONE);
				reply_image_deletes[i].setVisibility(View.GONE);
			}
		}
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size, with no pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Scales down by the longer side divided by 600, with a minimum of 1. For example,
		// 3000×2000 gives 5, and a longer side of 1199 gives 1.
		opts.inSampleSize = Math.max(1, (int) (Math.max(opts.outHeight, opts.outWidth) / 600.0f));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGES && resultCode == RESULT_OK && data != null) {
			@SuppressWarnings("unchecked")
			List<String> picked = (List<String>) data.getSerializableExtra("imageChoosed");
			// Stops at MAX_IMAGES in total, so with three pictures already chosen only the first
			// picked path is taken.
			for (int i = 0; picked != null && i < picked.size() && imagechoosed.size() < MAX_IMAGES; i++) {
				// Paths that fail to decode are skipped and take no slot.
				Bitmap bt = picked.get(i) == null ? null : decode(picked.get(i));
				if (bt != null) {
					int slot = imagechoosed.size();
					// Bytes come from IOUtil.getBytesFromBitmap with argument 80, named by the
					// current time and typed image/jpeg.
					bitmaplist.add(new HttpUtils.FormFile(picked.get(i), IOUtil.getBytesFromBitmap(bt, 80),
							System.currentTimeMillis() + "", "image/jpeg"));
					imagechoosed.add(picked.get(i));
					reply_image_deletes[slot].setOnClickListener(new DiscussionPickedImageDeleteListener(this, slot));
				}
			}
			refreshImages();
		}
	}

	/** Back: tells the thread list how many replies were added. */
	final void before_back() {
		Intent data = new Intent();
		data.putExtra("key_comment_count", lvDiscussionAdapter.getNumHasAdd());
		// COMMENDED is set even when nothing was added, so the caller reads key_comment_count to
		// learn the number.
		setResult(BBSActivity.COMMENDED, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key goes through before_back, so the count is returned on this path too.
		before_back();
	}

}
