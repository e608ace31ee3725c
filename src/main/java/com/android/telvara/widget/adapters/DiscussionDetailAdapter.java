/*
 * Binds a discussion's comments to a ListView as two kinds of row: a top-level comment, and a
 * reply shown under the comment it belongs to. Background threads and an AsyncTask post new
 * comments, toggle likes and page in older replies. Their results come back through the shared
 * handler, or through onPostExecute, which edits listItemComments and calls notifyDataSetChanged.
 * editComment and nowPosition record which row the next reply targets, and the success branch of
 * the handler reads nowPosition to place the new reply. Because the handler is built with the
 * no-argument constructor, the adapter must be created on a thread with a Looper, normally the UI
 * thread.
 */
package com.android.telvara.widget.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.R;
import com.android.tataufo.SearchFriendInfoActivity;
import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.model.Comment1;
import com.android.telvara.model.Comments1;
import com.android.telvara.model.Discussion1;
import com.android.tataufo.model.ImageInfo;
import com.android.telvara.util.AsyncBitmapLoader2;
import com.android.telvara.util.AsyncBitmapLoader2.ImageCallBack;
import com.telvara.tatalib.util.ImageLoader;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import com.android.tataufo.ImagePagerActivity;

public class DiscussionDetailAdapter extends BaseAdapter {
	/**
	 * Message codes for the handler's switch. Only their distinctness matters.
	 */
	private static final int POST_ADD_SUCCESS = 145;
	private static final int POST_ADD_FAIL = 146;
	private static final int LIKE_FINISHED = 101;

	AsyncBitmapLoader2 asyncBitmapLoader;
	private LayoutInflater listContainer; // 视图容器
	List<Comment1> listItemComments; // 评论
	Dialog progressDialog;
	public Comment1 editComment; // 编辑回复的评论
	/**
	 * Index in listItemComments of the row being replied to or paged, or -1 when the next post is
	 * a new top-level comment.
	 */
	int nowPosition = -1;// 现在编辑的吐槽
	private Boolean isBusy = false;
	Discussion1 discussion;
	EditText editReplies;
	ImageView addPicture;
	/**
	 * Counts top-level comments added through this adapter. Replies are not counted.
	 */
	int numHasAdd = 0; // 添加评论的数量
	private long user_id; // 用户id
	private long discussion_id; // 帖子id
	public Activity activity;
	Context context;
	String private_key; // 用户的privateKey
	ListView discussion_comment_listview; // 主ListView
	InputMethodManager ipm;

