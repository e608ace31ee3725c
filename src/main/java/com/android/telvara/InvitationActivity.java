/*
 * Shows two paged lists of events, switched by a radio group: all events in the chosen city, and
 * the signed-in user's own events. It also offers a city picker, a popup for creating events, and
 * detail screens opened for a result. onCreate wires views, adapters and listeners, then starts
 * the first city page and a city-list lookup. Pull-to-refresh, scrolling to a footer and returned
 * results call requestNextPage or requestMyNextPage, which build a query URL and run an AsyncTask.
 * Each task fetches JSON in the background, parses it on the main thread into EventDetail objects,
 * fills the shared data list, advances the start offset and stores a footer state in the list's
 * tag. The "userinfo" preferences (user id, key, city, approval flag) decide what the user's tab
 * shows and whether creating is allowed, and are read again on resume.
 */
package com.android.telvara;

import com.android.tataufo.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.CityDetailResult;
import com.android.telvara.model.EventDetail;
import com.android.tataufo.model.MovieCity;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MyListView.OnRefreshListener;
import com.android.tataufo.widget.adapters.AllActivitiesAdapter;
import com.android.tataufo.widget.adapters.MyActivityAdapter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kokozu.TicketAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity {
	RadioButton radioButton1, radioButton2;
	TextView myActivityMetion;
	/**
	 * Pull-to-refresh lists: setonRefreshListener starts a first-page reload, and
	 * onRefreshComplete is called when a user-started reload finishes.
	 */
	MyListView all_activity_list, my_activity_list;
	View activity_footer, my_activity_footer;
	ProgressBar moreProgress, my_more_progress;
	TextView moreText, my_more_text;
	private ImageLoader imageLoader;
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * Backing lists handed to the adapters; the request tasks clear or append to these same
	 * objects, so notifyDataSetChanged is enough to redraw.
	 */
	ArrayList<EventDetail> all_activity_data, my_activity_data;
	/**
	 * The event last opened from either list. It is the very object stored in the data list, so
	 * onActivityResult edits it in place to update the visible row.
	 */
	EventDetail eventDetailchoose;
	AllActivitiesAdapter allActivityAdapter;
	MyActivityAdapter myActivityAdapter;
	TicketAPI ticketAPI;
	/**
	 * City list filled by SearchCityRequest and searched for locity to find locityId.
	 */
	ArrayList<MovieCity> movieCityList;
	private StringBuilder fileName;
	FrameLayout all_activitys, my_activitys;
	private RadioGroup activity_choose;
	private ImageView right_button;
	private LinearLayout left_button;
	/**
	 * Set to true in onCreate when the user is unapproved or not logged in. While true,
	 * onActivityResult puts newly created events at the top of the user's list.
	 */
	private Boolean hasload = false;
	private String private_key;
	/**
	 * Read from preferences, with -100 when the key is missing. It is re-read on resume and on a
	 * user-list refresh, and goes into the user events URL.
	 */
	long user_id;/* 当前用户id */
	private TextView left_button_text;
	List<Point> lostPoint = new ArrayList<Point>();

	// 首先加载10条,而且每次点击加载更多的步长为10
	int allStart = 0, allItems = 10;

	/**
	 * True means the next all-events result replaces the list instead of appending. Every result,
	 * success or failure, resets it to false.
	 */
	boolean isAllReshFromUser = false;

	/**
	 * Offset and page size for the user's event list; they play the same roles as allStart and
	 * allItems.
	 */
	int myStart = 0, myItems = 10;

	boolean isMyReshFromUser = false;

	/**
	 * City name from preferences or the city picker. It is URL-encoded into the list query and
	 * matched against city names to find locityId.
	 */
	String locity = null;

	/**
	 * Stays -1 until SearchCityRequest finds a matching city. It is passed as an int when creating
	 * a movie event.
	 */
	long locityId = -1;

	/**
	 * Listview 底部显示的字符串，常有如下几种可能 1 加载更多 2 正在加载 3 已经全部加载完
	 */
	private static final int LISTVIEW_DATA_MORE = 1;
	private static final int LISTVIEW_DATA_LOADING = 2;
	private static final int LISTVIEW_DATA_FULL = 3;
	/**
	 * Request codes for startActivityForResult; each one picks a branch in onActivityResult.
	 */
	private static final int MOVIE_ACTIVITY_CREATE = 50;
	private static final int EAT_ACTIVITY_CREATE = 51;
	private static final int OTHER_ACTIVITY_CREATE = 52;
	private static final int REQUEST_CITY = 53;
	private static final int ALLINVITATION_DETAIL = 118;
	private static final int MYINVITATION_DETAIL = 119;

	/**
	 * Loads the stored key, user id (-100 if absent) and city (a fixed default if absent).
	 * onCreate calls it before the city label is set.
	 */
	private void getUserInfo() {
		SharedPreferences sharepreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		private_key = sharepreferences.getString("userkey", null);
		user_id = sharepreferences.getLong("userid", -100);
		locity = sharepreferences.getString("locity", "北京");
	}

	/**
	 * Configures the process-wide image loader with RGB_565 bitmaps (2 bytes per pixel), a weak
	 * memory cache and an unlimited disk cache in a hidden folder on external storage. Any
	 * exception is swallowed. It runs first in onCreate because both adapters receive imageLoader.
	 */
	private void initImageLoader() {
		try {
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(options)
					.memoryCache(new WeakMemoryCache()).diskCache(
							new UnlimitedDiskCache(new File(CACHE_DIR))).build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

		} catch (Exception ee) {
		}
	}

	/**
	 * Sets up the user, the views, both lists with their footers and adapters, and every listener.
	 * It then loads the first page of city events and the city list, and sets the user tab
	 * according to login and approval.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		getUserInfo();
		setContentView(R.layout.activity_main);
		right_button = (ImageView) this.findViewById(R.id.right_button);
		left_button = (LinearLayout) this.findViewById(R.id.left_button);
		left_button_text = (TextView) this.findViewById(R.id.left_button_text);
		// Falls back to the default city so the label and the list query always have a city name.
		if (locity != null) {
			left_button_text.setText(locity);
		} else {
			locity = "北京";
			left_button_text.setText(locity);
		}

		ticketAPI = TicketAPI.getAPI();

		movieCityList = new ArrayList<MovieCity>();

		activity_choose = (RadioGroup) findViewById(R.id.activity_choose);
		radioButton1 = (RadioButton) findViewById(R.id.buttonAll);
		radioButton2 = (RadioButton) findViewById(R.id.buttonMy);
		// The selected tab is drawn at 16 with red text and the other at 14 with gray; the
		// checked-change listener swaps these styles.
		radioButton1.setTextSize(16);
		radioButton1.setTextColor(getResources().getColor(
				R.color.red_text_color));
		radioButton2.setTextSize(14);
		radioButton2.setTextColor(getResources().getColor(
				R.color.gray_text_color));

		// Starts non-null and is replaced whenever a row is tapped.
		eventDetailchoose = new EventDetail();

		myActivityMetion = (TextView) this.findViewById(R.id.myActivityMetion);

		all_activitys = (FrameLayout) this.findViewById(R.id.all_activitys);
		my_activitys = (FrameLayout) this.findViewById(R.id.my_activitys);

		all_activity_list = (MyListView) this.findViewById(R.id.allinvitation);
		my_activity_list = (MyListView) this.findViewById(R.id.mydinvitation);

		all_activity_data = new ArrayList<EventDetail>();

		fileName = new StringBuilder();
		fileName.append(Environment.getExternalStorageDirectory());
		fileName.append(File.separator).append("telvara").append(
				File.separator).append("history").append(File.separator);

		// The image cache path is built from external storage plus "telvara/history/".
		asyncBitmapLoader = new AsyncBitmapLoader(fileName.toString());

		allActivityAdapter = new AllActivitiesAdapter(InvitationActivity.this,
				all_activity_data, imageLoader);
		activity_footer = getLayoutInflater().inflate(R.layout.loadmore, null);
		moreProgress = (ProgressBar) activity_footer
				.findViewById(R.id.more_progress);
		moreText = (TextView) activity_footer
				.findViewById(R.id.more_text_view);

		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		all_activity_list.addFooterView(activity_footer);
		// Starting in the "more" state lets the first scroll to the footer load the next page.
		all_activity_list.setTag(LISTVIEW_DATA_MORE);
		// The footer is not clickable; more pages load only when the scroll listener sees the
		// footer at the bottom.
		activity_footer.setClickable(false);

		all_activity_list.setAdapter(allActivityAdapter);

		my_activity_data = new ArrayList<EventDetail>();

		my_activity_list.setTag(LISTVIEW_DATA_MORE);

		my_activity_footer = getLayoutInflater().inflate(R.layout.loadmore,
				null);
		my_more_progress = (ProgressBar) my_activity_footer
				.findViewById(R.id.more_progress);
		my_more_text = (TextView) my_activity_footer
				.findViewById(R.id.more_text_view);
		my_activity_footer.setClickable(false);

		my_activity_list.addFooterView(my_activity_footer);

		myActivityAdapter = new MyActivityAdapter(InvitationActivity.this,
				my_activity_data, imageLoader);

		my_activity_list.setAdapter(myActivityAdapter);

		

		// 左边按钮：选择城市
		left_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(InvitationActivity.this,
						ChooseLoacationActivity.class);

				intent.putExtra("cityChoose", locity);

				startActivityForResult(intent, REQUEST_CITY);
			}
		});

		// 右边加号点击弹出窗口的事件

		right_button.setOnClickListener(new OnClickListener() {

			// Created on the first eligible tap and reused after that; only its content view is
			// replaced on each tap.
			PopupWindow popup = null;

			@Override
			public void onClick(View v) {
				// 首先判断用户是否登录过和用户是否通过注册审批
				SharedPreferences sharepreferences = getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				Boolean registPass = sharepreferences.getBoolean("registpass",
						false);
				// Creating is allowed only when the stored user id is neither -100 (missing) nor
				// -1 and the approval flag is set.
				if (sharepreferences.getLong("userid", -100) != -100
						&& sharepreferences.getLong("userid", -100) != -1
						&& registPass) {

					View contentView = View.inflate(getApplicationContext(),
							R.layout.movie_activity_create, null);
					TextView movieButton = (TextView) contentView
							.findViewById(R.id.createMovieActivity);
					TextView eatButton = (TextView) contentView
							.findViewById(R.id.createEatActivity);
					TextView otherButton = (TextView) contentView
							.findViewById(R.id.createOtherActivity);
					TextView cancelButton = (TextView) contentView
							.findViewById(R.id.cancelbutton);
					LinearLayout content = (LinearLayout) contentView
							.findViewById(R.id.movie_activity_content);

					// 获取自定义动画
					Animation ani1 = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_dialog_out);
					contentView.startAnimation(ani1);
					Animation ani2 = AnimationUtils.loadAnimation(
							getApplicationContext(),
							R.anim.anim_dialog_content_out);
					content.startAnimation(ani2);

					if (popup == null) {
						popup = new PopupWindow(InvitationActivity.this);

						popup.setWidth(LayoutParams.MATCH_PARENT);
						popup.setHeight(LayoutParams.MATCH_PARENT);
						popup.setBackgroundDrawable(new BitmapDrawable());
						popup.setFocusable(true);
						popup.setOutsideTouchable(true);
					}
					popup.setContentView(contentView);

					// 设置好参数之后再show
					popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					popup.update();

					movieButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent();
									intent.setClass(InvitationActivity.this,
											CreateMovieActivity.class);

									intent.putExtra("cityname", locity);
									// locityId is narrowed to int, so the create screen gets -1
									// when no city match has been found yet.
									intent.putExtra("cityid", (int) locityId);

									startActivityForResult(intent,
											MOVIE_ACTIVITY_CREATE);
									// Only the movie path applies the slide-up enter animation.
									overridePendingTransition(R.anim.up_in, 0);
									popup.dismiss();
								}
							});

					eatButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(InvitationActivity.this,
									CreateEatActivity.class);

							intent.putExtra("cityname", locity);

							startActivityForResult(intent,
									EAT_ACTIVITY_CREATE);
							popup.dismiss();

						}
					});

					otherButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(InvitationActivity.this,
									CreateOtherActivity.class);

							intent.putExtra("cityname", locity);

							startActivityForResult(intent,
									OTHER_ACTIVITY_CREATE);
							popup.dismiss();

						}
					});

					cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							popup.dismiss();
						}
					});

					// A tap anywhere on the overlay outside the buttons also dismisses the popup.
					contentView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							popup.dismiss();
						}
					});

				} else if (sharepreferences.getLong("userid", -100) != -100
						&& sharepreferences.getLong("userid", -100) != -1) {
					if (!registPass) {
						Toast.makeText(InvitationActivity.this, "您现在审核还未通过，审核通过才能创建活动哦！",
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					Intent intent = new Intent(InvitationActivity.this,
							LoginActivity.class);// 切换User_Login Activity
					startActivity(intent);// 启动
				}
			}
		});

		activity_choose
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.buttonAll:
							radioButton1.setTextSize(16);
							radioButton1.setTextColor(getResources().getColor(
									R.color.red_text_color));
							radioButton2.setTextSize(14);
							radioButton2.setTextColor(getResources().getColor(
									R.color.gray_text_color));
							all_activitys.setVisibility(View.VISIBLE);
							my_activitys.setVisibility(View.GONE);

							break;
						case R.id.buttonMy:
							// An empty list opens the login screen when no user is logged in, and
							// also starts a fresh first-page request under the progress dialog.
							if (my_activity_data.size() == 0) {

								SharedPreferences sharepreferences = getSharedPreferences(
										"userinfo", Context.MODE_PRIVATE);
								long userid = sharepreferences.getLong("userid", -100);
								if (userid == -100 || userid == -1) {
									Intent intent = new Intent(
											InvitationActivity.this,
											LoginActivity.class);// 切换User_Login
									// Activity
									startActivity(intent);// 启动
								}

								// Resetting the offset and flagging a user refresh makes the
								// first-page result replace whatever the list holds.
								isMyReshFromUser = true;
								myStart = 0;
								myItems = 10;

								showProgressDialog();
								requestMyNextPage(true);
							}
							radioButton1.setTextSize(14);
							radioButton1.setTextColor(getResources().getColor(
									R.color.gray_text_color));
							radioButton2.setTextSize(16);
							radioButton2.setTextColor(getResources().getColor(
									R.color.red_text_color));
							all_activitys.setVisibility(View.GONE);
							my_activitys.setVisibility(View.VISIBLE);
							break;
						default:
							break;

						}
					}
				});

		my_activity_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Position 0 is not a data row, so item index = position - 1. Positions
						// past the data, such as the footer, are ignored. Example: with 10 items,
						// position 1 opens item 0 and position 11 does nothing.
						if (position > 0 && position <= my_activity_data.size()) {

							eventDetailchoose = my_activity_data.get(position-1);

							Intent intent = new Intent(InvitationActivity.this,
									InvitationDetailActivity.class);

							// The event travels as a Serializable extra, and the detail screen
							// sends an updated copy back under the same key.
							intent.putExtra("eventDetail", eventDetailchoose);

							startActivityForResult(intent, MYINVITATION_DETAIL);
						}
					}
				});

		// 自定义listview监听
		all_activity_list.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A pull-to-refresh restarts at offset 0 with a page of 10 and replaces the list
				// when the result arrives.
				allStart = 0;
				allItems = 10;

				// 设置为从用户刷新
				isAllReshFromUser = true;

				// Setting the tag to loading stops the scroll listener from requesting another
				// page while the refresh runs.
				all_activity_list.setTag(LISTVIEW_DATA_LOADING);
				moreText.setText("加载中......");
				moreProgress.setVisibility(View.VISIBLE);

				showProgressDialog();

				requestNextPage(true);
			}
		});

		// 添加点击事件进入活动详情
		all_activity_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (position > 0 && position <= all_activity_data.size()) {

							eventDetailchoose = all_activity_data
									.get(position - 1);

							// 可以带数据传递
							Intent intent = new Intent(InvitationActivity.this,
									InvitationDetailActivity.class);

							intent.putExtra("eventDetail", eventDetailchoose);
							startActivityForResult(intent, ALLINVITATION_DETAIL);

						}
					}
				});

		my_activity_list.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				// The user id is read again so the refresh uses whoever is logged in now.
				SharedPreferences sharepreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				user_id = sharepreferences.getLong("userid", -100);

				myStart = 0;
				myItems = 10;

				isMyReshFromUser = true;

				showProgressDialog();

				requestMyNextPage(true);
			}
		});

		all_activity_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Events are forwarded to the list's own onScroll and onScrollStateChanged so its
				// behavior still receives them alongside this listener.
				all_activity_list.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				all_activity_list.onScrollStateChanged(view, scrollState);

				// 数据为空不用继续下面代码了
				if (all_activity_data.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer's adapter position matching the last visible position means the
					// list is scrolled to the bottom. Example: with 10 items and one leading row,
					// the footer is position 11, and a next page loads when position 11 is the
					// last visible. An exception here counts as not at the end.
					if (view.getPositionForView(activity_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The tag holds one of the LISTVIEW_DATA_* ints, read back through its string
				// form.
				int state = Integer
						.parseInt(all_activity_list.getTag().toString());

				if (scrollEnd && state == LISTVIEW_DATA_MORE) {

					// 先设置tag为loading
					all_activity_list.setTag(LISTVIEW_DATA_LOADING);
					requestNextPage(false);
				}

			}
		});

		my_activity_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				my_activity_list.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				my_activity_list.onScrollStateChanged(view, scrollState);

				// 数据为空不用继续下面代码了
				if (my_activity_data.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(my_activity_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int state = Integer
						.parseInt(my_activity_list.getTag().toString());

				if (scrollEnd && state == LISTVIEW_DATA_MORE) {

					// 先设置tag为loading
					my_activity_list.setTag(LISTVIEW_DATA_LOADING);
					requestMyNextPage(false);
				}

			}
		});

		
		// Initial load: first page of the current city, shown under the progress dialog.
		allStart = 0;
		allItems = 10;

		// 设置为从用户刷新
		isAllReshFromUser = true;

		showProgressDialog();

		requestNextPage(true);
		
		// The city lookup runs in parallel to resolve locityId for the movie-create screen.
		requestCity();
		
		// Chooses what the user tab shows at start: the list for approved users, otherwise a
		// notice, with hasload set so created events are still prepended later.
		SharedPreferences sharepreferences = getSharedPreferences("userinfo",	Context.MODE_PRIVATE);
		Boolean registPass = sharepreferences.getBoolean("registpass", false);
		if (sharepreferences.getLong("userid", -100) != -100
				&& sharepreferences.getLong("userid", -100) != -1&&registPass) {
			my_activity_list.setVisibility(View.VISIBLE);
			myActivityMetion.setVisibility(View.GONE);
		} else if (sharepreferences.getLong("userid", -100) != -100
				&& sharepreferences.getLong("userid", -100) != -1) {
			if(!registPass){
				Toast.makeText(this, "您现在审核还未通过，审核通过才能参加活动哦！",Toast.LENGTH_LONG).show();
				my_activity_list.setVisibility(View.GONE);
				myActivityMetion.setText("您现在审核还未通过，审核通过才能参加活动哦!");
				myActivityMetion.setVisibility(View.VISIBLE);
				hasload = true;
			}
			
		} else{
			my_activity_list.setVisibility(View.GONE);
			myActivityMetion.setText("账号未登录，登录才能看到自己的活动哦!");
			myActivityMetion.setVisibility(View.VISIBLE);
			hasload = true;
		}
	}

	/**
	 * Handles results of the create screens, the city chooser and both detail screens, then passes
	 * the call to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three create results add the returned event at index 0, the top of the list, but
		// only while hasload is true. The movie case also shows the list even when the event extra
		// is missing.
		if (requestCode == MOVIE_ACTIVITY_CREATE && data != null) {

			EventDetail eventDetail = (EventDetail) data
					.getSerializableExtra("eventDetail");

			try {
				if (hasload) {
					my_activity_data.add(0, eventDetail);
					myActivityAdapter.notifyDataSetChanged();
				}
				my_activity_list.setVisibility(View.VISIBLE);
				myActivityMetion.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == EAT_ACTIVITY_CREATE && data != null) {

			EventDetail eventDetail = (EventDetail) data
					.getSerializableExtra("eventDetail");

			if (eventDetail != null) {
				try {
					if (hasload) {
						my_activity_data.add(0, eventDetail);
						myActivityAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (requestCode == OTHER_ACTIVITY_CREATE && data != null) {

			EventDetail eventDetail = (EventDetail) data
					.getSerializableExtra("eventDetail");

			if (eventDetail != null) {
				try {
					if (hasload) {
						my_activity_data.add(0, eventDetail);
						myActivityAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_CITY && data != null) {

			// A new city resets locityId to -1 and looks it up again. The city list then restarts
			// at offset 0 and its contents are replaced, without a progress dialog.
			locity = data.getStringExtra("cityChoose");
			left_button_text.setText(locity);
			locityId = -1;
			requestCity();
			allStart = 0;
			allItems = 10;

			// 设置为从用户刷新
			isAllReshFromUser = true;

			all_activity_list.setTag(LISTVIEW_DATA_LOADING);
			moreText.setText("加载中......");
			moreProgress.setVisibility(View.VISIBLE);
			
			
			requestNextPage(true);

		} else if (requestCode == ALLINVITATION_DETAIL && data != null) {
			
			// The returned event is a deserialized copy, so its attendees, status and counts are
			// copied onto eventDetailchoose, the object actually stored in the list, before the
			// adapter refreshes.
			EventDetail eventdetaildetail =  (EventDetail) data.getSerializableExtra("eventDetail");
			eventDetailchoose.setActivitiers(eventdetaildetail.getActivitiers());
			eventDetailchoose.setStatus(eventdetaildetail.getStatus());
			eventDetailchoose.setNum_posts(eventdetaildetail.getNum_posts());
			eventDetailchoose.setNum_likes(eventdetaildetail.getNum_likes());
			
			allActivityAdapter.notifyDataSetChanged();
		} else if (requestCode == MYINVITATION_DETAIL && data != null) {
			EventDetail eventdetaildetail =  (EventDetail) data.getSerializableExtra("eventDetail");
			eventDetailchoose.setActivitiers(eventdetaildetail.getActivitiers());
			eventDetailchoose.setStatus(eventdetaildetail.getStatus());
			eventDetailchoose.setNum_posts(eventdetaildetail.getNum_posts());
			eventDetailchoose.setNum_likes(eventdetaildetail.getNum_likes());
			
			myActivityAdapter.notifyDataSetChanged();
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * These BaseActivity hooks are left empty; all setup happens in onCreate.
	 */
	@Override
	public void initComponents() {

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void loadContentView() {

	}

	@Override
	public void doProgress() {

	}

	/**
	 * The analytics pause call pairs with the onResume call below.
	 */
	@Override
	protected void onPause() {
		// 统计分析
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Re-reads the user and approval flag each time the screen returns, for example after login.
	 * It shows the user list or a notice, and loads the first page when an eligible user's list is
	 * empty.
	 */
	@Override
	protected void onResume() {
		SharedPreferences sharepreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		user_id = sharepreferences.getLong("userid", -100);
		Boolean registPass = sharepreferences.getBoolean("registpass", false);
		if (sharepreferences.getLong("userid", -100) != -100
				&& sharepreferences.getLong("userid", -100) != -1&&registPass) {
			my_activity_list.setVisibility(View.VISIBLE);
			myActivityMetion.setVisibility(View.GONE);
			if (my_activity_data.size() == 0) {
				isMyReshFromUser = true;
				myStart = 0;
				myItems = 10;

				// Unlike the tab switch, this first-page load shows no progress dialog.
				requestMyNextPage(true);
			}

		} else if (sharepreferences.getLong("userid", -100) != -100
				&& sharepreferences.getLong("userid", -100) != -1) {
			if(!registPass){
				my_activity_list.setVisibility(View.GONE);
				myActivityMetion.setText("您现在审核还未通过，审核通过才能参加活动哦!");
				myActivityMetion.setVisibility(View.VISIBLE);
			}
			
		} else {
			my_activity_list.setVisibility(View.GONE);
			myActivityMetion.setText("账号未登录，登录才能看到自己的活动哦!");
			myActivityMetion.setVisibility(View.VISIBLE);
		}

		// 统计分析
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Starts an asynchronous city-list fetch; the result updates movieCityList and locityId.
	 */
	public void requestCity() {
		SearchCityRequest searchCityRequest = new SearchCityRequest();
		searchCityRequest.execute();
	}

	/**
	 * Puts the user list into its loading state and requests one page from offset myStart.
	 * Example: user 42 with myStart 20 asks for start=20 and items=10.
	 */
	public void requestMyNextPage(boolean needRefresh) {
		// 设置正在加载更多

		my_activity_list.setTag(LISTVIEW_DATA_LOADING);

		my_more_text.setText("加载中......");
		my_more_progress.setVisibility(View.VISIBLE);
		my_activity_list.setVisibility(View.VISIBLE);
		myActivityMetion.setVisibility(View.GONE);

		String url = "http://api.events.example/event/user_activity_actions/" + user_id
				+ "?start=" + myStart + "&items=" + myItems;
		MyActivityRequest myActivityRequest = new MyActivityRequest(
				needRefresh);
		myActivityRequest.execute(url);
	}

	/**
	 * Requests one city-events page from offset allStart. The city is encoded as UTF-8 for the
	 * query, and the raw name is used if encoding fails.
	 */
	public void requestNextPage(boolean needRefresh) {
		
		String encodedCity = locity;
		try {
			encodedCity=URLEncoder.encode(encodedCity,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = "http://api.events.example/event/list?city=" + encodedCity
				+ "&start=" + allStart + "&items=" + allItems;
		
		AllActivityRequest allactivityRequest = new AllActivityRequest(
				needRefresh);
		allactivityRequest.execute(url);
	}

	/**
	 * Downloads one page of city events, then parses it and updates all_activity_data and the
	 * footer state.
	 */
	class AllActivityRequest extends AsyncTask<String, String, String> {
		private boolean needRefresh;

		public AllActivityRequest(boolean needRefresh) {
			this.needRefresh = needRefresh;
		}

		/**
		 * 子线程
		 */
		@Override
		protected String doInBackground(String... arg0) {
			// Runs off the main thread; the response text goes to onPostExecute unparsed.
			String result = RequestUtil.doHttpGet(arg0[0]);
			return result;
		}

		/**
		 * UI线程
		 */
		@Override
		protected void onPostExecute(final String s) {
			// onPostExecute already runs on the main thread, so runOnUiThread executes the
			// runnable at once.
			runOnUiThread(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					try {
						EventDetail eventDetail = null;

						AttendeeDetail detailPeople = null;

						ArrayList<ActivityAlbumInfo> albumInfos = null;

						ActivityAlbumInfo albuminfo = null;

						ArrayList<AttendeeDetail> activitiers = null;

						JSONArray activitiersjsonarray = null;

						JSONArray group = null;

						JSONArray alubms = null;

						// A missing "data" array or a missing required field (pk, title, city,
						// times, counts, status or activitiers) aborts the whole page through the
						// outer catch, which calls full().
						JSONObject jo = new JSONObject(s);

						JSONArray allactivity = jo.getJSONArray("data");
						ArrayList<EventDetail> eventDetails = new ArrayList<EventDetail>();

						for (int i = 0; i < allactivity.length(); i++) {
							eventDetail = new EventDetail();
							eventDetail.setPk(allactivity.getJSONObject(i).getLong("pk"));
							eventDetail.setActivity_address(allactivity.getJSONObject(i).getString("activity_address"));
							eventDetail.setTitle(allactivity.getJSONObject(i).getString("title"));
							// Poster and detail_place are optional and default to an empty string.
							try{
								eventDetail.setPoster(allactivity.getJSONObject(i).getString("poster"));
							}catch(Exception e){
								eventDetail.setPoster("");
								e.printStackTrace();
							}
							
							try{
								eventDetail.setDetail_place(allactivity.getJSONObject(i).getString("detail_place"));
							}catch(Exception e){
								eventDetail.setDetail_place("");
								e.printStackTrace();
							}

							eventDetail.setCity(allactivity.getJSONObject(i).getString("city"));
							eventDetail.setBegin_time(allactivity.getJSONObject(i).getLong("begin_time"));
							eventDetail.setBody(allactivity.getJSONObject(i).getString("body"));
							eventDetail.setCategory(allactivity.getJSONObject(i).getString("category"));
							eventDetail.setCreated_at(allactivity.getJSONObject(i).getLong("created_at"));

							eventDetail.setGeo(allactivity.getJSONObject(i).getString("geo"));

							eventDetail.setNum_likes(allactivity.getJSONObject(i).getInt("num_likes"));
							eventDetail.setNum_limit(allactivity.getJSONObject(i).getInt("num_limit"));
							eventDetail.setNum_posts(allactivity.getJSONObject(i).getInt("num_posts"));

							eventDetail.setStatus(allactivity.getJSONObject(i).getInt("status"));

							albumInfos = new ArrayList<ActivityAlbumInfo>();

							// Albums are set only if the whole array parses; if any entry fails,
							// no album list is set for that event.
							try {
								alubms = allactivity.getJSONObject(i).getJSONArray("albums");
								for (int p = 0; p < alubms.length(); p++) {
									albuminfo = new ActivityAlbumInfo();
									albuminfo.setAlbum(alubms.getJSONObject(p).getString("album"));

									albuminfo.setId(alubms.getJSONObject(p).getLong("id"));

									albumInfos.add(albuminfo);

								}
								eventDetail.setAlbums(albumInfos);
							} catch (Exception ee) {

							}

							detailPeople = new AttendeeDetail();

							// Owner fields filled before a failure are kept; the event still gets
							// this possibly partial owner.
							try {
								JSONObject ownner = allactivity.getJSONObject(i).getJSONObject("owner");

								try {
									detailPeople.setAvatar(ownner.getString("avatar"));
								} catch (Exception ee) {
									detailPeople.setAvatar("");
								}
								detailPeople.setId(ownner.getLong("id"));
								detailPeople.setNickname(ownner.getString("nickname"));
								detailPeople.setUsername(ownner.getString("username"));
								detailPeople.setSex(ownner.getInt("sex"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							eventDetail.setOwnner(detailPeople);

							// Every event must have an "activitiers" array, or the page fails as a
							// whole.
							activitiersjsonarray = allactivity.getJSONObject(
									i).getJSONArray("activitiers");

							// 参与者可能是单个对象，也可能是一组对象；解析出错时停止解析其余参与者
							try {
								for (int j = 0; j < activitiersjsonarray.length(); j++) {

									Object item = activitiersjsonarray.get(j);

									// The class comparison is exact: plain JSONObject items become
									// single attendees, and JSONArray items become a group.
									if (item.getClass() == JSONObject.class) {
										JSONObject friend = (JSONObject) item;

										detailPeople = new AttendeeDetail();

										try {
											detailPeople.setAvatar(friend
													.getString("avatar"));
										} catch (Exception ee) {
											detailPeople.setAvatar("");
										}

										detailPeople.setId(friend.getLong("id"));
										detailPeople.setUser_liked(friend.getBoolean("user_liked"));
										detailPeople.setUser_attended(friend.getBoolean("user_attended"));
										detailPeople.setUsername(friend.getString("username"));
										detailPeople.setNickname(friend.getString("nickname"));
										detailPeople.setSex(friend.getInt("sex"));

										eventDetail.getActivitiers().add(detailPeople);
									} else if (item.getClass() == JSONArray.class) {
										group = (JSONArray) item;

										activitiers = new ArrayList<AttendeeDetail>();

										for (int k = 0; k < group.length(); k++) {

											detailPeople = new AttendeeDetail();
											try {
												detailPeople.setAvatar(group.getJSONObject(k).getString("avatar"));
											} catch (Exception ee) {
												detailPeople.setAvatar("");
											}

											detailPeople.setId(group.getJSONObject(k).getLong("id"));
											detailPeople.setUser_liked(group.getJSONObject(k).getBoolean("user_liked"));
											detailPeople.setUser_attended(group.getJSONObject(k).getBoolean("user_attended"));
											detailPeople.setUsername(group.getJSONObject(k).getString("username"));
											detailPeople.setNickname(group.getJSONObject(k).getString("nickname"));
											detailPeople.setSex(group.getJSONObject(k).getInt("sex"));
											activitiers.add(detailPeople);
										}
										// A group is added as one list element, so the attendee
										// list holds both single attendees and nested lists.
										eventDetail.getActivitiers().add(activitiers);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							eventDetails.add(eventDetail);
						}

						// A user-started load replaces the list; a scroll-triggered load appends
						// to it.
						if (isAllReshFromUser) {
							all_activity_data.clear();
						}

						all_activity_data.addAll(eventDetails);

						allActivityAdapter.notifyDataSetChanged();

						moreProgress.setVisibility(View.GONE);

						// The offset advances by the rows received. A short page marks the end.
						// Example: pages of 10 then 4 give allStart 10 (state more) and then 14
						// (state full).
						allStart = allStart + eventDetails.size();
						if (eventDetails.size() < 10) {
							all_activity_list.setTag(LISTVIEW_DATA_FULL);
							moreText.setText("已加载全部内容");
						} else {
							all_activity_list.setTag(LISTVIEW_DATA_MORE);
						}

						// Only loads flagged as user refreshes close the pull-to-refresh header.
						if (isAllReshFromUser)
							all_activity_list.onRefreshComplete();

						isAllReshFromUser = false;
					} catch (Exception e) {
						// Any parse failure, including a null or non-JSON response, shows the list
						// as fully loaded, which stops scroll loading until a refresh.
						full();
					}
					// Runs after both success and failure.
					closeProgressDialog();
				}

				// Marks the list as complete, hides the spinner and ends a pending user refresh.
				private void full() {
					all_activity_list.setTag(LISTVIEW_DATA_FULL);
					moreText.setText("已加载全部内容");
					moreProgress.setVisibility(View.GONE);

					if (isAllReshFromUser)
						all_activity_list.onRefreshComplete();

					isAllReshFromUser = false;
				}
			});
		}
	}

	/**
	 * Fetches one page of the user's events and merges it into my_activity_data.
	 */
	class MyActivityRequest extends AsyncTask<String, String, String> {
		private boolean needRefresh;

		public MyActivityRequest(boolean needRefresh) {
			this.needRefresh = needRefresh;
		}

		/**
		 * 子线程
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String result = RequestUtil.doHttpGet(arg0[0]);
			return result;
		}

		/**
		 * UI线程
		 * 
		 */
		@Override
		protected void onPostExecute(final String s) {
			// onPostExecute already runs on the main thread, so this runnable executes at once.
			runOnUiThread(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					try {
						EventDetail detailActivity = null;
						ArrayList<EventDetail> myactivities = new ArrayList<EventDetail>();

						ActivityAlbumInfo albuminfo = null;

						AttendeeDetail detailPeople = null;

						ArrayList<ActivityAlbumInfo> albumsActivities = null;
						ArrayList<AttendeeDetail> activitiers = null;

						JSONArray alubms = null;
						JSONObject jo = new JSONObject(s);
						// Parsing matches AllActivityRequest field for field, except that attendee
						// items are told apart by catching a failed cast.
						JSONArray myActivities = jo.getJSONArray("data");
						JSONObject jsvalue = null;
						JSONArray activitiersjsonarray = null;
						JSONArray group = null;

						for (int i = 0; i < myActivities.length(); i++) {
							jsvalue = myActivities.getJSONObject(i);
							                      
							detailActivity = new EventDetail();
							detailActivity.setPk(jsvalue.getLong("pk"));

							detailActivity.setActivity_address(jsvalue
									.getString("activity_address"));
							detailActivity.setTitle(jsvalue.getString("title"));
							try{
								detailActivity.setPoster(jsvalue.getString("poster"));
							}catch(Exception e){
								detailActivity.setPoster("");
								e.printStackTrace();
							}
							
							try{
							detailActivity.setDetail_place(jsvalue.getString("detail_place"));
							}catch(Exception e){
								detailActivity.setDetail_place("");
								e.printStackTrace();
							}
							detailActivity.setCity(jsvalue.getString("city"));

							detailActivity.setBegin_time(jsvalue
									.getLong("begin_time"));

							detailActivity.setBody(jsvalue.getString("body"));
							detailActivity.setCategory(jsvalue
									.getString("category"));
							detailActivity.setCreated_at(jsvalue
									.getLong("created_at"));

							detailActivity.setGeo(jsvalue.getString("geo"));

							detailActivity.setNum_likes(jsvalue
									.getInt("num_likes"));

							detailActivity.setNum_limit(jsvalue
									.getInt("num_limit"));

							detailActivity.setNum_posts(jsvalue
									.getInt("num_posts"));

							detailActivity.setStatus(jsvalue.getInt("status"));

							// Albums are set only if the whole array parses.
							albumsActivities = new ArrayList<ActivityAlbumInfo>();
							try {
								alubms = jsvalue.getJSONArray("albums");
								for (int p = 0; p < alubms.length(); p++) {
									albuminfo = new ActivityAlbumInfo();
									albuminfo.setAlbum(alubms.getJSONObject(p).getString("album"));
									albuminfo.setId(alubms.getJSONObject(p).getLong("id"));
									albumsActivities.add(albuminfo);
								}
								detailActivity.setAlbums(albumsActivities);
							} catch (Exception ee) {

							}

							detailPeople = new AttendeeDetail();

							try {
								JSONObject ownner = jsvalue.getJSONObject("owner");
								try {
									detailPeople.setAvatar(ownner.getString("avatar"));
								} catch (Exception ee) {
									detailPeople.setAvatar("");
								}
								detailPeople.setId(ownner.getLong("id"));
								detailPeople.setNickname(ownner.getString("nickname"));
								detailPeople.setUsername(ownner.getString("username"));
								detailPeople.setSex(ownner.getInt("sex"));

							} catch (Exception e) {
								e.printStackTrace();
							}

							detailActivity.setOwnner(detailPeople);

							activitiersjsonarray = jsvalue.getJSONArray("activitiers");

							// Each attendee item is first cast to JSONObject. A failed cast lands
							// in the catch, which reads the same item as a group array and adds it
							// as one nested list.
							for (int j = 0; j < activitiersjsonarray.length(); j++) {
								try {

									JSONObject friend = (JSONObject) activitiersjsonarray.get(j);

									detailPeople = new AttendeeDetail();
									try {
										detailPeople.setAvatar(friend.getString("avatar"));
									} catch (Exception ee) {
										detailPeople.setAvatar("");
									}
									detailPeople.setId(friend.getLong("id"));
									detailPeople.setUser_liked(friend.getBoolean("user_liked"));
									detailPeople.setUser_attended(friend.getBoolean("user_attended"));
									detailPeople.setUsername(friend.getString("username"));
									detailPeople.setNickname(friend.getString("nickname"));
									detailPeople.setSex(friend.getInt("sex"));
									detailActivity.getActivitiers().add(detailPeople);

								} catch (Exception e) {
									group = (JSONArray) activitiersjsonarray.get(j);

									activitiers = new ArrayList<AttendeeDetail>();

									for (int k = 0; k < group.length(); k++) {

										detailPeople = new AttendeeDetail();
										try {
											detailPeople.setAvatar(group.getJSONObject(k).getString("avatar"));
										} catch (Exception ee) {
											detailPeople.setAvatar("");
										}
										detailPeople.setId(group.getJSONObject(k).getLong("id"));
										detailPeople.setUser_liked(group.getJSONObject(k).getBoolean("user_liked"));
										detailPeople.setUser_attended(group.getJSONObject(k).getBoolean("user_attended"));
										detailPeople.setUsername(group.getJSONObject(k).getString("username"));
										detailPeople.setNickname(group.getJSONObject(k).getString("nickname"));
										detailPeople.setSex(group.getJSONObject(k).getInt("sex"));

										activitiers.add(detailPeople);
									}
									detailActivity.getActivitiers().add(activitiers);
								}
							}

							myactivities.add(detailActivity);
						}
						// A user-started load replaces the list; otherwise the page is appended.
						if (isMyReshFromUser) {
							my_activity_data.clear();
						}
						my_activity_data.addAll(myactivities);
						
						myActivityAdapter.notifyDataSetChanged();

						my_more_progress.setVisibility(View.GONE);
						if (isMyReshFromUser)
							my_activity_list.onRefreshComplete();

						// Same rule as the city list: the offset grows by the rows received, and
						// fewer than 10 rows sets the full state.
						myStart = myStart + myactivities.size();
						if (myactivities.size() < 10) {
							my_activity_list.setTag(LISTVIEW_DATA_FULL);
							my_more_text.setText("已加载全部内容");
						} else {
							my_activity_list.setTag(LISTVIEW_DATA_MORE);
						}

						isMyReshFromUser = false;
					} catch (Exception e) {
						full();
					}
					closeProgressDialog();
				}

				// Marks the user list as complete after a failed load and ends a pending user
				// refresh.
				private void full() {
					my_activity_list.setTag(LISTVIEW_DATA_FULL);
					my_more_text.setText("已加载全部内容");
					my_more_progress.setVisibility(View.GONE);

					if (isMyReshFromUser)
						my_activity_list.onRefreshComplete();
					isMyReshFromUser = false;

				}
			});
		}
	}

	/**
	 * Fetches the city list through ticketAPI and uses it to resolve locityId from the current
	 * city name.
	 */
	class SearchCityRequest extends AsyncTask<String, String, String> {

		/**
		 * 子线程
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// An exception leaves the result null, and parsing then fails harmlessly in
				// onPostExecute.
				result = ticketAPI.getCities();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * UI线程
		 */
		@Override
		protected void onPostExecute(final String s) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String result = s;
						Gson gson = new Gson();
						// Gson maps the JSON onto CityDetailResult. A null string gives a null
						// result, and the NullPointerException that follows is caught below.
						CityDetailResult cityDetailResult = gson.fromJson(
								result, CityDetailResult.class);

						if (movieCityList != null) {
							
							// The old entries are cleared before the new ones are read, so a
							// failure after this point leaves the list empty.
							movieCityList.clear();

							MovieCity[] movieCities = cityDetailResult
									.getCities();

							for (int i = 0; i < movieCities.length; i++) {
								movieCityList.add(movieCities[i]);

								// A substring match is used, and every match overwrites locityId,
								// so the last matching city in the list wins. Example: if two city
								// names both contain locity, the later one's id is kept.
								if (movieCityList.get(i).getCityName()
										.contains(locity)) {
									locityId = movieCityList.get(i).getCityId();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
