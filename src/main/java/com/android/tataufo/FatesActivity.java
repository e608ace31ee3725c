/*
 * Shows the signed-in user's daily matches, a banner carousel of notices, six weekly topic tiles
 * and a countdown to 22:00, all on one elastic pull-to-refresh screen. refresh posts the user id
 * and key to the server; on status 100 it saves the raw reply to yuanfen.data, then fills the
 * match pages through setTodayValues, the carousel through setViewPagerItems and the tiles through
 * the chained loadPictures. If the request fails or holds no match, the screen is rebuilt from
 * that saved file and an error banner is shown. While resumed, TimerThread ticks the shared dif_*
 * countdown fields every second and ScrollTask advances the carousel every five seconds; both
 * reach the main thread through handler, and onPause stops both.
 */
package com.android.tataufo;

import com.android.telvara.NoticeActivity;
import com.android.telvara.DiscussionDetailActivity;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.custominterface.OnNoticeChangedListener;
import com.android.telvara.model.Discussion1;
import com.android.tataufo.model.MatchInfo;
import com.android.tataufo.model.Notice;
import com.android.tataufo.model.NotificationInfo;
import com.android.tataufo.model.Replymessage;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.RequestCallBack;
import com.android.tataufo.model.ResponseInfo;
import com.android.telvara.model.ScrollInfo;
import com.android.telvara.model.Today_Yuanfen;
import com.android.telvara.model.Yuanfen_Week;
import com.android.tataufo.parser.Today_Yuanfen_Paser;
import com.android.telvara.service.NotificationCenterService;
import com.android.tataufo.util.AppManager;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallback;
import com.android.tataufo.util.HttpRequestUtil;
import com.android.tataufo.util.Util;
import com.android.tataufo.util.llLog;
import com.android.tataufo.widget.ImageScrollView;
import com.android.tataufo.widget.MyElasticScrollView;
import com.android.tataufo.widget.MyElasticScrollView.OnRefreshListener;
import com.android.tataufo.widget.adapters.ViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FatesActivity extends BaseActivity implements OnNoticeChangedListener {
	/**
	 * Carousel page index, written when the carousel is rebuilt and by MyPageChangeListener only
	 * for selections that settle without a drag; it is static, so every instance shares it.
	 */
	static int currentPosition = 0;
	private ImageView notice_message;
	private View firstMatchPage, secondMatchPage;
	private ViewPager fate_infos_pagers;
	// 个人信息模块
	private ImageView fate_photo;
	ImageView fate_photo2;
	private TextView ni_name, ni_name2;
	private TextView constellation, constellation2;
	private TextView school, school2;
	private TextView major, major2;
	ProgressBar time_progress, time_progress2;
	TextView time_left, time_left2;
	ViewPager viewPager;
	Button reRegister;

	private ArrayList<View> listViews; // 存放view的集合
	private MyViewPagerAdapter pagerAdapter;
	private ScheduledExecutorService scheduledExecutorService;
	// 周缘分模块
	ImageView[] imgViews;
	/**
	 * Six weekly title views; title i goes with imgViews[i + 1], because imgViews[0] holds the
	 * first match photo.
	 */
	TextView[] week_yuanfen_names;
	// 错误信息的页面
	LinearLayout errorbanner, unloadButtons, yuanfengpart;
	TextView erortitle, erorcontent;
	RelativeLayout unloadSwicher;
	Today_Yuanfen today_Yuanfen;
	AsyncBitmapLoader asyncBitmapLoader;
	// 指导页面
	private ViewPager mViewPager;
	ImageView guide_left_image, guide_right_image, guide_center_image;

	private Button onloadbtn, onregist;
	LayoutInflater mInflater;
	ArrayList<View> mPageViews;

	/**
	 * Time left until 22:00. getDifferences and TimerThread write these fields on another thread,
	 * and handler reads them on the main thread without locking.
	 */
	int dif_hour, dif_minute, dif_seconds;
	/**
	 * Keeps TimerThread looping; onResume sets it and onPause clears it, and the thread exits
	 * after its current one-second sleep.
	 */
	boolean timerFlag;
	/**
	 * Message codes that getThreadById's worker sends to handler; handler also treats what == 0 as
	 * a countdown tick.
	 */
	public static final int DISCUSSIONLOADSUCCESS = 275, DISCUSSIONLOADFAIL = 276;
	String url;
	ImageView notice_indicator;



	/**
	 * Builds the screen: inflates the content into the elastic scroll view, finds all views, and
	 * wires the match pager, the refresh gesture, the offline buttons and the three-page guide. It
	 * must run before addListeners and refresh, which use the fields it sets.
	 */
	private void addScroll() {

		elasticScrollView = (MyElasticScrollView) findViewById(R.id.overScrollView);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.fates_content, null);
		elasticScrollView.addChild(child, 1);

		viewPager = (ViewPager) findViewById(R.id.notice_pager);
		fate_infos_pagers = (ViewPager) findViewById(R.id.fate_info_pager);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		firstMatchPage = li.inflate(R.layout.activity_fates_first, null);
		// The second match page is inflated from the same layout but stays out of listViews until
		// setTodayValues sees at least two matches.
		secondMatchPage = li.inflate(R.layout.activity_fates_first, null);
		listViews = new ArrayList<View>();
		listViews.add(firstMatchPage);

		reRegister = (Button) findViewById(R.id.reregister);
		reRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FatesActivity.this, UserRegisterActivity.class);
				startActivity(intent);
				FatesActivity.this.finish();
			}
		});
		pagerAdapter = new MyViewPagerAdapter(listViews);
		fate_infos_pagers.setAdapter(pagerAdapter);
		week_yuanfen_names = new TextView[6];
		week_yuanfen_names[0] = (TextView) findViewById(R.id.Wpf_name0);
		week_yuanfen_names[1] = (TextView) findViewById(R.id.Wpf_name1);
		week_yuanfen_names[2] = (TextView) findViewById(R.id.Wpf_name2);
		week_yuanfen_names[3] = (TextView) findViewById(R.id.Wpf_name3);
		week_yuanfen_names[4] = (TextView) findViewById(R.id.Wpf_name4);
		week_yuanfen_names[5] = (TextView) findViewById(R.id.Wpf_name5);
		imgViews = new ImageView[7];
		imgViews[0] = (ImageView) firstMatchPage.findViewById(R.id.fate_photo);
		imgViews[1] = (ImageView) findViewById(R.id.wpf_icon0);
		imgViews[2] = (ImageView) findViewById(R.id.wpf_icon1);
		imgViews[3] = (ImageView) findViewById(R.id.wpf_icon2);
		imgViews[4] = (ImageView) findViewById(R.id.wpf_icon3);
		imgViews[5] = (ImageView) findViewById(R.id.wpf_icon4);
		imgViews[6] = (ImageView) findViewById(R.id.wpf_icon5);

		fate_photo = (ImageView) firstMatchPage.findViewById(R.id.fate_photo);
		ni_name = (TextView) firstMatchPage.findViewById(R.id.Ni_name);
		constellation = (TextView) firstMatchPage.findViewById(R.id.constellation);
		school = (TextView) firstMatchPage.findViewById(R.id.school);
		major = (TextView) firstMatchPage.findViewById(R.id.major);
		time_progress = (ProgressBar) firstMatchPage.findViewById(R.id.time_progress);
		time_left = (TextView) firstMatchPage.findViewById(R.id.time_left);
		fate_photo2 = (ImageView) secondMatchPage.findViewById(R.id.fate_photo);
		ni_name2 = (TextView) secondMatchPage.findViewById(R.id.Ni_name);
		constellation2 = (TextView) secondMatchPage.findViewById(R.id.constellation);
		school2 = (TextView) secondMatchPage.findViewById(R.id.school);
		major2 = (TextView) secondMatchPage.findViewById(R.id.major);
		time_progress2 = (ProgressBar) secondMatchPage.findViewById(R.id.time_progress);
		time_left2 = (TextView) secondMatchPage.findViewById(R.id.time_left);

		left_radio = (ImageView) child.findViewById(R.id.left_radio);
		left_radio.setVisibility(View.GONE);
		right_radio = (ImageView) child.findViewById(R.id.right_radio);
		right_radio.setVisibility(View.GONE);
		// Sizes the match pager from the screen width on every pre-draw, so the pager gets its
		// size only after the screen's views are inflated.
		child.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				ViewGroup.LayoutParams lp = fate_infos_pagers.getLayoutParams();
				// Example: a 720 px wide screen at density 2 with a 50 px status bar gives width
				// 720 - 120 = 600 and height 720 - (130 + 50) = 540.
				int width = screenWidth - (int) (60 * Util.screenDense);
				int height = screenWidth - (int) (65 * Util.screenDense + Util.getStatusBarHeight());
				// set only on a change: setLayoutParams asks for another layout pass, and so another pre-draw
				if (lp.width != width || lp.height != height) {
					lp.width = width;
					lp.height = height;
					fate_infos_pagers.setLayoutParams(lp);
				}
				// Returning true lets the current frame draw; the new size applies on the next
				// layout pass.
				return true;
			}
		});

		// 刷新监听
		elasticScrollView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh("正在刷新...");
			}
		});
		// The side arrows show only while a page other than the first is selected.
		fate_infos_pagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (position == 0) {
					left_radio.setVisibility(View.GONE);
					right_radio.setVisibility(View.GONE);
				} else {
					left_radio.setVisibility(View.VISIBLE);
					right_radio.setVisibility(View.VISIBLE);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 断网时的动作
		notice_message = (ImageView) findViewById(R.id.notice_message);
		errorbanner = (LinearLayout) findViewById(R.id.error_banner);

		unloadSwicher = (RelativeLayout) findViewById(R.id.unloadSwicher);
		unloadButtons = (LinearLayout) findViewById(R.id.unloadButtons);
		yuanfengpart = (LinearLayout) findViewById(R.id.yuanfenpart);
		erortitle = (TextView) findViewById(R.id.erortitle);
		erorcontent = (TextView) findViewById(R.id.erorcontent);
		guide_left_image = (ImageView) findViewById(R.id.guide_left_image);
		guide_center_image = (ImageView) findViewById(R.id.guide_center_image);
		guide_right_image = (ImageView) findViewById(R.id.guide_right_image);

		onloadbtn = (Button) findViewById(R.id.onloadbtn);
		// Hides only the offline button row; no data is loaded here.
		onloadbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 显示启动提示
				unloadButtons.setVisibility(View.GONE);
			}
		});
		onregist = (Button) findViewById(R.id.onregistbtn);
		onregist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FatesActivity.this, UserRegisterActivity.class);
				startActivity(intent);
				FatesActivity.this.finish();
			}
		});
		// Three fixed guide pages, served by GuideAdapter in list order.
		mInflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		mPageViews.add(mInflater.inflate(R.layout.guide_view_first, null));
		mPageViews.add(mInflater.inflate(R.layout.guide_view_second, null));
		mPageViews.add(mInflater.inflate(R.layout.guide_view_third, null));

		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mViewPager.setAdapter(new GuideAdapter());
		// Exactly one of the three guide images is visible at a time, matching the selected page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (position == 0) {
					guide_left_image.setVisibility(View.VISIBLE);
					guide_center_image.setVisibility(View.GONE);
					guide_right_image.setVisibility(View.GONE);
				} else if (position == 1) {
					guide_left_image.setVisibility(View.GONE);
					guide_center_image.setVisibility(View.VISIBLE);
					guide_right_image.setVisibility(View.GONE);
				} else if (position == 2) {
					guide_left_image.setVisibility(View.GONE);
					guide_center_image.setVisibility(View.GONE);
					guide_right_image.setVisibility(View.VISIBLE);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Returns a new diameter × diameter bitmap holding the top-left part of the source, scaled and
	 * clipped to a circle. The source is copied first, so the caller's bitmap is not changed.
	 */
	public static Bitmap getCroppedBitmap(Bitmap srcBitmap, int diameter) {
		// 将位图转换为可变位图
		Bitmap sourceBitmap = srcBitmap.copy(Config.ARGB_8888, true);
		// 按短边将源位图缩放到直径大小
		if (sourceBitmap.getWidth() != diameter || sourceBitmap.getHeight() != diameter) {
			float smallest = (float) Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
			float factor = smallest / diameter;
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmap.getWidth() / factor),
					(int) (sourceBitmap.getHeight() / factor), false);
		}

		Bitmap output = Bitmap.createBitmap(diameter, diameter, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rectIn = new Rect(0, 0, diameter, diameter);
		Rect rectOut = new Rect(0, 0, diameter, diameter);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);

		// 先画圆形区域
		paint.setColor(Color.parseColor("#BAB399"));
		// The circle's centre sits 0.7 px past the middle and its radius is 0.1 px over half, so
		// the edge pixels are covered; diameter / 2 is integer division.
		canvas.drawCircle(diameter / 2 + 0.7f, diameter / 2 + 0.7f, diameter / 2 + 0.1f, paint);

		// SRC_IN：只保留圆形区域内的图片
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

		// With SRC_IN, only the pixels where the circle was drawn keep the image, so everything
		// outside the circle stays transparent. Only the top-left diameter × diameter square of
		// the scaled image is used.
		canvas.drawBitmap(sourceBitmap, rectIn, rectOut, paint);

		return output;
	}

	/**
	 * Sets dif_hour, dif_minute and dif_seconds to the time left until 22:00 today, or tomorrow if
	 * 22:00 has passed. Example: at 20:30:15 it gives 1, 29 and 45; at 23:10:00 it gives 21 - 23 =
	 * -2 + 24 = 22 hours and 49 minutes, then a seconds carry makes 22:50:00.
	 */
	final void getDifferences() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY), minute = c.get(Calendar.MINUTE), seconds = c.get(Calendar.SECOND);
		dif_hour = 21 - hour;
		dif_minute = 59 - minute;
		dif_seconds = 60 - seconds;
		if (dif_hour < 0)
			dif_hour += 24;
		// A second value of 0 gives 60 - 0 = 60; the carry turns it into a full extra minute, and
		// the next check does the same for minutes.
		if (dif_seconds == 60) {
			dif_minute++;
			dif_seconds = 0;
		}
		if (dif_minute == 60) {
			dif_hour++;
			dif_minute = 0;
		}
	}

	/**
	 * Runs on the main thread. It opens the loaded discussion, falls back to the forum list when
	 * loading fails, or refreshes the countdown text and bars for message 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DISCUSSIONLOADSUCCESS) {
				Discussion1 discussion = (Discussion1) msg.obj;
				Intent intent = new Intent(FatesActivity.this, DiscussionDetailActivity.class);
				intent.putExtra("key_discussion", discussion);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (msg.what == DISCUSSIONLOADFAIL) {
				Intent intent = new Intent(FatesActivity.this, BbsMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (msg.what == 0) {
				time_left.setText(Util.numFormat(dif_hour) + ":" + Util.numFormat(dif_minute) + " left");
				time_left2.setText(Util.numFormat(dif_hour) + ":" + Util.numFormat(dif_minute) + " left");
				// Progress is the part of the 24 h cycle already used. Example: 1 h 29 min left
				// gives (1 + 29/60) / 24 ≈ 0.062, so 100 × 0.938 = 93.
				int value = (int) (100 * (1 - (dif_hour + dif_minute / 60.0) / 24.0));
				time_progress.setProgress(value);
				time_progress2.setProgress(value);
				// After zero the countdown wraps to 23:59:59, so this reload fires about two
				// seconds after 22:00, with an empty string so routeToRegisting can run.
				if (dif_hour == 23 && dif_minute == 59 && dif_seconds == 58) {
					refresh("");
				}
			}
		}
	};

	/**
	 * Index into urls of the next weekly image to load; refresh sets it to 0 before starting
	 * loadPictures.
	 */
	int bmp_flag = 0;
	/**
	 * Set once the first weekly image has sized its view; later images keep the size they already
	 * have.
	 */
	boolean hasMeasured;

	/**
	 * Fetches one forum thread by id on a new thread and posts DISCUSSIONLOADSUCCESS with the
	 * parsed Discussion1, or DISCUSSIONLOADFAIL if fetching or the top-level JSON parse throws.
	 */
	final void getThreadById(String id) {
		url = "http://py.datingapp.example/forum/thread/" + id + "/";
		// The worker reads the url field when it runs, not the value set when it was started.
		new Thread() {
			public void run() {
				// 请求数据
				String stringData = HttpRequestUtil.stringDataFromUrl(url);

				try {// 解析数据
					JSONObject jsonObject = new JSONObject(stringData);
					Discussion1 discussion1 = DiscussionAnalyse(jsonObject);

					Message msg = new Message();
					msg.what = DISCUSSIONLOADSUCCESS;
					msg.obj = discussion1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DISCUSSIONLOADFAIL;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

			/**
			 * 解析出帖子信息
			 */
			private Discussion1 DiscussionAnalyse(JSONObject jsonObject) {
				// Every reply field is read under "result"; a JSONException from any of them
				// returns the object with success false. That object is still sent as
				// DISCUSSIONLOADSUCCESS by run.
				Discussion1 discussion = new Discussion1();
				discussion.setSuccess(true);

				try {
					discussion.setAuthor(jsonObject.getJSONObject("result").getString("user_avatar"));
					discussion.setAvatar_url(jsonObject.getJSONObject("result").getString("user_avatar_url"));
					discussion.setCategory(jsonObject.getJSONObject("result").getString("Category"));
					discussion.setContent(jsonObject.getJSONObject("result").getString("Content"));
					discussion.setLast_replied_time(jsonObject.getJSONObject("result").getLong("last_replied_time"));
					discussion.setReplies(jsonObject.getJSONObject("result").getLong("replies"));
					discussion.setSubject(jsonObject.getJSONObject("result").getString("Subject"));
					discussion.setThreadId(jsonObject.getJSONObject("result").getLong("ThreadId"));
					discussion.setTime(jsonObject.getJSONObject("result").getLong("time"));
					discussion.setTitle(jsonObject.getJSONObject("result").getString("title"));
					discussion.setUserId(jsonObject.getJSONObject("result").getLong("user_id"));
					discussion.setUsername(jsonObject.getJSONObject("result").getString("username"));
					discussion.setPv(jsonObject.getJSONObject("result").getString("pv"));

					// 回帖
					JSONObject replysobject = jsonObject.getJSONObject("result").getJSONObject("replys");
					JSONArray replyarray = replysobject.getJSONArray("messages");
					int l = replyarray.length();
					// The array is sized to the server's message count, and each slot is filled in
					// order.
					Replymessage md[] = new Replymessage[l];
					int i = 0;
					for (i = 0; i < replyarray.length(); i++) {
						JSONObject messageobject = replyarray.getJSONObject(i);
						Replymessage md1 = new Replymessage();
						try {
							md1.setName(messageobject.getString("authorname"));
						} catch (Exception e) {
							// A reply with no authorname still loads, named "1"; a missing field
							// of any other kind ends the whole parse.
							md1.setName("1");// 没有名字就置为1
						}
						md1.setAuthorid(messageobject.getLong("authorid"));
						md1.setDateline(messageobject.getLong("dateline"));
						md1.setMessage(messageobject.getString("message"));
						md1.setPid(messageobject.getLong("pid"));
						md1.setAvatar(messageobject.getString("avatar"));
						md1.setQuote(messageobject.getString("quote"));
						md1.setTouserid(messageobject.getLong("touserid"));
						md1.setTousername(messageobject.getString("tousername"));
						md[i] = md1;
					}
					discussion.setArray(md);
				} catch (JSONException e) {
					discussion.setSuccess(false);
				}
				return discussion;
			}
		}.start();
	}

	// 依次加载周缘分模块的图片
	final void loadPictures() {
		// Loads weekly images one at a time: each callback increments bmp_flag and calls this
		// method again, until the six tiles or the list of URLs run out. Example: 3 URLs fill
		// imgViews[1] to [3], then stop when bmp_flag reaches 3.
		if (bmp_flag < urls.size() && bmp_flag < 6) {
			asyncBitmapLoader.loadBitmap(imgViews[bmp_flag + 1], urls.get(bmp_flag), new ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap, ImageView imageView_temp, String imageUrl) {
					if (!hasMeasured) {
						Display display = getWindowManager().getDefaultDisplay();
						int screenWidth = display.getWidth();
						int marginWidth = (int) (20 * Util.screenDense);
						int paddingWidth = (int) (10 * Util.screenDense);
						// Square side for a tile, about a third of the free width. Example: 720 px
						// at density 2 gives (720 - 40 - 40) / 3.2 = 200.
						int wh = (int) ((screenWidth - marginWidth - paddingWidth * 2) / 3.2);
						ViewGroup.LayoutParams lp = imageView_temp.getLayoutParams();
						lp.width = wh;
						lp.height = wh;
						imageView_temp.setLayoutParams(lp);
						hasMeasured = true;
					}
					try {
						imageView_temp.setImageBitmap(getCroppedBitmap(imageBitmap, imageBitmap.getWidth()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The counter advances even when cropping fails, so one bad image does not
					// stop the chain.
					bmp_flag++;
					loadPictures();
				}
			});
		}
	}

	/**
	 * Returns the contents of yuanfen.data, the last status-100 reply saved by saveJsonObj, or ""
	 * if the file is missing or can't be read.
	 */
	final String readFile() {
		String res = "";
		try {
			FileInputStream fin = openFileInput("yuanfen.data");

			InputStreamReader isr = new InputStreamReader(fin, "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			String data = null;
			while ((data = br.readLine()) != null) {
				// Lines are joined without line breaks, which is harmless for the JSON the file
				// holds.
				res += data;
			}
			isr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Requests today's data with the id and key stored in "userinfo" and rebuilds the screen from
	 * the reply or, if that fails, from the saved file. The string is passed to getDataFromServer;
	 * an empty string also lets routeToRegisting run after loading.
	 */
	final void refresh(final String string) {
		Today_Yuanfen_Paser today_Yuanfen_Paser = new Today_Yuanfen_Paser();
		SharedPreferences getPreference = getSharedPreferences("userinfo", MODE_PRIVATE);
		// With no saved session the request goes out with id -100 and an empty key.
		user_id = getPreference.getLong("userid", -100);
		user_key = getPreference.getString("userkey", "");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", String.valueOf(user_id));
		paramsMap.put("key", user_key);

		Request<Today_Yuanfen> request = new Request<Today_Yuanfen>(
				"https://www.datingapp.example/index.php/mobile/data/today/", paramsMap, today_Yuanfen_Paser);
		getDataFromServer(request, new RequestCallBack<Today_Yuanfen>() {

			// Shows the error banner and then either opens MyFocusActivity when the
			// "ismyfocusshow" preference is set, or redraws from the saved reply.
			public void onFailure(String s) {
				Toast.makeText(FatesActivity.this, s + "", Toast.LENGTH_SHORT).show();
				errorbanner.setVisibility(View.VISIBLE);
				unloadSwicher.setVisibility(View.VISIBLE);
				elasticScrollView.finishRefresh();
				erortitle.setText(getResources().getString(R.string.internet_error));
				erorcontent.setText(getResources().getString(R.string.network_lost_broken));
				SharedPreferences getPreference = getSharedPreferences("userinfo", MODE_PRIVATE);
				boolean ismyfocusshow = getPreference.getBoolean("ismyfocusshow", false);
				if (ismyfocusshow) {
					Intent intent = new Intent(FatesActivity.this, MyFocusActivity.class);
					startActivity(intent);
				} else {
					// With no saved reply, the load and register buttons appear only while the
					// weekly part is hidden.
					String res = readFile();
					if (res.equals("")) {
						if (!yuanfengpart.isShown())
							unloadButtons.setVisibility(View.VISIBLE);
					} else {
						JSONObject jsonObject;
						try {
							errorbanner.setVisibility(View.VISIBLE);
							unloadSwicher.setVisibility(View.VISIBLE);
							jsonObject = new JSONObject(res);
							Today_Yuanfen_Paser today_Yuanfen_Paser = new Today_Yuanfen_Paser();
							Today_Yuanfen today_Yuanfen = today_Yuanfen_Paser.parse(res);
							if (today_Yuanfen != null && today_Yuanfen.getMatchinfo() != null && today_Yuanfen.getMatchinfo().length > 0) {
								setTodayValues(today_Yuanfen);
							}
							// A saved reply with status 0 or 201 still sends the user to sign in.
							switch (jsonObject.getInt("status")) {
							case 0:
							case 201:
								routeTologin("yuanfen");
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

			// Status 0 or 201 sends the user to sign in; status 100 rebuilds the screen. Any other
			// status only ends the refresh gesture in finally.
			public void onSuccess(ResponseInfo<Today_Yuanfen> responseInfo) {
				try {
					today_Yuanfen = responseInfo.result;
					if (responseInfo == null || today_Yuanfen == null) {
						return;
					}
					int status = today_Yuanfen.getStatus();
					switch (status) {
					case 0:
					case 201:
						elasticScrollView.finishRefresh();
						routeTologin("yuanfen");
						break;
					case 100:
						errorbanner.setVisibility(View.GONE);
						unloadButtons.setVisibility(View.GONE);
						unloadSwicher.setVisibility(View.GONE);
						yuanfengpart.setVisibility(View.VISIBLE);
						// Saved before the views are filled, so even a reply that later throws
						// here is still what onFailure falls back to.
						saveJsonObj(responseInfo.rawResult);
						// Read before the forum-id shift below, so the URL loop collects from the
						// unshifted array.
						Today_Yuanfen[] todays = today_Yuanfen.getToday();

						int i = 0;
						if (today_Yuanfen.getMatchinfo() != null && today_Yuanfen.getMatchinfo().length > 0) {
							try {
								// 设置的时头像和和个人信息---------------------------------
								setTodayValues(today_Yuanfen);
								// 准备好需要用到的数据
								if (today_Yuanfen.getMatchinfo()[0].getAvatarurl() != null) {

									// This local loader is created without the cache folder path
									// that initComponents gives the shared one.
									AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
									String firstPath = String.valueOf("http://img.datingapp.example/"
											+ today_Yuanfen.getMatchinfo()[0].getAvatarurl());

									asyncBitmapLoader.loadBitmap(fate_photo, firstPath, new ImageCallback() {
										public void imageLoaded(Bitmap imageBitmap, ImageView myImageView, String imageUrl) {
											llLog.d("FatesActivity","imageBitmap.getWidth():" + imageBitmap.getWidth());
											Bitmap cropedBitmap = getCroppedBitmap(imageBitmap, imageBitmap.getWidth());
											myImageView.setImageBitmap(cropedBitmap);
											myImageView.setScaleType(ScaleType.FIT_XY);
										}
									});
									// secondPath was just set by setTodayValues; that call has to
									// come first, and it leaves secondPath unchanged when there is
									// only one match.
									asyncBitmapLoader.loadBitmap(fate_photo2, secondPath, new ImageCallback() {
										public void imageLoaded(Bitmap imageBitmap, ImageView myImageView, String imageUrl) {
											llLog.d("FatesActivity","imageBitmap.getWidth():" + imageBitmap.getWidth());
											Bitmap cropedBitmap = getCroppedBitmap(imageBitmap, imageBitmap.getWidth());
											myImageView.setImageBitmap(cropedBitmap);
											myImageView.setScaleType(ScaleType.FIT_XY);
										}
									});
								} else
									llLog.d("FatesActivity","Avatar URL is null");

								// 10以后的新手帖子----------------------------------------------
								if (today_Yuanfen.getToday()[0].getForumId() > 10) { // 要新增分类
									// When the first entry's forum id is above 10, the array grows
									// by one, entry 0 moves to slot 1 (replacing what was there),
									// and slot 0 becomes null.
									Today_Yuanfen maxToday = new Today_Yuanfen();
									today_Yuanfen.setToday(Arrays.copyOf(today_Yuanfen.getToday(),
											today_Yuanfen.getToday().length + 1));
									maxToday = today_Yuanfen.getToday()[0];
									today_Yuanfen.getToday()[1] = maxToday;
									today_Yuanfen.getToday()[0] = null;
								}

								// 周缘分模块----------------------------------------------------
								if (today_Yuanfen.getToday() != null && today_Yuanfen.getToday().length >= 1) {
									for (i = 0; i < today_Yuanfen.getToday().length; i++) {
										week_yuanfen_names[i].setText(today_Yuanfen.getToday()[i].getTitle() + "");
									}
								}
								// Fresh list each refresh, so the tiles match only this reply.
								urls = new ArrayList<String>();
								imgViews[0].setVisibility(View.GONE);
								//今日缘分后初始化

								llLog.d("FatesActivity","before open nearbymode,resize imgviews");
								// Resets tiles 1 to 6 to the placeholder and hides them before
								// loading.
								int j = 1;
								for (; j < imgViews.length; j++) {
									imgViews[j].setImageBitmap(BitmapFactory.decodeResource(getResources(),
											R.drawable.ic_broadcast));
									imgViews[j].setImageResource(R.drawable.ic_broadcast);
									imgViews[j].setScaleType(ImageView.ScaleType.FIT_XY);
									imgViews[j].setVisibility(View.GONE);
								}
								// 收集图片地址和标题
								if (todays != null && todays.length >= 1 && todays[0] != null) {
									if (todays != null && todays.length >= 1) {
										// Null entries are skipped, so URL positions can drift
										// from title positions when the array holds a gap.
										for (i = 0; i < todays.length; i++) {
											if (todays[i] != null) {
												urls.add("http://img.datingapp.example/"
														+ todays[i].getAdimageurl().replaceAll(" ", ""));
												week_yuanfen_names[i].setText(Html.fromHtml(todays[i].getTitle() + ""));
											}
										}
									}
								}
								// Restarts the chained loading from the first URL.
								bmp_flag = 0;
								loadPictures();
								// Clears the titles of unused slots. Example: 4 URLs blank titles
								// 4 and 5 and hide imgViews[5] and [6].
								for (i = urls.size(); i < 6; i++) {
									week_yuanfen_names[i].setText("");
									imgViews[i + 1].setVisibility(View.GONE);
								}
								// 设置模块内容
								for (i = urls.size(); i < 6; i++)
									week_yuanfen_names[i].setText("");

								elasticScrollView.finishRefresh();
								// The registering count is shown only for refreshes started with
								// an empty string, as from onResume or the countdown wrap.
								if (today_Yuanfen.getRegistinguserCount() > 0 && "".equals(string))
									routeToRegisting(today_Yuanfen.getRegistinguserCount());
								else if ("正在更新...".equals(string)) {
									Toast.makeText(FatesActivity.this, "更新成功！", Toast.LENGTH_SHORT).show();
								}

								notice_indicator.setVisibility(View.GONE);

							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						} else {
							// A status-100 reply with no match is treated like an outage: the
							// saved reply fills the pages and the error banner shows.
							String res = readFile();
							Today_Yuanfen_Paser today_Yuanfen_Paser = new Today_Yuanfen_Paser();
							Today_Yuanfen today_Yuanfen = today_Yuanfen_Paser.parse(res);
							if (today_Yuanfen != null && today_Yuanfen.getMatchinfo() != null && today_Yuanfen.getMatchinfo().length > 0) {
								setTodayValues(today_Yuanfen);
							}
							errorbanner.setVisibility(View.VISIBLE);
							unloadSwicher.setVisibility(View.VISIBLE);
							erortitle.setText(getResources().getString(R.string.internet_error));
							erorcontent.setText(getResources().getString(R.string.network_lost_broken));
							yuanfengpart.setVisibility(View.GONE);
							if (!yuanfengpart.isShown()) {
								unloadButtons.setVisibility(View.VISIBLE);
							}

							elasticScrollView.finishRefresh();
							if (today_Yuanfen.getRegistinguserCount() > 0 && "".equals(string))
								routeToRegisting(today_Yuanfen.getRegistinguserCount());
							else if ("正在更新...".equals(string)) {
								Toast.makeText(FatesActivity.this, "更新成功！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Ends the pull-to-refresh gesture on every path, including returns and caught
					// exceptions.
					elasticScrollView.finishRefresh();
				}
			}
		}, string);
	}

	/**
	 * Overwrites yuanfen.data in private app storage with the raw reply; write errors are ignored,
	 * so the previous file may stay in place.
	 */
	final void saveJsonObj(final String jsonstr) {
		try {
			FileOutputStream fos = openFileOutput("yuanfen.data", MODE_PRIVATE);
			OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
			out.write(jsonstr);

			out.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	Yuanfen_Week.Week_Matched week_Matcheds[];

	// today_Yuanfen里有今日缘分的所有内容
	final void setTodayValues(Today_Yuanfen today_Yuanfen) {
		// Fills the first match page from match 0. Two or more matches add the second page, and
		// fewer remove it; both paths also set hasSecond.
		ni_name.setText(today_Yuanfen.getMatchinfo()[0].getUsername() + "");
		school.setText(today_Yuanfen.getMatchinfo()[0].getUniversity() + "");
		constellation.setText(today_Yuanfen.getMatchinfo()[0].getConstellation() + "");
		major.setText(today_Yuanfen.getMatchinfo()[0].getCategory() + "");
		if (today_Yuanfen.getMatchinfo().length >= 2) {
			right_radio.setVisibility(View.VISIBLE);
			left_radio.setVisibility(View.VISIBLE);
			// The adapter caches its page count in setListViews, so changing the shared list alone
			// would leave the pager on the old count; resetting the adapter rebuilds the pages.
			if (!listViews.contains(secondMatchPage)) {
				listViews.add(1, secondMatchPage);
				fate_infos_pagers.removeAllViews();
				pagerAdapter.setListViews(listViews);
				fate_infos_pagers.setAdapter(pagerAdapter);
				pagerAdapter.notifyDataSetChanged();

			}
			ni_name2.setText(today_Yuanfen.getMatchinfo()[1].getUsername() + "");
			school2.setText(today_Yuanfen.getMatchinfo()[1].getUniversity() + "");
			constellation2.setText(today_Yuanfen.getMatchinfo()[1].getConstellation() + "");
			major2.setText(today_Yuanfen.getMatchinfo()[1].getCategory() + "");
			// Read later by onSuccess to load the second avatar.
			secondPath = "http://img.datingapp.example/" + today_Yuanfen.getMatchinfo()[1].getAvatarurl();
			hasSecond = true;
		} else {
			if (listViews.contains(secondMatchPage)) {
				listViews.remove(secondMatchPage);
				fate_infos_pagers.removeAllViews();
				pagerAdapter.setListViews(listViews);
				fate_infos_pagers.setAdapter(pagerAdapter);
				pagerAdapter.notifyDataSetChanged();
			}
			hasSecond = false;
		}
		// 准备好需要用到的数据
		if (today_Yuanfen.getNoticelist() != null && today_Yuanfen.getNoticelist().length > 0) {
			// Without notices the carousel keeps its previous items.
			Notice[] notices = today_Yuanfen.getNoticelist();
			setViewPagerItems(notices);
		}
	}

	/**
	 * Builds the carousel from the notices, repeating the list until there are at least four
	 * items, then restarts it at page 0 and enables auto-scroll. Callers pass a non-empty array,
	 * without which the loop would never end.
	 */
	final void setViewPagerItems(Notice[] notices) {
		LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

		// 广告条图片及事件集合
		List<ScrollInfo> infos = new ArrayList<ScrollInfo>();
		// 设置广告条
		while (infos.size() <= 3) {
			// Example: 1 or 2 notices give 4 items, 3 notices give 6, and 4 or more give one pass.
			for (int i = 0; i < notices.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(wrap);
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_broadcast));
				imageView.setScaleType(ScaleType.FIT_XY);
                final String categoryName = notices[i].getCategoryName();
				final String webUrl = notices[i].getWebUrl();
				final String title = notices[i].getTitle();
                // 设置点击事件
                OnClickListener listener = new OnClickListener() {
					// NEWS notices open NotifyDetailActivity with the URL and title; LINK notices
					// open the URL in a browser; other categories, or a null URL, do nothing.
					public void onClick(View v) {
                        if (categoryName.equals(ImageScrollView.NEWS)) { // 新闻
							if (webUrl != null) {
								Intent subIntent = new Intent(FatesActivity.this, NotifyDetailActivity.class);
								subIntent.putExtra("key", webUrl); // 将要显示的内容的地址传递
								subIntent.putExtra("title", title);
								startActivity(subIntent);
							}
						} else if (categoryName.equals(ImageScrollView.LINK)) // 浏览器链接
                        {
							if (webUrl != null) {
								// 用默认浏览器打开
								Uri uri = Uri.parse(webUrl);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
						}

					}
				};
				// Each item gets its own ImageView that shows the placeholder until its own image
				// arrives.
				ScrollInfo info = new ScrollInfo(imageView, "", notices[i].getImageUrl(), listener);
				infos.add(info);
				// 在线更新图片
				asyncBitmapLoader.loadBitmap(imageView, "http://img.datingapp.example/" + info.getImgUrl(),
						new ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
								try {
									imageView.setImageBitmap(imageBitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			}
		}
		viewPager.setAdapter(new ViewPagerAdapter(infos));
		currentPosition = 0;
		viewPager.setCurrentItem(currentPosition);
		// A new listener and touch handler come with each rebuild; ScrollTask then waits for
		// isContinue, set just below.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setOnTouchListener(new MyTouchListener());
		// 通知线程，设置viewpager控件
		isContinue = true;
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	MyElasticScrollView elasticScrollView;
	ImageView left_radio, right_radio;
	public static final int FRIEND_REQUEST = 277;
	long user_id;
	String user_key;
	String secondPath;
	boolean hasSecond = false;
	boolean longout = false;
	List<String> urls;

	/**
	 * Serves the three fixed guide views; pages are added to and removed from the pager by
	 * position, with no saved state.
	 */
	private class GuideAdapter extends PagerAdapter {
		public int getCount() {
			return mPageViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mPageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mPageViews.get(arg1));
			return mPageViews.get(arg1);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	Handler mHandler;

	@Override
	public void OnNoticeChanged(NotificationInfo info) {
		// The count shown comes from the "notificationCount" preference, not from info; info only
		// has to be non-null.
		if (info == null)
			return;
		SharedPreferences getPreference = getSharedPreferences("userinfo", MODE_PRIVATE);
		int count = getPreference.getInt("notificationCount", 0);
		if (count > 0) {
			notice_indicator.setVisibility(View.VISIBLE);
		} else {
			notice_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadContentView() {
		// Shows the main layout and the unread dot from the saved notification count.
		setContentView(R.layout.activity_fates);
		notice_indicator = (ImageView)findViewById(R.id.id_notice_indicator);
		SharedPreferences getPreference = getSharedPreferences("userinfo", MODE_PRIVATE);
		int count = getPreference.getInt("notificationCount", 0);
		if (count > 0) {
			notice_indicator.setVisibility(View.VISIBLE);
		} else {
			notice_indicator.setVisibility(View.GONE);
		}

	}

	@Override
	public void initComponents() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(Environment.getExternalStorageDirectory());
		sBuilder.append(File.separator).append("datingapp").append(File.separator).append("history").append(File.separator);
		// Images loaded by the shared loader are cached under a folder on external storage.
		asyncBitmapLoader = new AsyncBitmapLoader(sBuilder.toString());
		// Finds all views, which addListeners and refresh depend on.
		addScroll();
	}

	@Override
	public void addListeners() {
		// Opening the notices screen also clears the unread count and hides the dot.
		notice_message.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				notice_indicator.setVisibility(View.GONE);
				// 清零未读通知计数
				SharedPreferences getPreference = getSharedPreferences("userinfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = getPreference.edit();
				editor.putInt("notificationCount", 0);
				editor.commit();
				Intent intent = new Intent(FatesActivity.this, NoticeActivity.class);
				startActivity(intent);
			}
		});

		// Does nothing until a reply has set today_Yuanfen. Otherwise it opens InformationActivity
		// for match 0 with the match ids and this user's session.
		fate_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (today_Yuanfen != null) {
					MatchInfo[] matchInfos = today_Yuanfen.getMatchinfo();
					long matchid = matchInfos[0].getMatchid();
					long pair_user_id = matchInfos[0].getUserid();
					int pair_user_sex = 1;
					try {
						// A getSex that throws falls back to 1.
						pair_user_sex = matchInfos[0].getSex();
					} catch (Exception e) {
						pair_user_sex = 1;
						e.printStackTrace();
					}
					Intent intent = new Intent(FatesActivity.this, InformationActivity.class);
					intent.putExtra("intent_matchid", matchid);
					intent.putExtra("intent_pairid", pair_user_id);
					intent.putExtra("intent_user_id", user_id);
					intent.putExtra("intent_user_key", user_key);
					intent.putExtra("intent_istoday",0);
					intent.putExtra("intent_user_sex",pair_user_sex);
					startActivity(intent);
					// 传递matchid和pair_user_id给InformationActivity
				} else
					return;
			}
		});
		// Same as the first photo but for match 1; any exception, such as no second match, is
		// swallowed.
		fate_photo2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (today_Yuanfen != null) {
						MatchInfo[] matchInfos = today_Yuanfen.getMatchinfo();
						long matchid = matchInfos[1].getMatchid();
						long pair_user_id = matchInfos[1].getUserid();
						int pair_user_sex = 1;
						try {
							pair_user_sex = matchInfos[0].getSex();
						} catch (Exception e) {
							pair_user_sex = 1;
							e.printStackTrace();
						}
						Intent intent = new Intent(FatesActivity.this, InformationActivity.class);
						intent.putExtra("intent_matchid", matchid);
						intent.putExtra("intent_pairid", pair_user_id);
						intent.putExtra("intent_user_id", user_id);
						intent.putExtra("intent_user_key", user_key);
						intent.putExtra("intent_istoday",0);
						intent.putExtra("intent_user_sex",pair_user_sex);
						startActivity(intent);
						// 传递matchid和pair_user_id给InformationActivity
					} else
						return;
				} catch (Exception e) {

				}
			}
		});

		// setParam stores each loop index in its own listener, so tile i opens today[i - 1].
		for (int i = 1; i < 7; i++){
			imgViews[i].setOnClickListener(new View.OnClickListener() {
				int index ;
				public View.OnClickListener setParam(int idx){
					this.index = idx;
					return this;
				}
				// Loads the tile's forum thread, which handler then opens, and reports an
				// analytics event named from a prefix and the title.
				public void onClick(View v) {
					// 设置缘分模块点击事件
					String itemTitle = today_Yuanfen.today[index - 1].getTitle();
					String itemId = today_Yuanfen.today[index - 1].getId();
					// 讨论列表——》具体讨论
					getThreadById(itemId);
					MobclickAgent.onEvent(FatesActivity.this, Util.IDs[1] + itemTitle);

				}
			}.setParam(i));
		}
	}


	/**
	 * Registers this activity with AppManager so back-press exit can close it, then starts the
	 * first load.
	 */
	public void doProgress() {
		AppManager.getAppManager().addActivity(this);
		refresh("正在刷新...");
	}

	/**
	 * Gates ScrollTask. setViewPagerItems sets it, and MyTouchListener clears it while a finger is
	 * down.
	 */
	boolean isContinue = false;

	// 返回键退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the notification service, closes the activities AppManager tracks, and ends
		// the process with System.exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopService(new Intent(this, NotificationCenterService.class));
			AppManager.getAppManager().AppExit(this);
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serves the match pages from a list it shares with the activity; the page count is updated
	 * only by the constructor and setListViews.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		private ArrayList<View> listViews;// content

		private int size;// 页数


		// 构造函数
		// 初始化viewpager的时候给的一个页面
		public MyViewPagerAdapter(ArrayList<View> v) {
			listViews = v;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> list) {
			listViews = list;
			size = listViews == null ? 0 : listViews.size();
		}

		// 返回页面的个数
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}


		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1));
		}


		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(listViews.get(arg1));
			return listViews.get(arg1);
		}
	}

	/**
	 * Runs every five seconds on the executor thread. When auto-scroll is enabled, it posts a move
	 * to the next carousel page to the main thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			if (isContinue) {
				synchronized (viewPager) {
					// Example: page 3 of 4 gives (3 + 1) % 4 = 0, so the carousel wraps to the
					// start.
					final int current_position = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
					// This empty message has what 0, so it also redraws the countdown.
					handler.obtainMessage().sendToTarget();
					handler.post(new Runnable() {
						public void run() {
							viewPager.setCurrentItem(current_position);
						}
					});
				}

			}
		}
	}

	/**
	 * Counts the shared countdown down once a second while timerFlag is set, borrowing across
	 * fields like a clock, and sends message 0 on each tick.
	 */
	class TimerThread implements Runnable {

		@Override
		public void run() {
			while (timerFlag) {
				try {
					synchronized (this) {
						Thread.sleep(1000);
						dif_seconds--;
						// Example: 0:00:00 becomes 0:-1:59, then 23:59:59 after the minute and
						// hour borrows.
						if (dif_seconds < 0) {// 分钟减一
							dif_minute--;
							dif_seconds = 59;
						}
						if (dif_minute < 0) {

							dif_minute = 59;
							dif_hour--;
						}
						if (dif_hour < 0) {
							dif_hour += 24;
						}

						handler.sendEmptyMessage(0);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Tracks whether the carousel is being dragged; selections made while settling update
	 * currentPosition.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// The cases are the pager scroll states: 1 dragging, 2 settling, 0 idle.
			switch (arg0) {
			case 1:// 手势滑动
				isAutoPlay = false;
				break;
			case 2:// 界面切换
				isAutoPlay = true;
				break;
			case 0:// 滑动结束,即切换完毕或者加载完毕
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == -1) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			if (isAutoPlay)
				currentPosition = pos;
		}

	}

	/**
	 * Down and move pause auto-scroll; any other action resumes it. Returning false lets the pager
	 * still handle the swipe.
	 */
	private class MyTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 手指按住动作
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			default:
				isContinue = true;
				break;
			}
			return false;
		}
	}

	/**
	 * Refreshes if another screen set the "changed" flag, shows the unread dot, restarts the
	 * countdown and carousel timer, and starts listening for notice changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences getPreference = getSharedPreferences("userinfo", MODE_PRIVATE);
		boolean doChange = getPreference.getBoolean("changed", false);
		if (doChange) {
			refresh("");
			SharedPreferences.Editor editor = getPreference.edit();
			editor.putBoolean("changed", false);
			editor.commit();
		}
		// 更新未读通知计数
		int count = getPreference.getInt("notificationCount", 0);
		if (count > 0) {
			notice_indicator.setVisibility(View.VISIBLE);
		} else {
			notice_indicator.setVisibility(View.GONE);
		}

		// 初始化计时时间
		getDifferences();

		timerFlag = true;
		// A new countdown thread and executor start on every resume; onPause stops both.
		new Thread(new TimerThread()).start(); // 倒计时线程
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first slide comes five seconds after resume.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS); // 每五秒让轮播图滑动
		Application.getInstance().addUIListener(OnNoticeChangedListener.class, FatesActivity.this);
		MobclickAgent.onResume(FatesActivity.this);
	}

	@Override
	protected void onPause() {
		// Stops the countdown loop and the carousel timer, and unregisters the notice listener
		// before the base pause.
		timerFlag = false;
		scheduledExecutorService.shutdown();
		Application.getInstance().removeUIListener(OnNoticeChangedListener.class, FatesActivity.this);
		MobclickAgent.onPause(FatesActivity.this);
		super.onPause();
	}


	/** 需要登录: the server says the session is gone; the sign-in screen opens, told where from. */
	final void routeTologin(String from) {
		Intent intent = new Intent(FatesActivity.this, LoginActivity.class);
		intent.putExtra("from", from);
		startActivity(intent);
	}

	/** 正在注册的人数: tells the user how many people are signing up today. */
	final void routeToRegisting(int count) {
		Toast.makeText(FatesActivity.this, "今天有" + count + "人正在注册", Toast.LENGTH_SHORT).show();
	}
}