	private LinearLayout addcomment;
	private ImageLoader imageLoader;
	/**
	 * Runs on the creating thread's Looper, so worker threads touch views and the list only
	 * through the messages sent here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any result ends the wait, so the loading dialog is dismissed before each case runs.
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();
			switch (msg.what) {
			case POST_ADD_SUCCESS:
				addPicture.setVisibility(View.VISIBLE);
				Comment1 comment = (Comment1) msg.obj;
				// A reply is placed under its parent only when nowPosition names a target row;
				// with nowPosition at -1 the reply is not added to the list.
				if (null != comment.getAncestor_id()) {
					if (nowPosition != -1) {
						int temp = nowPosition;
						// If the target is itself a reply, walk back to the nearest top-level row,
						// whose getAncestor_id is null.
						if (null != listItemComments.get(temp)
								.getAncestor_id()) {
							for (; temp >= 0; temp--) {
								if (null == listItemComments.get(temp)
										.getAncestor_id())
									break;
							}
						}
						// temp is negative only when no top-level row precedes the target, and
						// then the reply is dropped.
						if (temp >= 0) {
							listItemComments.get(temp).setReply(
									listItemComments.get(temp).getReply() + 1);
							// Skip past the parent's existing reply rows. With rows [A, r1, r2, B]
							// and nowPosition 0, temp moves 1, 2, 3, stops at B, and the reply is
							// inserted at 3, giving [A, r1, r2, new, B].
							do {
								temp++;
							} while (temp < listItemComments.size()
									&& null != listItemComments.get(temp)
											.getAncestor_id());
							// When the replies run to the end of the list, add appends instead of
							// inserting.
							if (temp < listItemComments.size())
								listItemComments.add(temp, comment);
							else
								listItemComments.add(comment);
						}
					}
				} else {
					// A top-level comment raises the discussion's post count and the session
					// counter, and goes at the end of the list.
					discussion.setNum_posts(discussion.getNum_posts() + 1); // 评论数量+1
					numHasAdd++;
					listItemComments.add(comment);
				}
				// Both outcomes return the input bar to new-comment mode: the target is cleared,
				// the text emptied and the default hint restored.
				notifyDataSetChanged();
				((DiscussionDetailActivity) context).closeProgressDialog();
				clearInfomations();
				editReplies.setText("");
				editReplies.setHint(context.getResources().getString(
						R.string.input_comment));
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				break;
			case POST_ADD_FAIL:
				addPicture.setVisibility(View.VISIBLE);
				((DiscussionDetailActivity) context).closeProgressDialog();
				clearInfomations();
				editReplies.setText("");
				editReplies.setHint(context.getResources().getString(
						R.string.input_comment));
				Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			// arg1 is 1 after a like and 0 after an unlike, as set in post_like. The local count
			// is moved by one to match.
			case LIKE_FINISHED:
				int replyCount;
				LikeState likeState = (LikeState) msg.obj;
				if (msg.arg1 == 0) { // 取消赞
					replyCount = likeState.getComment1().getNum_likes() - 1;
					likeState.getTv().setText(replyCount + "");
					likeState.getComment1().setUser_liked(false);
				} else { // 赞
					replyCount = likeState.getComment1().getNum_likes() + 1;
					likeState.getTv().setText(replyCount + "");
					likeState.getComment1().setUser_liked(true);
				}
				// The stored count and flag change first, so setLikeBtnState picks its colour and
				// icon from the new state.
				likeState.getComment1().setNum_likes(replyCount);
				setLikeBtnState(likeState.getBtn(), likeState.getTv(),
						likeState.getComment1());
				break;
			}
		}
	};

	/**
	 * Holds the views of one inflated row. It is set as the row's tag but rebuilt on every getView
	 * call.
	 */
	static class ListItemComment {
		public ImageView bbs_photo; // 图片
		public TextView comment_username;
		public TextView comment_floor;
		public TextView like_count; // 点赞数量
		public TextView discussion_detail_comment; // 评论内容
		public ImageButton like_btn; // 点赞按钮
		public LinearLayout comments;
		public LinearLayout replies_numbers;
		/**
		 * Four thumbnail slots. Each pair of slots sits in one of the two image_contain rows.
		 */
		public ImageView images_info[];
		public LinearLayout image_contain[];
		public TextView comment_reply; // 回复
		public LinearLayout comment_layout;
		public View more_line; // 点赞下面的分割线
		public LinearLayout more_replies; // 查看更多回复的按钮
		public View replies_line; // 分割线
		public View head_line;
		public TextView discussion_commentCount; // 回复的数量
		public TextView check_reply_before;
		public ProgressBar comment_progress; // 加载的旋转圆圈
	}

	/**
	 * Fetches one page of older replies for a top-level comment and inserts them directly under
	 * that comment's row.
	 */
	static class GetReplyLeft extends AsyncTask<String, String, String> {

		Comment1 myComment = null;
		int nowPosition = -1;
		ProgressBar repleyProgress;
		LinearLayout more_reply_layout;
		final DiscussionDetailAdapter adapter;

		public GetReplyLeft(final DiscussionDetailAdapter adapter,
				Comment1 myComment, int nowPosition,
				ProgressBar repleyProgress, LinearLayout more_reply_layout) {
			super();
			this.adapter = adapter;
			this.myComment = myComment;
			this.nowPosition = nowPosition;
			this.repleyProgress = repleyProgress;
			this.more_reply_layout = more_reply_layout;
		}

