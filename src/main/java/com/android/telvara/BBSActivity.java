/*
 * Lists a forum's threads page by page and keeps that list in step with the screens opened from
 * it. Pages of 14 are fetched on a background thread from url_pro plus the encoded forum name.
 * They are added to lvdiscussionData on the UI thread, and then the handler updates the footer and
 * the list's tag, which holds a MORE, LOADING or FULL state. Pull-to-refresh resets the counters
 * and replaces the rows, and scrolling the footer into view loads the next page while the tag is
 * MORE. onActivityResult patches the list after posting, commenting, liking, editing or deleting,
 * using position_viewed from the last tapped row.
 */
package com.android.telvara;

import com.android.tataufo.LoginActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.Discussion1;
import com.android.telvara.model.Discussions1;
import com.android.tataufo.util.AppManager;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MyListView.OnRefreshListener;
import com.android.tataufo.widget.adapters.ListDiscussionAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;

/**
 * 
 * 社区(列表)
 * 
 */
public class BBSActivity extends BaseActivity {

	// 帖子请求返回参数
	private static final int FINISHED = 1; // 帖子请求成功
	private static final int FAILED = 2; // 帖子请求失败
	String forum_name;
	ListDiscussionAdapter lvDiscussionsAdapter;
	List<Discussion1> lvdiscussionData;
	View lvDiscussions_footer; // listView的footerview 加载更多

	MyListView mListView;

	ProgressBar moreProgress;// listView的footerview 上的进度条
	TextView moreText; // listView的footerview 上的文字 加载更多

	// 三种状态lvDiscussions_footer
	private static final int LISTVIEW_DATA_MORE = 1;// 加载更多
	private static final int LISTVIEW_DATA_LOADING = 2;// 加载中
	private static final int LISTVIEW_DATA_FULL = 3;// 全部加载完毕

