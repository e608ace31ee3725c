/*
 * Shows the user's stored notifications in a paged list with a multi-select delete mode, and sends
 * a tap on a row to a chat, profile, match, forum thread or event screen. initData reads like rows
 * and forum rows from the local notification database on a worker thread, then on the UI thread
 * adds them to noticeList behind "title" header rows and advances currentIndex. loadData appends
 * later pages when the footer scrolls into view. The handler takes the what-codes these paths
 * post, then refreshes the adapter, shows the empty state or opens a discussion. NoticeAdapter
 * reads noticeList and the activity's isEdit flag directly, so both must change on the UI thread
 * before notifyDataSetChanged is called.
 */
package com.android.telvara;

import com.android.tataufo.InformationActivity;
import com.android.tataufo.SearchFriendInfoActivity;
import com.android.tataufo.SlefInfoEditActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.database.dao.NotificationDBManager;
import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.Discussion1;
import com.android.telvara.model.EventDetail;
import com.android.tataufo.model.MatchInfo;
import com.android.tataufo.model.NotificationInfo;
import com.android.telvara.model.Today_Yuanfen;
import com.android.telvara.model.Yuanfen_SuperBean;
import com.android.telvara.model.Yuanfen_Week.Week_Matched;
import com.android.tataufo.util.AppManager;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MyListView.OnRefreshListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.ui.ChatViewer;
import com.dorrotro.android.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

	/**
	 * Pull-to-refresh list; its refresh listener completes at once without reloading anything.
	 */
	MyListView mylistView;

	/**
	 * Backing list shared by reference with NoticeAdapter. It mixes header rows (headTitle set to
	 * "title") with notification rows, and the same header object can sit in it twice.
	 */
	List<NotificationInfo> noticeList;

	/**
	 * Handler what-codes. The switch only needs them to differ from one another.
	 */
	private final static int DATADELETEFINISH = 2131;

	private final static int INITDATAFINISH = 2132;

	private final static int LOADMOREDATAFINISH = 2135;

	private final static int DISCUSSIONLOADSUCCESS = 2149;

	private final static int DISCUSSIONLOADFAIL = 2150;

	/**
	 * Local notification store; the adapter is handed this same instance.
	 */
	NotificationDBManager noticeDB;

	NoticeAdapter adpter;

	RelativeLayout choose_config;

	/**
	 * True while selection mode is on. The adapter then shows the check images, and a row tap
	 * toggles selection instead of navigating.
	 */
	Boolean isEdit = false;

	/**
	 * Set only when the first load finds no rows; nothing in this class clears it, and while it is
	 * true the edit button does nothing.
	 */
	Boolean cancelEdit = false;

	TextView rightButton1;

	/**
	 * Screen width in pixels, written on each onCreate; being static, one value is shared by every
	 * instance.
	 */
	public static int deviceWidth;

	/**
	 * Drawable built from the most recently loaded avatar; each image callback overwrites it.
	 */
	BitmapDrawable ob;

	TextView emptyMetion;

	private int height;

	/**
	 * Offset for the next database page: the count of notification rows loaded so far, not
	 * counting header rows. Example: 3 like rows plus 10 forum rows give 13.
	 */
	int currentIndex = 0;

	/**
	 * Spinner in the list footer, shown while more pages may follow.
	 */
	ProgressBar moreProgress;

	/**
	 * Becomes true once a page returns fewer than 10 rows or none at all. After that no more pages
	 * are requested and the footer spinner is hidden.
	 */
	Boolean hasDataLoad = false;

	/**
	 * Created during construction on the main thread, so every message below is handled on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// A page was appended by loadData; redraw, and hide the spinner if that was the last
			// page.
			case LOADMOREDATAFINISH:
				adpter.notifyDataSetChanged();
				if (hasDataLoad) {
					moreProgress.setVisibility(View.GONE);
				}

				break;
			// Closes the dialog opened in initData. With no rows, the list is swapped for the
			// empty message and edit mode is blocked.
			case INITDATAFINISH:
				closeProgressDialog();
				adpter.notifyDataSetChanged();
				if (noticeList.size() == 0) {
					mylistView.setVisibility(View.GONE);
					emptyMetion.setVisibility(View.VISIBLE);
					cancelEdit = true;
				}
				if (hasDataLoad) {
					moreProgress.setVisibility(View.GONE);
				}
				break;

			case DATADELETEFINISH:
				closeProgressDialog();
				adpter.notifyDataSetChanged();
				Toast.makeText(NoticeActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				break;

			// Opens the thread fetched by getThreadById. Request code 12 is matched in
			// onActivityResult.
			case DISCUSSIONLOADSUCCESS:
				Discussion1 discussion = (Discussion1) msg.obj;
				Intent intent = new Intent(NoticeActivity.this, DiscussionDetailActivity.class);
				intent.putExtra("key_discussion", discussion);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 12);
				break;

			// Posted when the thread request or its parsing throws.
			case DISCUSSIONLOADFAIL:
				Toast.makeText(NoticeActivity.this, "无法连接到服务器或者网络", Toast.LENGTH_SHORT).show();
				break;

			}

			super.handleMessage(msg);
		};
	};

	/**
	 * Runs the HTTP GET on a new thread and parses the response's "data" object into a Discussion1
	 * with Gson. Any exception, such as a null response or a missing key, posts
	 * DISCUSSIONLOADFAIL; a null parse result posts nothing at all.
	 */
	final void getThreadById(final String threadid) {
		final String url = "http://py.orbit.example/forum/thread/" + threadid + "/";
		new Thread() {
			public void run() {
				String json = HttpUtils.doHttpGet(url);
				Gson g = new Gson();
				JSONObject obj;
				try {
					obj = new JSONObject(json);
					JSONObject data = obj.getJSONObject("data");
					Discussion1 discussion = g.fromJson(data.toString(), Discussion1.class);
					if (discussion != null) {
						Message msg = Message.obtain();
						msg.what = DISCUSSIONLOADSUCCESS;
						msg.obj = discussion;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(DISCUSSIONLOADFAIL);
				}

			}
		}.start();

	}

	/**
	 * Called on the UI thread from the scroll listener, so the database read blocks it. A page of
	 * fewer than 10 rows marks the end. Example: with currentIndex 13 and 4 rows returned,
	 * currentIndex becomes 17 and hasDataLoad turns true.
	 */
	final void loadData() {
		moreProgress.setVisibility(View.VISIBLE);
		List<NotificationInfo> notifications = noticeDB.getMoreNotification(currentIndex);
		if (notifications != null && notifications.size() > 0) {

			noticeList.addAll(notifications);
			currentIndex += notifications.size();
			if (notifications.size() < 10) {
				hasDataLoad = true;
			}
		} else if (notifications.size() == 0) {
			hasDataLoad = true;
		}
		// Posting the message, rather than refreshing directly, lets the redraw and spinner logic
		// share the handler's code.
		handler.sendEmptyMessage(LOADMOREDATAFINISH);
	}

	/**
	 * Reads the app-private file line by line and joins the lines with no separators. Any failure
	 * is only logged, and the text read so far (possibly empty) is returned.
	 */
	final String readFile() {
		String line = "";
		String string = "";
		try {
			FileInputStream inputStream = this.openFileInput("yuanfen.data");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			while ((line = reader.readLine()) != null) {
				string += line;
			}
			inputStreamReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {

	}

	/**
	 * Gathers rows marked selected, skipping nulls and header rows. Header rows have headTitle
	 * set, and select-all marks them too.
	 */
	public List<NotificationInfo> getChoosedNotification() {
		List<NotificationInfo> executeInfo = new ArrayList<NotificationInfo>();
		for (int i = 0; i < noticeList.size(); i++) {
			if (noticeList.get(i) != null && noticeList.get(i).getHeadTitle() == null
				&& noticeList.get(i).getIsSelected()) {
				executeInfo.add(noticeList.get(i));
			}
		}
		return executeInfo;
	}

	@Override
	public void initComponents() {

	}

	/**
	 * Builds the first screen. With both sources non-empty the list becomes [title, likes...,
	 * title, forum...]; with likes only, [title, likes...]; with forum rows only, just the forum
	 * rows with no header. currentIndex counts both sources, but only the size of the forum batch
	 * decides whether more pages follow.
	 */
	public void initData() {
		showProgressDialog();
		new Thread() {
			// 向手机本地SQLite获取相关信息
			public void run() {
				// One header object serves both section headers; getView tells it apart by the
				// "title" text.
				NotificationInfo titleInfo = new NotificationInfo();
				titleInfo.setHeadTitle("title");
				List<NotificationInfo> likeInfo = noticeDB.getLikeInfo();
				List<NotificationInfo> forumInfo = noticeDB.getForumInfo();
				// the rows behind the adapter change on the UI thread, where the list lays them out
				runOnUiThread(new Runnable() {
					public void run() {
						if (likeInfo != null && likeInfo.size() > 0) {
							currentIndex += likeInfo.size();
							noticeList.add(titleInfo);
							noticeList.addAll(likeInfo);
							if (forumInfo != null && forumInfo.size() > 0) {
								noticeList.add(titleInfo);
							}
						}

						if (forumInfo != null && forumInfo.size() > 0) {
							if (forumInfo.size() < 10) {
								hasDataLoad = true;
							}
							currentIndex += forumInfo.size();
							noticeList.addAll(forumInfo);
						} else if (forumInfo != null && forumInfo.size() == 0) {
							hasDataLoad = true;
						}

						handler.sendEmptyMessage(INITDATAFINISH);
					}
				});
			}
		}.start();
	}

	@Override
	public void loadContentView() {

	}

	/**
	 * Returning from the discussion screen redraws the list so read marks set before leaving show
	 * up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12) {
			adpter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * noticeList and the adapter are made before initData because its UI-thread step fills them.
	 * emptyMetion and moreProgress are assigned after initData starts, but its results arrive
	 * through runOnUiThread and the handler, which cannot run until onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		noticeList = new ArrayList<NotificationInfo>();
		mylistView = (MyListView) this.findViewById(R.id.listcontent);

		choose_config = (RelativeLayout) this.findViewById(R.id.choose_config_layout);
		choose_config.setVisibility(View.GONE);
		noticeDB = new NotificationDBManager(this);
		adpter = new NoticeAdapter(this, noticeList, this, noticeDB);
		mylistView.setAdapter(adpter);
		mylistView.setonRefreshListener(new OnRefreshListener() {

			public void onRefresh() {
				// Ends the pull gesture at once; no data is reloaded.
				mylistView.onRefreshComplete();
			}
		});

		deviceWidth = getResources().getDisplayMetrics().widthPixels;

		// 获取所有的通知信息
		initData();

		// 返回
		Button back = (Button) this.findViewById(R.id.returnbtn);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		rightButton1 = (TextView) this.findViewById(R.id.editbtn);

		final TextView rightButton2 = (TextView) this.findViewById(R.id.canclebtn);

		// 点击编辑按钮
		rightButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Edit mode can only be entered if the first load found rows.
				if (!cancelEdit) {
					isEdit = true;
					choose_config.setVisibility(View.VISIBLE);
					adpter.notifyDataSetChanged();
					rightButton1.setVisibility(View.GONE);
					rightButton2.setVisibility(View.VISIBLE);

				}
			}
		});

		rightButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isEdit = false;
				choose_config.setVisibility(View.GONE);
				adpter.notifyDataSetChanged();
				rightButton2.setVisibility(View.GONE);
				rightButton1.setVisibility(View.VISIBLE);
			}
		});

		// isEdit is still false at this point, so the edit button starts visible.
		if (!isEdit) {
			rightButton1.setVisibility(View.VISIBLE);
		} else {
			rightButton1.setVisibility(View.GONE);
		}

		// 全选
		Button selectall = (Button) this.findViewById(R.id.selectall);
		// 删除
		Button delete = (Button) this.findViewById(R.id.delete);

		emptyMetion = (TextView) this.findViewById(R.id.empty_metion);

		// Marks every entry, header rows included; getChoosedNotification filters the headers out
		// later.
		selectall.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				for (int i = 0; i < noticeList.size(); i++) {
					noticeList.get(i).setIsSelected(true);
					adpter.notifyDataSetChanged();
				}
			}
		});

		// Deletes from the database on a worker thread and from the in-memory list on the UI
		// thread. The handler then refreshes the list and shows the toast.
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showProgressDialog();
				// The selection is copied on the UI thread before the worker starts, so the worker
				// never reads noticeList.
				final List<NotificationInfo> choosedNoti = getChoosedNotification();
				new Thread() {
					public void run() {
						for (int i = 0; i < choosedNoti.size(); i++) {
							noticeDB.deleteOneNotification(choosedNoti.get(i));
						}
						runOnUiThread(new Runnable() {
							public void run() {
								for (int i = 0; i < choosedNoti.size(); i++) {
									// List.remove(Object) drops the first element equal to each
									// chosen row; header rows stay in the list.
									noticeList.remove(choosedNoti.get(i));
								}
								handler.sendEmptyMessage(DATADELETEFINISH);
							}
						});
					}

				}.start();
			}
		});

		// 初始化footview
		LayoutInflater mInflater = this.getLayoutInflater();
		// The footer holds the load-more spinner. Its list position is compared with the last
		// visible position to detect the bottom of the list.
		final View footerView = mInflater.inflate(R.layout.footview, null);
		mylistView.addFooterView(footerView);
		footerView.setClickable(true);
		moreProgress = (ProgressBar) (footerView.findViewById(R.id.addmoreProgress));

		// Loading is still running here, so hasDataLoad is normally false and the spinner starts
		// visible.
		if (hasDataLoad) {
			moreProgress.setVisibility(View.GONE);
		} else {
			moreProgress.setVisibility(View.VISIBLE);
		}

		mylistView.setOnScrollListener(new OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwarded so the pull-to-refresh list can track the scroll itself.
				mylistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			// When scrolling stops with the footer as the last visible item, the next page loads.
			// A failed position lookup counts as not at the bottom.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mylistView.onScrollStateChanged(view, scrollState);

				// An empty list never asks for more pages.
				if (noticeList.size() != 0) {
					Boolean canLoadMore = false;
					try {
						if (mylistView.getPositionForView(footerView) == mylistView.getLastVisiblePosition()) {
							canLoadMore = true;
						}
					} catch (Exception e) {
						canLoadMore = false;
					}

					if (canLoadMore && !hasDataLoad) {
						loadData();
					}
				}
			}
		});

		// List positions include the pull-to-refresh header views, so their count is subtracted.
		// Example: with 1 header view, position 3 is noticeList index 2. Positions past the end,
		// such as the footer, are ignored.
		mylistView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int headViewCount = mylistView.getHeaderViewsCount();

				if (position - headViewCount < noticeList.size()) {
					NotificationInfo info = noticeList.get(position - headViewCount);
					if (!isEdit) {
						if (info != null) {
							// Source 1 rows are told apart by senderAction codes "0" to "7". Each
							// row is marked read and saved before any screen opens, so the unread
							// dot is gone on return.
							if (info.getSource() == 1) {
								if (info.getSenderAction() != null) {
									info.setHasRead(1);
									noticeDB.insertOrUpdate(info);
									if (info.getSenderAction().equals("0")) {
										// Opens a chat: the local account comes from the
										// "xmpp_account" preferences, and the peer address is
										// built from the row's pair id plus a fixed domain.
										SharedPreferences sp = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
										String account = sp.getString("account", null);
										AbstractContact abstractContact = new AbstractContact(account,
												info.getPairID() + "@vps.orbit.example");
										final Intent chatIntent = ChatViewer.createIntent(NoticeActivity.this,
												abstractContact.getAccount(), abstractContact.getUser());
										chatIntent.putExtra("ta_path", info.getSenderPhotoURL());
										chatIntent.putExtra("ta_name", info.getSenderRealname());
										chatIntent.putExtra("intent_user_sex", info.getSex());
										startActivity(chatIntent);
									} else if (info.getSenderAction().equals("1")) {
										// Code "1" opens the match screen only if the pair id is
										// still found in the cached match data. Today's matches
										// are checked first (isToday 0), then the weekly list,
										// where index i gives isToday i + 1. Example: a match at
										// week index 2 sends 3. Empty or unreadable cache text
										// makes superBean null, so the row counts as not found.
										String json = readFile();
										Gson g = new Gson();
										Yuanfen_SuperBean superBean = g.fromJson(json, Yuanfen_SuperBean.class);
										Today_Yuanfen today = null;
										today = superBean != null ? superBean.getToday_Yuanfen() : null;
										boolean isLegal = false;
										int isToday = -1;
										if (today != null && today.getMatchinfo() != null && today.getMatchinfo().length > 0) {
											MatchInfo[] matchinfo = today.getMatchinfo();
											for (int i = 0; i < matchinfo.length; i++) {
												MatchInfo matchInfo = matchinfo[i];
												if (matchInfo.getUserid() == info.getPairID()) {
													isLegal = true;
													isToday = 0;
													break;
												}
											}
										}
										// 昨天今天明天都没有得判断本周的
										if (!isLegal) {
											Week_Matched[] week_Matcheds = superBean != null ? superBean.getWeek_Matcheds() : null;
											if (week_Matcheds != null && week_Matcheds.length > 0) {
												for (int i = 0; i < week_Matcheds.length; i++) {
													Week_Matched week_Matched = week_Matcheds[i];
													if (week_Matched != null) {
														if (week_Matched.getUserid() == info.getPairID()) {
															isLegal = true;
															isToday = i + 1;
															break;
														}
													}
												}
											}
										}

										// A found match opens the match detail screen with the
										// pair and match ids and the stored user id and key. A
										// missing user id defaults to -100, and a missing key to
										// empty text.
										if (isLegal) {
											Intent it = new Intent(NoticeActivity.this, InformationActivity.class);
											it.putExtra("intent_matchid", info.getMatchID());
											it.putExtra("intent_pairid", info.getPairID());
											try {
												int sex = info.getSex();
												Log.e("sex", sex + "-----------------------------------");
												it.putExtra("intent_user_sex", sex);
											} catch (Exception e) {
												e.printStackTrace();
											}
											SharedPreferences p = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
											long userId = p.getLong("userid", -100);
											String userKey = p.getString("userkey", "");
											it.putExtra("intent_user_id", userId);
											it.putExtra("intent_user_key", userKey);
											it.putExtra("intent_istoday", isToday);
											startActivity(it);
										} else {
											// Shown when neither today's matches nor the weekly
											// list contain the pair id.
											Toast.makeText(NoticeActivity.this, "缘分已过期", Toast.LENGTH_SHORT).show();
										}

									} else if (info.getSenderAction().equals("2")) {
										// Codes "2" and "3" both open the user's own profile
										// editor.
										Intent intent = new Intent(NoticeActivity.this, SlefInfoEditActivity.class);
										startActivity(intent);
									} else if (info.getSenderAction().equals("3")) {
										Intent intent = new Intent(NoticeActivity.this, SlefInfoEditActivity.class);
										startActivity(intent);
									} else if (info.getSenderAction().equals("4")) {
										// Same lookup as code "1", but when the pair id is not
										// found nothing happens and no toast is shown.
										String json = readFile();
										Gson g = new Gson();
										Yuanfen_SuperBean superBean = g.fromJson(json, Yuanfen_SuperBean.class);
										Today_Yuanfen today = null;
										today = superBean != null ? superBean.getToday_Yuanfen() : null;
										boolean isLegal = false;
										int isToday = -1;
										if (today != null && today.getMatchinfo() != null && today.getMatchinfo().length > 0) {
											MatchInfo[] matchinfo = today.getMatchinfo();
											for (int i = 0; i < matchinfo.length; i++) {
												if (matchinfo[i].getUserid() == info.getPairID()) {
													isToday = 0;
													isLegal = true;
													break;
												}
											}
										}
										// 昨天今天明天都没有得判断本周的
										if (!isLegal) {
											Week_Matched[] week_Matcheds = superBean != null ? superBean.getWeek_Matcheds() : null;
											if (week_Matcheds != null && week_Matcheds.length > 0) {
												for (int i = 0; i < week_Matcheds.length; i++) {
													Week_Matched week_Matched = week_Matcheds[i];
													if (week_Matched != null) {
														if (week_Matched.getUserid() == info.getPairID()) {
															isToday = i + 1;
															isLegal = true;
															break;
														}
													}
												}
											}
										}

										if (isLegal) {
											Intent i = new Intent(NoticeActivity.this, InformationActivity.class);
											i.putExtra("intent_matchid", info.getMatchID());
											i.putExtra("intent_pairid", info.getPairID());
											SharedPreferences p = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
											long userId = p.getLong("userid", -100);
											try {
												int sex = info.getSex();
												i.putExtra("intent_user_sex", sex);
											} catch (Exception e) {
												e.printStackTrace();
											}
											String userKey = p.getString("userkey", "");
											i.putExtra("intent_user_id", userId);
											i.putExtra("intent_user_key", userKey);
											i.putExtra("intent_istoday", isToday);
											startActivity(i);
										}

									} else if (info.getSenderAction().equals("5")) {
										// Code "5" opens a chat exactly as code "0" does.
										SharedPreferences sp = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
										String account = sp.getString("account", null);
										AbstractContact abstractContact = new AbstractContact(account,
												info.getPairID() + "@vps.orbit.example");
										final Intent chatIntent = ChatViewer.createIntent(NoticeActivity.this,
												abstractContact.getAccount(), abstractContact.getUser());
										chatIntent.putExtra("ta_path", info.getSenderPhotoURL());
										chatIntent.putExtra("ta_name", info.getSenderRealname());
										chatIntent.putExtra("intent_user_sex", info.getSex());
										startActivity(chatIntent);
									} else if (info.getSenderAction().equals("6")) {
										// Codes "6" and "7" both open the other user's info
										// screen, passing source 0.
										Intent intent = new Intent(NoticeActivity.this.context,
												SearchFriendInfoActivity.class);
										intent.putExtra("his_id", info.getPairID());
										intent.putExtra("source", 0);
										intent.putExtra("intent_user_sex", info.getSex());
										startActivity(intent);
									} else if (info.getSenderAction().equals("7")) {
										Intent intent = new Intent(NoticeActivity.this.context,
												SearchFriendInfoActivity.class);
										intent.putExtra("his_id", info.getPairID());
										intent.putExtra("source", 0);
										intent.putExtra("intent_user_sex", info.getSex());
										startActivity(intent);
									}
								}
							} else if (info.getSource() == 2) {

								// Source 2 is a forum row: the thread is fetched asynchronously,
								// and the handler opens it or shows the failure toast.
								if (info.getSenderAction() != null) {
									info.setHasRead(1);
									noticeDB.insertOrUpdate(info);
									getThreadById(info.getThreadID().toString());
								}

							} else if (info.getSource() == 3) {
								// Source 3 is an event row: the dialog shown here is closed in
								// ActivityRequest.onPostExecute once the event has been fetched.
								if (info.getSenderAction() != null) {
									info.setHasRead(1);
									noticeDB.insertOrUpdate(info);
									showProgressDialog();
									new ActivityRequest(NoticeActivity.this).execute("" + info.getThreadID());
								}
							}
						}
					} else {
						// In edit mode a tap flips the row's selection and redraws it.
						if (info.getIsSelected()) {
							info.setIsSelected(false);
						} else {
							info.setIsSelected(true);
						}
						adpter.notifyDataSetChanged();
					}
				}
			}
		});

		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void onPause() {
		// Analytics session tracking is paused and resumed together with the activity.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Draws each row of the shared noticeList. It keeps the activity to read isEdit, colors and
	 * resources and to store the last avatar drawable.
	 */
	public static class NoticeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private AsyncBitmapLoader asyncBitmapLoader;
		private Context context;
		private List<NotificationInfo> noticeList;
		private NotificationDBManager noticeDB;
		final NoticeActivity activity;

		public NoticeAdapter(NoticeActivity activity, List list, Context context, NotificationDBManager noticeDB) {
			this.activity = activity;
			// The list is stored as given, not copied, so changes made by the activity show up
			// after notifyDataSetChanged.
			this.noticeList = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.noticeDB = noticeDB;
			StringBuilder path = new StringBuilder();
			// Avatar cache directory on external storage, telvara/history/, handed to
			// AsyncBitmapLoader.
			path.append(Environment.getExternalStorageDirectory()).append(File.separator).append("telvara")
					.append(File.separator).append("history").append(File.separator);
			// Avatars are fetched through a loader rooted at an external-storage cache folder.
			asyncBitmapLoader = new AsyncBitmapLoader(path.toString());
		}

		public int getCount() {
			return noticeList.size();
		}

		public Object getItem(int position) {
			return noticeList.get(position);
		}

		public long getItemId(int position) {
			// The row position serves as the id; rows have no stable key.
			return position;
		}

		/**
		 * Inflates a new view on every call and ignores convertView, so no state from another row
		 * carries over. Header rows get the title layout; every other row is styled by its source
		 * and senderAction.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			NotificationInfo info = noticeList.get(position);
			if (info != null && info.getHeadTitle() != null && info.getHeadTitle().equals("title")) {
				v = inflater.inflate(R.layout.notice_title, parent, false);
			} else {
				v = inflater.inflate(R.layout.notice_layout, parent, false);
				TextView time = (TextView) v.findViewById(R.id.notice_time);
				TextView secondContent = (TextView) v.findViewById(R.id.notice_second_content);
				TextView maincontent = (TextView) v.findViewById(R.id.notice_main_content);
				ImageView avatar = (ImageView) v.findViewById(R.id.userdefined_userfriend);
				ImageView choose = (ImageView) v.findViewById(R.id.userdefined_userfriend_choose);
				ImageView hasNotRead = (ImageView) v.findViewById(R.id.notice_hasread_images);

				// The check image shows only in edit mode; its background below reflects the
				// selection.
				if (activity.isEdit) {
					choose.setVisibility(View.VISIBLE);
				} else {
					choose.setVisibility(View.GONE);
				}

				// A hasRead of 0 shows the unread dot.
				if (info.getHasRead() == 0) {
					hasNotRead.setVisibility(View.VISIBLE);
				} else {
					hasNotRead.setVisibility(View.GONE);
				}

				// Source 1 rows: codes "0" and "1" name the sender, "2" and "3" show a team label
				// with the message beneath it, and "4" to "7" show only the message.
				if (info.getSource() == 1) {
					maincontent.setLines(2);
					if (info.getSenderAction().equals("0")) {
						secondContent.setVisibility(View.GONE);
						maincontent.setText(info.getSenderNickname() + " 通过了您的like");
						maincontent.setLines(3);
						maincontent.setTextColor(activity.getResources().getColor(R.color.dark_gray));
					} else if (info.getSenderAction().equals("1")) {
						secondContent.setVisibility(View.VISIBLE);

						maincontent.setText(info.getSenderNickname() + " 向您发送了like");
						maincontent.setLines(1);
						maincontent.setTextColor(activity.getResources().getColor(R.color.dark_gray));
						secondContent.setText(info.getLikeContent());
						secondContent.setTextColor(activity.getResources().getColor(R.color.littel_gray));
						secondContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					} else if (info.getSenderAction().equals("2")) {
						secondContent.setVisibility(View.VISIBLE);
						maincontent.setText("Orbit团队");
						maincontent.setLines(3);
						maincontent.setTextColor(activity.getResources().getColor(R.color.light_blue));
						secondContent.setText(info.getMessage());
						secondContent.setTextColor(activity.getResources().getColor(R.color.littel_gray));
						secondContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					} else if (info.getSenderAction().equals("3")) {
						secondContent.setVisibility(View.VISIBLE);
						maincontent.setText("Orbit团队");
						maincontent.setLines(3);
						maincontent.setTextColor(activity.getResources().getColor(R.color.light_blue));
						secondContent.setText(info.getMessage());
						secondContent.setTextColor(activity.getResources().getColor(R.color.littel_gray));
						secondContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					} else if (info.getSenderAction().equals("4")) {
						secondContent.setVisibility(View.GONE);
						maincontent.setText(info.getMessage());
						maincontent.setTextColor(activity.getResources().getColor(R.color.dark_gray));
						maincontent.setLines(3);
					} else if (info.getSenderAction().equals("5")) {
						secondContent.setVisibility(View.GONE);
						maincontent.setText(info.getMessage());
						maincontent.setTextColor(activity.getResources().getColor(R.color.dark_gray));
						maincontent.setLines(3);
					} else if (info.getSenderAction().equals("6")) {
						secondContent.setVisibility(View.GONE);
						maincontent.setText(info.getMessage());
						maincontent.setTextColor(activity.getResources().getColor(R.color.dark_gray));
						maincontent.setLines(3);
					} else if (info.getSenderAction().equals("7")) {
						secondContent.setVisibility(View.GONE);
						maincontent.setText(info.getMessage());
						maincontent.setTextColor(activity.getResources().getColor(R.color.dark_gray));
						maincontent.setLines(3);
					}
				} else if (info.getSource() == 2) {
					secondContent.setVisibility(View.GONE);
					maincontent.setLines(3);
					if (info.getSenderAction().equals("0")) {
						maincontent.setText(info.getSenderNickname() + " 在帖子[" + info.getThreadTitle() + "]中回复了你");
						maincontent.setTextColor(activity.getResources().getColor(R.color.light_blue));
					} else if (info.getSenderAction().equals("1")) {
						maincontent.setText(info.getSenderNickname() + " 在帖子[" + info.getThreadTitle() + "]中@了你");
						maincontent.setTextColor(activity.getResources().getColor(R.color.light_blue));
					}
				} else if (info.getSource() == 3) {
					secondContent.setVisibility(View.GONE);
					maincontent.setText(info.getMessage());
					maincontent.setLines(3);
					maincontent.setTextColor(activity.getResources().getColor(R.color.littel_gray));
				}

				if (info.getIsSelected()) {
					choose.setBackgroundResource(R.drawable.login_choice_btn_a);
				} else {
					choose.setBackgroundResource(R.drawable.login_choice_btn_b);
				}

				// sendTime is in seconds; multiplying by 1000L turns it into milliseconds in long
				// arithmetic.
				Date date = new Date(info.getSendTime() * 1000L);
				time.setText(StringUtils.getSmartTimeText(date) + "");

				// A photo path is appended to the image host and loaded asynchronously. A null
				// bitmap falls back to the default avatar, and rows with no photo path get the
				// notice icon.
				if (info.getSenderPhotoURL() != null && !"".equals(info.getSenderPhotoURL())) {
					asyncBitmapLoader.loadBitmap(avatar, "http://img.orbit.example/" + info.getSenderPhotoURL(),
							new ImageCallBack() {
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									if (bitmap != null) {
										activity.ob = new BitmapDrawable(activity.getResources(), bitmap);
										imageView.setBackgroundDrawable(activity.ob);
									} else {
										imageView.setBackgroundResource(R.drawable.yuanfen_user_avatar);
									}
								}
							});
				} else {
					avatar.setBackgroundResource(R.drawable.notice_default);
				}

			}
			return v;
		}
	}

	/**
	 * Fetches an event by id off the UI thread, then parses it and opens the event detail screen.
	 */
	static class ActivityRequest extends AsyncTask<String, String, String> {

		final NoticeActivity activity;
		private boolean needRefresh;

		ActivityRequest(NoticeActivity activity) {
			this.activity = activity;
		}

		protected String doInBackground(String... params) {
			// params[0] is the event's thread id, passed as text by the item click handler.
			String url = "http://py.orbit.example/event/" + params[0].toString() + "/";
			return RequestUtil.doHttpGet(url);
		}

		/**
		 * onPostExecute already runs on the UI thread, so the posted runnable runs there too. If
		 * parsing fails at any step, the dialog still closes and the detail screen opens with the
		 * fields set so far.
		 */
		protected void onPostExecute(final String content) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					EventDetail eventDetail = new EventDetail();
					JSONObject result = null;
					try {
						result = new JSONObject(content);
						JSONObject data = result.getJSONObject("data");

						// The JSON getters throw on a missing key, which jumps to the outer catch
						// and skips every later field.
						eventDetail.setPk(data.getLong("pk"));
						eventDetail.setActivity_address(data.getString("activity_address"));
						eventDetail.setTitle(data.getString("title"));
						eventDetail.setPoster(data.getString("poster"));
						eventDetail.setCity(data.getString("city"));
						eventDetail.setBegin_time(data.getLong("begin_time"));
						eventDetail.setBody(data.getString("body"));
						eventDetail.setCategory(data.getString("category"));
						eventDetail.setCreated_at(data.getLong("created_at"));
						eventDetail.setGeo(data.getString("geo"));
						eventDetail.setNum_likes(data.getInt("num_likes"));
						eventDetail.setNum_limit(data.getInt("num_limit"));
						eventDetail.setNum_posts(data.getInt("num_posts"));
						eventDetail.setStatus(data.getInt("status"));
						List<ActivityAlbumInfo> albums = new ArrayList<ActivityAlbumInfo>();
						// Album problems are caught here so they do not stop the owner and
						// attendee parsing.
						try {
							JSONArray alb = data.getJSONArray("albums");
							for (int k = 0; k < alb.length(); k++) {
								ActivityAlbumInfo ainfo = new ActivityAlbumInfo();
								ainfo.setAlbum(alb.getJSONObject(k).getString("album"));
								ainfo.setId(alb.getJSONObject(k).getLong("id"));
								albums.add(ainfo);
							}
							if (eventDetail.getAlbums() != null) {
								eventDetail.getAlbums().clear();
							}
							eventDetail.getAlbums().addAll(albums);
						} catch (Exception e) {
						}
						AttendeeDetail ownner = new AttendeeDetail();
						JSONObject jsonobj = data.getJSONObject("owner");
						ownner.setAvatar(jsonobj.getString("avatar"));
						ownner.setId(jsonobj.getLong("id"));
						ownner.setNickname(jsonobj.getString("nickname"));
						ownner.setUsername(jsonobj.getString("username"));
						eventDetail.setOwnner(ownner);

						// The attendee array mixes single attendee objects with nested arrays of
						// attendees. Each object becomes an AttendeeDetail, and each nested array
						// becomes a List of them.
						JSONArray activitiersarray = data.getJSONArray("activitiers");
						if (eventDetail.getActivitiers() != null) {
							eventDetail.getActivitiers().clear();
						} else {
							eventDetail.setActivitiers(new ArrayList<Object>());
						}
						try {
							for (int j = 0; j < activitiersarray.length(); j++) {
								Object o = activitiersarray.get(j);

								// Checks the exact class, so only plain JSONObject and JSONArray
								// elements are used; any other element is skipped.
								if (o.getClass() == JSONObject.class) {
									JSONObject jo = (JSONObject) o;
									// attendee_detail
									AttendeeDetail attendee = new AttendeeDetail();
									attendee.setAvatar(jo.getString("avatar"));
									attendee.setId(jo.getLong("id"));
									attendee.setUser_liked(jo.getBoolean("user_liked"));
									attendee.setUser_attended(jo.getBoolean("user_attended"));
									attendee.setUsername(jo.getString("username"));
									attendee.setNickname(jo.getString("nickname"));
									eventDetail.getActivitiers().add(attendee);
								} else if (o.getClass() == JSONArray.class) {
									JSONArray ja = (JSONArray) o;
									List<AttendeeDetail> artiersList = new ArrayList<AttendeeDetail>();
									for (int i = 0; i < ja.length(); i++) {
										AttendeeDetail attendees = new AttendeeDetail();
										attendees.setAvatar(ja.getJSONObject(i).getString("avatar"));
										attendees.setId(ja.getJSONObject(i).getLong("id"));
										attendees.setUser_liked(ja.getJSONObject(i).getBoolean("user_liked"));
										attendees.setUser_attended(ja.getJSONObject(i).getBoolean("user_attended"));
										attendees.setUsername(ja.getJSONObject(i).getString("username"));
										attendees.setNickname(ja.getJSONObject(i).getString("nickname"));
										artiersList.add(attendees);
									}
									eventDetail.getActivitiers().add(artiersList);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.closeProgressDialog();
					Intent intent = new Intent(activity, InvitationDetailActivity.class);
					intent.putExtra("eventDetail", eventDetail);
					activity.startActivity(intent);
				}
			});

		}
	}

}