		/**
		 * Returns the response body only on HTTP 200. Any other status or exception returns null.
		 */
		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(new HttpGet(
						params[0]));
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					return EntityUtils.toString(httpResponse.getEntity()); // 成功
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The client is created per request, so its connection manager is shut down
				// whatever the outcome.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// Each path, including the exception path, hides the spinner and makes the "more"
			// button clickable again, so a failed load can be retried.
			adapter.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (null != result) {

							JSONObject jsonObject = new JSONObject(result);
							// getJSONArray throws when "data" is missing, which lands in the catch
							// below.
							if (jsonObject.getJSONArray("data") != null) {
								List<Comment1> comments = new ArrayList<Comment1>();
								Gson gson = new Gson();
								Comments1 mComments = gson.fromJson(
										jsonObject.toString(), Comments1.class);
								Comment1 comment[] = mComments.getData();
								// Inserting from the last element to the first, always at
								// nowPosition + 1, keeps the server's order. For [x, y, z] the
								// rows become parent, x, y, z, ahead of the replies already shown.
								for (int i = comment.length - 1; i >= 0; i--) {
									adapter.listItemComments.add(nowPosition + 1,
											comment[i]);
								}
								// Raising the loaded count lets the next getView compute the
								// following, older page.
								myComment
										.setReply_load_length(myComment
												.getReply_load_length()
												+ comment.length);
								repleyProgress.setVisibility(View.GONE);
								more_reply_layout.setClickable(true);
								adapter.notifyDataSetChanged();
							}
						} else {
							repleyProgress.setVisibility(View.GONE);
							more_reply_layout.setClickable(true);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// A JSON or parsing error is treated like a failed request: the spinner is
						// hidden and the button is re-enabled.
						repleyProgress.setVisibility(View.GONE);
						more_reply_layout.setClickable(true);
						adapter.notifyDataSetChanged();
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Carries the like button, its count view and the comment from the worker thread in post_like
	 * to the handler's LIKE_FINISHED case.
	 */
	static class LikeState {
		private ImageButton btn;
		private TextView tv;
		private Comment1 comment;
		final DiscussionDetailAdapter adapter;

		public LikeState(final DiscussionDetailAdapter adapter,
				ImageButton btn, TextView tv, Comment1 comment) {
			super();
			this.adapter = adapter;
			this.btn = btn;
			this.tv = tv;
			this.comment = comment;
		}

		public ImageButton getBtn() {
			return btn;
		}

		public Comment1 getComment1() {
			return comment;
		}

		public TextView getTv() {
			return tv;
		}

		public void setBtn(ImageButton btn) {
			this.btn = btn;
		}

		public void setComment1(Comment1 comment) {
			this.comment = comment;
		}

		public void setTv(TextView tv) {
			this.tv = tv;
		}
	}

	/**
	 * Keeps the list by reference, so the handler and GetReplyLeft edit the caller's list in
	 * place. editReplies and addPicture are looked up in the activity's layout, so that layout
	 * must already be set.
	 */
	public DiscussionDetailAdapter(Context context,
			List<Comment1> listItemComments, long user_id,
			String private_key, long discussion_id, Activity activity,
			ListView discussion_comment_listview, LinearLayout addcomment,
			Discussion1 discussion) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItemComments = listItemComments;
		this.discussion_id = discussion_id;
		this.user_id = user_id;
		this.private_key = private_key;
		this.activity = activity;
		this.discussion_comment_listview = discussion_comment_listview;
		this.addcomment = addcomment;
		// The image cache directory is a history folder under the external storage root.
		StringBuilder sbPath = new StringBuilder();
		sbPath.append(Environment.getExternalStorageDirectory()).append(
				File.separator);
		sbPath.append("telvara").append(File.separator);
		sbPath.append("history").append(File.separator);
		asyncBitmapLoader = new AsyncBitmapLoader2(sbPath.toString());
		// One loading dialog is shared by post_like and the handler.
		progressDialog = Util.createLoadingDialog(context); // 加载对话框
		editReplies = (EditText) activity.findViewById(R.id.editreplies);
		addPicture = (ImageView) activity.findViewById(R.id.addPic);
		// The click listener reads ipm, editReplies and addPicture only when clicked, so ipm being
		// assigned after this call does not matter.
		addListeners();
		ipm = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.discussion = discussion;
	}