	String url_pro = "http://py.forum.example/forum/forum=";
	private MyCustomButtonTitleWidget bbs_title;
	/**
	 * Offset sent as &start= on the next request; it grows by 14 after each parsed page and is
	 * reset to 0 by reSetDatas, so the first page omits the parameter. For example, after two
	 * pages it is 28.
	 */
	int startCount = 0;
	int discussionCount = 0;
	boolean isReshFromUser = false;// 判断是否是用户刷新
	/**
	 * Index at which new posts, and posts with new comments, are inserted; nothing in this class
	 * sets it above 0, so they go to the top.
	 */
	private int announcementCount = 0;// 公告的数目
	private static final int REQUESTCODE_PUB_DISCUSSON = 0x0a;// 跳转到发帖界面
	private static final int REQUESTCODE_DISCUSSION_DETAIL = 0x0b;// 跳转到帖子详情界面
	/**
	 * Result codes expected back from the detail screen, kept apart from the request codes above
	 * even though the values are equal.
	 */
	public static final int COMMENDED = 0x0a;// 已关注
	public static final int DELETED = 0x0b;// 已删除
	private SharedPreferences sp;

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_bbs);
	}

	@Override
	public void initComponents() {
		getUserInfos();
		forum_name = getIntent().getStringExtra("forum_name");
		bbs_title = (MyCustomButtonTitleWidget) findViewById(R.id.bbs_title);
		if (forum_name != null) {
			bbs_title.SetTitleText(forum_name);
		} else {
			bbs_title.SetTitleText("社区");
		}
		bbs_title.SetLeftButton(R.drawable.btn_back_blue_selector,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View v) {
						before_back();
					}
				});
		mListView = (MyListView) findViewById(R.id.lv_newslist);
		mListView.setonRefreshListener(new OnRefreshListener() {

			public void onRefresh() {
				// 下拉刷新请求数据
				moreText.setText("加载中...");
				isReshFromUser = true;
				reSetDatas();
				requestNextPage(true);
			}
		});

		// listView的footerview
		lvDiscussions_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		moreProgress = (ProgressBar) lvDiscussions_footer
				.findViewById(R.id.pb_listview_loading);
		moreText = (TextView) lvDiscussions_footer
				.findViewById(R.id.listview_footer_text);
		mListView.addFooterView(lvDiscussions_footer);
		lvDiscussions_footer.setClickable(false);

		lvdiscussionData = new ArrayList<Discussion1>();
		lvDiscussionsAdapter = new ListDiscussionAdapter(BBSActivity.this,
				lvdiscussionData, R.layout.listview_discussion_item);
		mListView.setAdapter(lvDiscussionsAdapter);
		// Starting in the MORE state lets the first scroll to the footer request a page.
		mListView.setTag(LISTVIEW_DATA_MORE);
		registerForContextMenu(mListView);

	}

	/**
	 * A missing user id reads as -100, the same value the post button treats as not logged in.
	 */
	private void getUserInfos() {
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user_key = sp.getString("userkey", null);
		user_id = sp.getLong("userid", -100);
	}

	/**
	 * Clearing flag lets requestNextPage run again; the rows themselves are cleared only when the
	 * refreshed page arrives with ispull set.
	 */
	final void reSetDatas() {
		startCount = 0;
		announcementCount = 0;
		discussionCount = 0;
		flag = false;
	}

	// 得到要请求的参数
	final void requestNextPage(final boolean ispull) {
		// ispull true makes the arriving page replace the current rows instead of being appended.
		// Once flag is set, the method returns before showing the progress bar, so a pull refresh
		// must call reSetDatas first.
		bbs_title.SetRightText("发帖", mOnRightTextClickListener);
		if (flag) {
			return;
		}
		moreProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				// For a forum named abc, the first request is url_pro + "abc/threads/?items=14",
				// and the second adds "&start=14".
				sb.append(url_pro + Uri.encode(forum_name) + "/threads/?items="
						+ 14);
				if (startCount != 0) {
					sb.append("&start=" + startCount);
				}
				String strjson = HttpUtils.doHttpGet(sb.toString());
				Gson gson = new Gson();
				try {
					Discussions1 discussions = gson.fromJson(strjson,
							Discussions1.class);
					// A null parse result (the request failed and gave no body) is reported as
					// FAILED.
					if (discussions != null) {
						discussionCount = discussions.getData().length;
						// A page shorter than 14 means the server has no more, so flag stops
						// further requests. For example, 9 items set flag and 14 do not, so a list
						// whose length is an exact multiple of 14 needs one more, empty, page to
						// reach the end.
						if (discussionCount < 14) {
							flag = true;
						}
						// Advances by the page size, not by the number of items received.
						startCount += 14;
						final Discussion1[] page = discussions.getData();
						// The list behind the adapter changes on the UI thread, where the list view
						// lays it out.
						runOnUiThread(new Runnable() {
							public void run() {
								// The old rows stay on screen during a pull refresh and are
								// dropped only here, just before the new page is added.
								if ((!lvdiscussionData.isEmpty()) && ispull) {
									lvdiscussionData.clear();
								}
								for (Discussion1 discussion : page) {
									lvdiscussionData.add(discussion);
								}
								// FINISHED is queued after the rows are added, so
								// notifyDataSetChanged in the handler sees them.
								handler.sendEmptyMessage(FINISHED);
							}
						});
					} else {
						handler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(FAILED);
				}

			};
		}.start();
	}

	/**
	 * Built without a looper while the activity is being constructed, so messages run on the main
	 * thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISHED:
				moreProgress.setVisibility(View.GONE);// 加载进度条gone
				lvDiscussionsAdapter.notifyDataSetChanged();
				// FULL makes the scroll listener stop requesting pages, and the footer then reads
				// 已加载全部内容.
				if (flag) {
					mListView.setTag(LISTVIEW_DATA_FULL);
					moreText.setText("已加载全部内容");
				} else {
					mListView.setTag(LISTVIEW_DATA_MORE);
				}
				if (isReshFromUser) {
					mListView.onRefreshComplete();
				}
				break;
			case FAILED:
				moreProgress.setVisibility(View.GONE);
				// Going back to MORE lets the next scroll to the footer retry the same page,
				// because startCount did not advance.
				mListView.setTag(LISTVIEW_DATA_MORE);
				if (isReshFromUser) {
					mListView.onRefreshComplete();
				}
				moreText.setText("加载数据失败");
				break;
			}

		}
	};
	/**
	 * True once a page shorter than 14 has arrived; set on the worker thread and cleared only by
	 * reSetDatas.
	 */
	boolean flag = false;

	@Override
	public void addListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (v != lvDiscussions_footer) {
					// The adapter position is one ahead of the data index: position 1 is item 0 of
					// lvdiscussionData. The index is kept for onActivityResult.
					position_viewed = position - 1;
					Discussion1 discussion = lvdiscussionData
							.get(position_viewed);
					Intent intent = new Intent(BBSActivity.this,
							DiscussionDetailActivity.class);
					intent.putExtra("key_discussion", discussion);
					BBSActivity.this.startActivityForResult(intent,
							REQUESTCODE_DISCUSSION_DETAIL);
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Both scroll callbacks are forwarded to MyListView first, so it still receives
				// the events after this listener replaces its own.
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mListView.onScrollStateChanged(view, scrollState);
				if (!lvdiscussionData.isEmpty()) {
					boolean loadMore = false;
					try {
						// Loading is triggered only when the footer is the last visible row; any
						// exception leaves loadMore false, so no page is requested.
						loadMore = view.getPositionForView(lvDiscussions_footer) == view
								.getLastVisiblePosition();
					} catch (Exception e) {

					}

					// The tag holds one of the Integer state constants set in this class.
					int lis_viewState = Integer.parseInt(mListView.getTag()
							.toString());
					if (loadMore && (lis_viewState == LISTVIEW_DATA_MORE)) {
						// Switching to LOADING before the request keeps further scroll-state
						// changes from starting a second request for the same page.
						mListView.setTag(LISTVIEW_DATA_LOADING);
						requestNextPage(false);
					}
				}
			}
		});

	}

	@Override
	public void doProgress() {
		// First page on creation; startCount is still 0, so no &start is sent.
		requestNextPage(false);
		AppManager.getAppManager().addActivity(this);
	}

	// 在按背景界面，发帖成功返回数据刷新listview
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -------------------------发帖-------------------------
		if (requestCode == REQUESTCODE_PUB_DISCUSSON && resultCode == RESULT_OK) {

			// The new post is inserted at announcementCount and the list scrolls to it.
			Discussion1 discussion = (Discussion1) data
					.getSerializableExtra("PUBED_RESULT");
			if (discussion != null) {
				discussion.setTitle(discussion.getTitle());
				lvdiscussionData.add(announcementCount, discussion);
				lvDiscussionsAdapter.notifyDataSetChanged();
				mListView.setSelection(announcementCount);
			}
		}

		// -------------------------帖子详情-------------------------
		else if (requestCode == REQUESTCODE_DISCUSSION_DETAIL
				&& resultCode == COMMENDED) {
			try {
				// Number of comments added in the detail screen. For example, num_posts 5 with
				// inc_count 2 becomes 7; at 0 the row is left where it is.
				int inc_count = data.getIntExtra(
						"key_comment_count", 0);
				String LastName = data.getStringExtra("key_lastname");
				if (inc_count > 0) {

					Discussion1 discussion = lvdiscussionData
							.get(position_viewed);

					discussion.setNum_posts(discussion.getNum_posts()
							+ inc_count);
					if (!TextUtils.isEmpty(LastName)) {

					}
					lvdiscussionData.remove(position_viewed);
					// A post with new comments moves to index announcementCount, and position_viewed
					// follows it for the like and edit updates below.
					lvdiscussionData.add(announcementCount, discussion);// 更新过程
					position_viewed = announcementCount;
					lvDiscussionsAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}

			// Likes change by one only when the new value differs from the old one: true after
			// false gives +1, false after true gives -1, and equal values leave the count alone.
			boolean userlikeHasChanged = data.getBooleanExtra(
					"key_comment_has_liked", false);
			if (userlikeHasChanged) {

				Discussion1 discussion = lvdiscussionData
						.get(position_viewed);
				boolean userlike = data.getBooleanExtra(
						"key_comment_liked_value", false);
				// The like state the row had before the detail screen opened.
				boolean olduserlike = data.getBooleanExtra("userlike", false);

				if (userlike && !olduserlike) {
					discussion.setNum_likes(discussion.getNum_likes() + 1);
				} else if (!userlike && olduserlike) {
					discussion.setNum_likes(discussion.getNum_likes() - 1);
				}
				lvDiscussionsAdapter.notifyDataSetChanged();
			}

			boolean isEdited = data
					.getBooleanExtra("key_comment_has_edited", false);
			if (isEdited) {
				// An edited post replaces the row at position_viewed; a null extra leaves the row
				// as it was.
				Discussion1 discussion = (Discussion1) data
						.getSerializableExtra("key_discussion");
				if (discussion != null) {
					lvdiscussionData.set(position_viewed, discussion);
					lvDiscussionsAdapter.notifyDataSetChanged();
				}
			}

		} else if (requestCode == REQUESTCODE_DISCUSSION_DETAIL
				&& resultCode == DELETED) {
			// 删除帖子
			lvdiscussionData.remove(position_viewed);
			lvDiscussionsAdapter.notifyDataSetChanged();
		}

	}

	private String user_key;
	private long user_id;
	/**
	 * Posting needs a stored userid other than -100 and -1 plus registpass true. A known user
	 * without registpass gets a toast, and anyone without a valid userid is sent to the login
	 * screen.
	 */
	private OnRightTextClickListener mOnRightTextClickListener = new OnRightTextClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences psharedPreferences = getSharedPreferences(
					"userinfo", MODE_PRIVATE);
			Boolean pass = psharedPreferences.getBoolean("registpass", false);
			if (((psharedPreferences.getLong("userid", -100)) != -100)
					&& (psharedPreferences.getLong("userid", -100)) != -1
					&& pass) {
				// ----------------------发帖----------------------------
				Intent intent = new Intent(BBSActivity.this,
						PostDiscussionActivity.class);
				intent.putExtra("forum_name", forum_name);
				startActivityForResult(intent, REQUESTCODE_PUB_DISCUSSON);
			} else {
				if (((psharedPreferences.getLong("userid", -100)) != -100)
						&& ((psharedPreferences.getLong("userid", -100)) != -1)) {
					if (!pass) {
						Toast.makeText(BBSActivity.this, "您现在审核还未通过，审核通过才能发帖哦！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(BBSActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	};
	/**
	 * Data index of the row last opened. onItemClick sets it, and a comment update moves it to
	 * announcementCount.
	 */
	int position_viewed;

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Both the title back button and the system back key return forum_name with result code 1091
	 * before finishing.
	 */
	public void before_back() {
		Intent intent = new Intent();
		intent.putExtra("forum_name", forum_name);
		BBSActivity.this.setResult(1091, intent);
		BBSActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		before_back();
	}

}