	/** 处理点击赞 */
	final void post_like(final ImageButton button, final TextView view, final Comment1 comment) {
		// Sends a POST when the comment is not yet liked, otherwise a DELETE. The local state
		// changes only in the handler, and only if the response text contains "data".
		if (null != progressDialog && !progressDialog.isShowing())
			progressDialog.show(); // 显示
		new Thread() {
			public void run() {
				String url = "http://py.forum-host.example/forum/post/"
						+ comment.getPk() + "/like/";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("privatekey", private_key));
				if (!comment.isUser_liked()) {
					String result = RequestUtil.postWithMapString(url, params);
					try {
						// If the call throws or returns unusable data, the empty catch swallows
						// it, no LIKE_FINISHED is sent, and the button keeps its old state.
						if (result.contains("data")) {
							LikeState likeState = new LikeState(
									DiscussionDetailAdapter.this, button, view, comment);
							Message msgMessage = Message.obtain();
							msgMessage.what = LIKE_FINISHED;
							msgMessage.obj = likeState;
							msgMessage.arg1 = 1;
							handler.sendMessage(msgMessage);
						}
					} catch (Exception e) {
					}

				} else {
					String result = RequestUtil
							.doHttpDelete2(url, params);
					try {
						if (result.contains("data")) {
							LikeState likeState = new LikeState(
									DiscussionDetailAdapter.this, button, view,
									comment);
							Message msgMessage = Message.obtain();
							msgMessage.what = LIKE_FINISHED;
							msgMessage.obj = likeState;
							msgMessage.arg1 = 0;
							handler.sendMessage(msgMessage);
						}
					} catch (Exception e) {
					}
				}
				// Queued after any LIKE_FINISHED message, so the dialog is closed on every path,
				// even when no like message was sent.
				handler.post(new Runnable() {
					public void run() {
						if (null != progressDialog && progressDialog.isShowing())
							progressDialog.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Wraps the deprecated View.setBackgroundDrawable with a drawable looked up by resource id.
	 */
	@SuppressWarnings("deprecation")
	private void setBackgroundDrawable(View view, int resId) {
		view.setBackgroundDrawable(context.getResources().getDrawable(resId));
	}

	/** 设置点赞按钮状态 */
	final void setLikeBtnState(final ImageButton button, final TextView view,
			final Comment1 comment) {
		// Not yet liked shows the plain icon and count colour. Liked shows the filled icon in
		// purple.
		if (!comment.isUser_liked()) { // 尚未点赞
			view.setTextColor(context.getResources().getColor(
					R.color.home_comment_like_num_bg_color));
			button.setImageResource(R.drawable.btn_discussion_detail_comment_like);
		} else {
			view.setTextColor(context.getResources().getColor(
					R.color.common_top_bg_purple));
			button.setImageResource(R.drawable.btn_discussion_detail_comment_liked);
		}
		// The listener is rebound on each call and captures the comment, so the next tap reads the
		// updated isUser_liked and picks the opposite request.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post_like(button, view, comment);
			}
		});
	}

	/**
	 * Tapping the comment bar toggles the soft keyboard and, if input is active, switches back to
	 * writing a new top-level comment.
	 */
	public void addListeners() {
		addcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当软键盘显示时
				ipm.toggleSoftInput(0, 2);
				if (ipm.isActive()) {
					editComment = null;
					nowPosition = -1;
					addPicture.setVisibility(View.VISIBLE);
					editReplies.setHint(context.getResources().getString(
							R.string.input_comment));
					editReplies.setFocusable(true);
				}
			}
		});

	}

	/**
	 * 提交评论 根据comment是否为空及是否为回复有所区别
	 * 
	 * @param url
	 *            : 提交评论的URL
	 * @param privatekey
	 *            : 我的私钥
	 * @param body
	 *            : 内容
	 * @param comment
	 *            : 被回复的评论, 为空时为新评论
	 * @param imagPk
	 *            : 图片集id
	 */
	public void addNewPost(final String url, final String privatekey,
			final String body, final Comment1 comment, final String imagPk) {
		// The request is built by case. A reply to a reply reuses that reply's ancestor_id and
		// adds reply_to with its poster's id. A reply to a top-level comment sends that comment's
		// pk as ancestor_id. A new comment may carry an imageset id.
		new Thread() {
			public void run() {
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("body", body)); // 内容
				params.add(new BasicNameValuePair("privatekey", privatekey)); // privatekey
				if (null != comment) {
					if (null != comment.getAncestor_id()) {
						params.add(new BasicNameValuePair("ancestor_id",
								comment.getAncestor_id() + ""));
						params.add(new BasicNameValuePair("reply_to", ""
								+ comment.getPosted_by_id())); // 回复人ID
					} else {
						params.add(new BasicNameValuePair("ancestor_id",
								comment.getPk() + ""));
					}
				} else {
					// Images are attached only to new top-level comments, and only when imagPk is
					// non-empty.
					if (null != imagPk && !"".equals(imagPk))
						params.add(new BasicNameValuePair("imageset", imagPk));
				}
				String result = RequestUtil.postWithMapString(url, params);
				try {
					if (null != result) {
						JSONObject jsonObject = new JSONObject(result);
						// The new comment is read from data.post. A missing key makes
						// getJSONObject throw, which is reported as POST_ADD_FAIL.
						if (null != jsonObject.getJSONObject("data")
								.getJSONObject("post")) {
							Gson gson = new Gson();
							Comment1 comment = gson.fromJson(jsonObject
									.getJSONObject("data").getJSONObject("post")
									.toString(), Comment1.class);
							Message msgMessage = Message.obtain();
							msgMessage.what = POST_ADD_SUCCESS;
							msgMessage.obj = comment;
							handler.sendMessage(msgMessage);
						}
					} else {
						handler.sendEmptyMessage(POST_ADD_FAIL);
					}
				} catch (Exception e) {
					// Any parse error becomes a failure message, so the handler still closes the
					// dialogs and resets the input.
					handler.sendEmptyMessage(POST_ADD_FAIL);
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Resets the reply target to a new top-level comment and shows the picture button again.
	 */
	public void clearInfomations() {
		editComment = null;
		nowPosition = -1;
		addPicture.setVisibility(View.VISIBLE);
	}

	@Override
	public int getCount() {
		return listItemComments.size();
	}

	public Comment1 getEditComment() {
		return editComment;
	}

	public Boolean getIsBusy() {
		return isBusy;
	}

	@Override
	public Object getItem(int position) {
		return listItemComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getNowPosition() {
		return nowPosition;
	}

	public int getNumHasAdd() {
		return numHasAdd;
	}

	/**
	 * Inflates a fresh row each time, ignoring convertView, and fills it according to whether the
	 * comment is top-level (ancestor id null) or a reply.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment1 comment = listItemComments.get(position);
		
		convertView = listContainer.inflate(R.layout.discussion_detail_comment,
				null);
		ListItemComment li = new ListItemComment();
		li.comment_username = (TextView) convertView
				.findViewById(R.id.comment_username);
		li.like_count = (TextView) convertView.findViewById(R.id.like_count);
		li.discussion_detail_comment = (TextView) convertView
				.findViewById(R.id.discussion_detail_comment);
		li.like_btn = (ImageButton) convertView.findViewById(R.id.like_btn);
		li.comments = (LinearLayout) convertView.findViewById(R.id.comments);
		li.replies_numbers = (LinearLayout) convertView
				.findViewById(R.id.replies_numbers);
		li.bbs_photo = (ImageView) convertView.findViewById(R.id.bbs_user_icon);
		li.more_line = convertView.findViewById(R.id.more_line);
		li.more_replies = (LinearLayout) convertView
				.findViewById(R.id.more_replies);
		li.replies_line = convertView.findViewById(R.id.replies_line);
		// 回复的内容
		li.comment_reply = (TextView) convertView
				.findViewById(R.id.comment_reply);
		li.comment_layout = (LinearLayout) convertView
				.findViewById(R.id.comment_layout);
		li.head_line = convertView.findViewById(R.id.head_line);
		li.discussion_commentCount = (TextView) convertView
				.findViewById(R.id.discussion_commentCount);
		li.check_reply_before = (TextView) convertView
				.findViewById(R.id.check_reply_before);
		li.comment_progress = (ProgressBar) convertView
				.findViewById(R.id.repley_progress);
		// Holder arrays are filled in layout order, so thumbnail i belongs to container i / 2.
		li.images_info = new ImageView[] {
				(ImageView) convertView.findViewById(R.id.image_info1),
				(ImageView) convertView.findViewById(R.id.image_info2),
				(ImageView) convertView.findViewById(R.id.image_info3),
				(ImageView) convertView.findViewById(R.id.image_info4) };
		li.image_contain = new LinearLayout[] {
				(LinearLayout) convertView.findViewById(R.id.image_content2),
				(LinearLayout) convertView.findViewById(R.id.image_content3) };
		convertView.setTag(li);
		final TextView discussion_commentCount = li.discussion_commentCount;
		// 判断是否是回复
		if (null == comment.getAncestor_id()) {
			// 初始化
			View head_line = li.head_line;
			LinearLayout comment_layout = li.comment_layout;
			LinearLayout comments = li.comments;
			// A top-level row hides the reply block and shows the head line and the full comment
			// layout.
			comments.setVisibility(View.GONE);
			head_line.setVisibility(View.VISIBLE);
			comment_layout.setVisibility(View.VISIBLE);
			ImageButton like_btn = li.like_btn;
			TextView like_count = li.like_count;
			// Users cannot like their own comments: the icon still reflects the liked flag, but a
			// tap only shows a toast.
			if(user_id != comment.getPosted_by_id()) {
				setLikeBtnState(like_btn, like_count, comment);
			} else {
				if (!comment.isUser_liked()) { 
					like_count.setTextColor(context.getResources().getColor(R.color.home_comment_like_num_bg_color));
					like_btn.setImageResource(R.drawable.btn_discussion_detail_comment_like);			    	   		
				} else {
					like_count.setTextColor(context.getResources().getColor(R.color.common_top_bg_purple));
					like_btn.setImageResource(R.drawable.btn_discussion_detail_comment_liked);			    	   		
				}
				li.like_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "自己不能赞哦~", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			TextView comment_username = li.comment_username;
			comment_username.setText(comment.getPosted_by_name());
			like_count.setText(comment.getNum_likes() + "");
			// The timestamp span starts at body length + 1 and runs to the end. For body "hi" and
			// time "5m", the text "hi  5m" has length 6, and the span [3, 6) covers " 5m".
			Spannable span = FaceConversionUtil.getInstace()
					.getExpressionString(
							activity,
							comment.getBody() + "  " + comment.getPosted_at());
			span.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.comment_time_color)), comment.getBody()
							.length() + 1, comment.getBody().length() + 1
							+ comment.getPosted_at().length() + 1,
					0);
			span.setSpan(
					new AbsoluteSizeSpan(13, true),comment.getBody().length() + 1, comment.getBody()
							.length() + 1
							+ comment.getPosted_at().length() + 1, 0);
			li.discussion_detail_comment.setText(span);
			discussion_commentCount.setText(comment.getReply() + "");
			// The "more replies" bar appears only when there are more than four replies. The
			// divider appears whenever there is at least one.
			if(comment.getReply() > 0) {
				if(comment.getReply() > 4) {
					li.more_line.setVisibility(View.VISIBLE);
					li.more_replies.setVisibility(View.VISIBLE);
				} else {
					li.more_line.setVisibility(View.GONE);
					li.more_replies.setVisibility(View.GONE);
				}
				li.replies_line.setVisibility(View.VISIBLE);
			} else {
				li.replies_line.setVisibility(View.GONE);
				li.more_line.setVisibility(View.GONE);
	    		li.more_replies.setVisibility(View.GONE);
			}
			LinearLayout replies_numbers = li.replies_numbers;
			// Tapping the reply count makes this row the reply target: it hides the picture
			// button, since replies carry no images, and scrolls the row into view.
			replies_numbers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPicture.setVisibility(View.GONE);
					// 当软键盘显示时
					ipm.toggleSoftInput(0, 2);
					// ListView positions include header views, so the header count is added to the
					// adapter position.
					int headViewHeight = 0;
					if (discussion_comment_listview.getHeaderViewsCount() != 0) {
						headViewHeight = discussion_comment_listview
								.getHeaderViewsCount();
					}
					discussion_comment_listview
							.smoothScrollToPosition(headViewHeight + position);
					// getEditComment and getNowPosition expose this target, and the handler's
					// success branch reads nowPosition to place the reply.
					if (ipm.isActive()) {
						editComment = comment;
						nowPosition = position;
						editReplies.setHint("回复:" + comment.getPosted_by_name());
						editReplies.setFocusable(true);
					}
				}
			});
			 // 回复长度大于4则显示加载更多
    		if (comment.getReply() > 4 && null != comment.getReplies()) {
				// 此时采用补充加载的方式
				if (comment.getReply_load_length() == -1)
					comment.setReply_load_length(comment.getReplies().size()); 
				// 如果此时剩余的小于4 则只加载前面的所有
				if (comment.getReply() - comment.getReply_load_length() > 0
						&& comment.getReply() - comment.getReply_load_length() < 4) {
					// A reply_load_length of -1 is first replaced by the number of embedded
					// replies. Here between one and three replies remain unloaded, so the last
					// page starts at 0 and takes exactly that many.
					li.more_replies.setClickable(true);
					li.check_reply_before.setText("点击加载更多回复");
					comment.setItems(comment.getReply()
							- comment.getReply_load_length());
					comment.setStart(0);
				} else if (comment.getReply() - comment.getReply_load_length() > 0) {
					li.more_replies.setClickable(true);
					li.check_reply_before.setText("点击加载更多回复");
					// Otherwise the page takes the four replies just before those already loaded.
					// For 10 replies with 3 loaded, start is 3 and items is 4; after that load, 7
					// are loaded and the next page is start 0, items 3.
					comment.setItems(4);
					comment.setStart(comment.getReply()
							- comment.getReply_load_length() - 4);
				} else {
					// Nothing is left to load, so the bar becomes inert and shows that all replies
					// are loaded.
					li.more_replies.setClickable(false);
					comment.setItems(0);
					li.check_reply_before.setText("已经加载全部回复");
				}
			}
			ImageView bbs_photo = li.bbs_photo;
			
			final ProgressBar comment_progress = li.comment_progress;
			final LinearLayout more_replies = li.more_replies;
			final TextView check_reply_before = li.check_reply_before;
			// Tapping "more" loads the page set up in getView. It does nothing once every reply is
			// loaded.
			li.more_replies.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (comment.getReply() > comment.getReply_load_length()) {
						// nowPosition is set here so GetReplyLeft inserts after this row. It also
						// leaves this row as the reply target.
						nowPosition = position;
						StringBuffer stringBuffer = new StringBuffer();
						comment.getStart();
						// The private key is sent only when it is non-empty; otherwise the request
						// is anonymous.
						if (null != private_key && !"".equals(private_key)) {
							stringBuffer.append("https://py.forum-host.example/forum/post/"
									+ comment.getPk()
									+ "/replies/?privatekey="
									+ private_key
									+ "&start=" + comment.getStart()
									+ "&items=" + comment.getItems());
						} else {
							stringBuffer.append("http://py.forum-host.example/forum/post/"
									+ comment.getPk()
									+ "/replies/?&start=" + comment.getStart()
									+ "&items=" + comment.getItems());
						}
						check_reply_before.setText("加载中......");
						comment_progress.setVisibility(View.VISIBLE);
						// Clicks are disabled until GetReplyLeft finishes, so a page cannot be
						// requested twice.
						more_replies.setClickable(false);
						new GetReplyLeft(DiscussionDetailAdapter.this, comment,
								nowPosition, comment_progress, more_replies)
								.execute(stringBuffer.toString());
					}

				}
			});
			// The tag records the avatar URL this row expects, and the load callback compares
			// against it.
			bbs_photo.setTag("http://img.forum-host.example" + comment.getPhotoURL());
			// Tapping the avatar opens the poster's profile, passing the poster's id and sex.
			bbs_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SearchFriendInfoActivity.class);
					intent.putExtra("his_id", comment.getPosted_by_id());
					intent.putExtra("source", 2);
					intent.putExtra("intent_user_sex", comment.getPosted_by_sex());
					context.startActivity(intent);
				}
			});
			bbs_photo.setBackgroundResource(R.drawable.common_photo_bg_small);
			final LinearLayout image_contain[] = li.image_contain;
			final ImageView[] images_info = li.images_info;
			// Thumbnails are requested inside the avatar callback, so they start loading only
			// after the avatar callback has run, whether or not it got a bitmap.
			asyncBitmapLoader.loadBitmap(bbs_photo, "http://img.forum-host.example" + comment.getPhotoURL(), new ImageCallBack() {
				@SuppressWarnings("deprecation" )
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (null != bitmap) {
						String imageTag = (String) imageView.getTag();
						// 此时显示该图片
						if (null != imageTag&& ("http://img.forum-host.example" + comment.getPhotoURL()).equals(imageTag)) {
							imageView.setVisibility(View.VISIBLE);
							imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
					// paths holds the full image URLs for the pager. iconPaths swaps the first
					// "normal" in each URL for "thumbnail".
					ImageInfo[] infos = comment.getImageset();
					final String[] paths = new String[infos.length];
					String[] iconPaths = new String[infos.length];
					for (int i = 0; i < infos.length; i++) {
						paths[i] = "http://img.forum-host.example" + infos[i].getUrl();
						iconPaths[i] = infos[i].getUrl().replaceFirst("normal", "thumbnail");
					}
					for (int i = 0; i < iconPaths.length; i++) {
						final int s = i;
						// Images 0 and 1 show the first container row; images 2 and 3 show the
						// second.
						image_contain[i / 2].setVisibility(View.VISIBLE);
						asyncBitmapLoader.loadBitmap(images_info[i],"http://img.forum-host.example" + iconPaths[i], new ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								if (null != bitmap) {
									imageView.setVisibility(View.VISIBLE);
									imageView.setImageBitmap(bitmap);
									// Tapping a thumbnail opens the pager on every full-size path,
									// starting at index s.
									imageView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													context,
													ImagePagerActivity.class);
											intent.putExtra(
													"com.telvara.IMAGES",
													paths);
											intent.putExtra(
													"com.telvara.IMAGE_POSITION",
													s);
											context.startActivity(intent);
										}
									});
								} else {
									// If a thumbnail fails to load, the slot still shows, with the
									// default photo background.
									imageView.setVisibility(View.VISIBLE);
									imageView
											.setImageResource(R.drawable.common_photo_bg_small);
								}
							}
						});
					}
				}
			});
		} else {
			// 初始化
			LinearLayout comments = li.comments;
			View head_line = li.head_line;
			// A reply row hides the head line and comment layout and shows only the compact reply
			// text.
			head_line.setVisibility(View.GONE);
			LinearLayout comment_layout = li.comment_layout;
			comments.setVisibility(View.VISIBLE);
			comment_layout.setVisibility(View.GONE);
			// The tag ties the reply view to this position, and the block below runs only while it
			// matches.
			li.comment_reply.setTag(position + "reply"); // 防止复用
			if (li.comment_reply.getTag().equals(position + "reply")) {
				String username = comment.getPosted_by_name(); // 当前评论的用户名
				String content = comment.getBody(); // 当前评论的内容
				String postTime = comment.getPosted_at(); // 当前评论发布的时间
				String replyUser = comment.getReply_to(); // 被当前用户回复的用户
				// With a reply-to name the text is "name: 回复 target content  time", where " 回复 "
				// is four characters, so the timestamp begins at name + target + content + 7.
				if (null != replyUser && !"".equals(replyUser)) { // 非针对楼主的评论
					Spannable span = FaceConversionUtil.getInstace()
							.getExpressionString(
									activity,
									username + ":" + " 回复 "
											+ replyUser + " " + content + "  "
											+ postTime);
					// The colour covers the user name and the colon that follows it, [0, name
					// length + 1).
					span.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.discussion_detail_username)),
							0, username.length() + 1, 0);
					// The colour runs from that start to the end. For name "Li", target "Wu" and
					// content "ok", the text is 16 long and the span covers [13, 16), the space
					// plus "1h".
					span.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.discussion_detail_time_color)),
							username.length() + content.length() + 5
									+ replyUser.length() + 2, username.length()
									+ content.length() + 5 + replyUser.length()
									+ 2 + postTime.length() + 1,
							0);
					// The small-size span uses the same range as the time colour, only with its
					// terms summed in a different order.
					span.setSpan(
							new AbsoluteSizeSpan(13,true),
							replyUser.length()
									+ 5
									+ username.length()
									+ content.length()
									+ 2,
							replyUser.length() + 5
									+ username.length()
									+ content.length()
									+ 2
									+ postTime.length() + 1, 0);
					li.comment_reply.setText(span);
				} else {// 针对楼主的评论
					Spannable span = FaceConversionUtil.getInstace()
							.getExpressionString(
									activity,
									username + ":" + " " + content + "  "
											+ postTime);
					// Without a reply-to name the text is "name: content  time", with length name
					// + content + time + 4.
					span.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.discussion_detail_username)),
							0, username.length() + 1, 0);
					// The time starts at name + content + 3. For "Li", "ok" and "1h", the text
					// "Li: ok  1h" is 10 long and the span [7, 10) covers " 1h".
					span.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.discussion_detail_time_color)),
							username.length() + content.length() + 3, username
									.length()
									+ content.length()
									+ 3
									+ postTime.length()
									+ 1,
							0);
					span.setSpan(
							new AbsoluteSizeSpan(13, true),username.length() + content.length() + 3,
							username.length() + content.length() + 3 + postTime.length() + 1,
							0);
					li.comment_reply.setText(span);
				}

			}
		}
		return convertView;
	}

	public void setEditComment(Comment1 editComment) {
		this.editComment = editComment;
	}

	public void setIsBusy(Boolean isBusy) {
		this.isBusy = isBusy;
	}

	/**
	 * Changing nowPosition changes where the handler inserts the next successful reply, and -1
	 * stops replies from being inserted.
	 */
	public void setNowPosition(int nowPosition) {
		this.nowPosition = nowPosition;
	}

	public void setNumHasAdd(int numHasAdd) {
		this.numHasAdd = numHasAdd;
	}

}
