/*
 * Lets the user whose id and key are stored in preferences view and edit their own profile and
 * photo album. initComponents builds the views, the wheel data and the cached record, and
 * doProgress and addListeners rely on all three; doProgress shows that cache at once, then the
 * server copy. Text rows are edited in ModifyPhoneActivity and come back through onActivityResult,
 * while pick rows write a wheel choice straight into their TextView. Photos from the camera, the
 * gallery or the crop screen go to updatePhoto, which uploads on a worker thread and reports to
 * handler, whose success cases refetch the album and redraw the eight slots. Save copies the
 * views' text into detailinfo and opens InfoDateActivity.
 */
package com.android.tataufo;

import com.android.telvara.AgeClickListener;
import com.android.telvara.BaseActivity;
import com.android.telvara.BirthdaySetListener;
import com.android.telvara.CurrentPhotoLoadCallback;
import com.android.telvara.PhotoLoadCallback;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.database.dao.SelfInfoDBManager;
import com.android.tataufo.model.MArea;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SelfDetailInfo;
import com.android.tataufo.parser.PhotoUrls_Paser;
import com.android.tataufo.parser.SelfDetailInfo_Paser;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.telvara.widget.OnWheelChangedListener;
import com.android.telvara.widget.OnWheelScrollListener;
import com.android.telvara.widget.WheelView;
import com.android.tataufo.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below are shared between UI callbacks, worker threads and handler. Slot indexes 0 to
 * 7 address the parallel imgViews, pbs and infoGrls arrays, and -1 stands for the head photo.
 */
public class SlefInfoEditActivity extends BaseActivity {
	LinearLayout llLayout;
	int screenheight;
	int screenwidth;
	/**
	 * Message codes that updatePhoto and deletePhoto post to handler; handler also takes the bare
	 * codes 0, 400 and 404.
	 */
	private static final int REFRESH_HEAD_SUCCESS = 100;
	private static final int REFRESH_PHOTO_SUCCESS = 101;
	private static final int REFRESH_PHOTO_FAIL = 102;
	private static final int DELETE_PHOTO_SUCCESS = 103;
	private static final int DELETE_PHOTO_FAIL = 104;
	/**
	 * Request codes for the crop result and the album screen. They share one switch in
	 * onActivityResult with the REQUEST_CODE_* values 1 to 8, so each must stay distinct.
	 */
	private final static int PHOTORESOULT = 30;// 结果
	public final static int DELETERESULT = 50;// 结果
	/**
	 * Gallery and camera request codes. The camera code is checked before the switch, since its
	 * image is read from photoPath rather than from the returned intent.
	 */
	private static final int REQUEST_FROM_FILE = 20;
	private static final int REQUEST_FROM_CAMERA = 10;
	/** 昵称 */
	private static final int REQUEST_CODE_NICK = 1;
	/** 手机 */
	private static final int REQUEST_CODE_MOBILE = 2;
	/** 专业 */
	private static final int REQUEST_CODE_MAJOR = 3;
	/** 自我评价 */
	private static final int REQUEST_CODE_ASSESSMENT = 4;
	/** 我喜欢 */
	private static final int REQUEST_CODE_ILIKE = 5;
	/** 我不喜欢 */
	private static final int REQUEST_CODE_IHATE = 6;
	/** 梦想 */
	private static final int REQUEST_CODE_DREAM = 7;
	/** 详细点滴 */
	private static final int REQUEST_CODE_DETAIL = 8;
	/**
	 * Tappable rows; addListeners attaches one click handler to each.
	 */
	private LinearLayout realNameLayout;
	private LinearLayout ageLayout;
	private LinearLayout heightLayout;
	private LinearLayout bloodLayout;
	private LinearLayout hometownLayout;
	private LinearLayout mobileLayout;
	private LinearLayout majorLayout;
	private LinearLayout subjectLayout;
	private LinearLayout educationLayout;
	private LinearLayout schooltimeLayout;
	private LinearLayout assessmentLayout;
	private LinearLayout ilikeLayout;
	private LinearLayout ihateLayout;
	private LinearLayout dreamLayout;
	private LinearLayout information_dubai;

	/**
	 * Eight thumbnail slots. pbs holds each slot's progress overlay and infoGrls its container,
	 * and all three arrays are indexed alike.
	 */
	private ImageView[] imgViews;
	long user_id;
	String user_key;
	/**
	 * Holds the profile record. It is read from the local database in initComponents, then
	 * replaced by each non-null server reply.
	 */
	SelfInfoDBManager selfInfoDBManager;
	SelfDetailInfo detailinfo;
	/**
	 * Set while the province wheel is being dragged, so its per-step change events skip reloading
	 * the city wheel.
	 */
	boolean scrolling = false;

	/**
	 * Wheel contents: provinces[i] pairs with cities[i], both read from the bundled JSON; the
	 * other arrays are fixed option lists.
	 */
	String[] provinces;
	String[][] cities;
	String[] heights;
	String[] blood_types;
	String[] xueli;
	String[] disciplines;
	String[] years;
	/**
	 * Slot numbers already taken; makeASlot picks the first number from 1 to 8 that is not in it.
	 * It starts empty.
	 */
	int[] solots = new int[0];
	public DatePickerDialog datePickerDialog;
	/**
	 * Dialog id, matched only in onCreateDialog and never against request codes.
	 */
	private final int DATE_PICKER_ID = 1;
	public RelativeLayout[] pbs;
	private RelativeLayout[] infoGrls;
	ProgressBar information_progress;

	/**
	 * The layout click handler and the back key both go through exitWay, so they decide the same
	 * way as the title's back button.
	 */
	public void back(View view) {
		exitWay();
	}

	@Override
	public void onBackPressed() {
		exitWay();
	}

	/**
	 * Set when a text edit returns. Together with needRefresh it decides in exitWay whether to ask
	 * before leaving.
	 */
	public boolean thisPageChanged = false;

	TextView information_school_time;
	private TextView nickName;
	TextView realName;
	public TextView age;
	private TextView constellation;
	TextView height;
	TextView blood_type;
	TextView hometown;
	private TextView mobile;
	TextView school;
	TextView major;
	TextView subject;
	TextView education;
	TextView assessment;
	TextView ilike;
	TextView ihate;
	TextView dream;
	TextView detail;
	private TextView information_starcandy;

	/**
	 * Builds everything the other lifecycle methods read: the views, the wheel data, the user id
	 * and key, the photo loader and the cached record.
	 */
	@Override
	public void initComponents() {
		MyCustomButtonTitleWidget mCustomTitleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.information_mytitle);
		mCustomTitleWidget.SetTitleText("个人信息");
		mCustomTitleWidget.SetLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitWay();
			}
		});
		mCustomTitleWidget.SetRightText("保存", mOnRightTextClickListener);
		

		llLayout = (LinearLayout) findViewById(R.id.ll);
		// Screen size is read once here and used to place and size every popup.
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		screenheight = display.getHeight();

		// The bundled province/city JSON is split into two parallel arrays, so the double wheel
		// can swap the city list by province index.
		String result = readFile();
		Gson g = new Gson();
		MArea[] areas = g.fromJson(result, MArea[].class);
		provinces = new String[areas.length];
		cities = new String[areas.length][];
		for (int i = 0; i < areas.length; i++) {
			provinces[i] = areas[i].getState();
			cities[i] = areas[i].getCities();
		}
		heights = new String[] { "150cm以下", "150-155cm", "155-160cm", "160-165cm",
				"165-170cm", "170-175cm", "175-180cm", "180-185cm", "185-190cm",
				"190cm以上" };
		blood_types = new String[] { "A", "B", "AB", "O", "未知" };
		xueli = new String[] { "本科", "研究生", "博士" };
		disciplines = new String[] { "文科", "理科", "工科" };
		// Admission-year choices: the current year and the seven before it, newest first, so year
		// Y gives Y, Y-1, down to Y-7.
		years = new String[8];
		Calendar now_calendar = Calendar.getInstance();
		int current_year = now_calendar.get(Calendar.YEAR);
		for (int i = 0; i < 8; i++) {
			years[i] = current_year - i + "";
		}

		information_school_time = (TextView) findViewById(R.id.information_school_time);

		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// With nothing stored, the defaults are -100 and an empty key, and they are sent to the
		// server as they are.
		user_id = sp.getLong("userid", -100);
		user_key = sp.getString("userkey", "");

		// The sex saved by an earlier setValuesforVew picks the colour theme; before any save, the
		// default 1 gives the boy colours.
		sex = sp.getInt("intent_user_sex", 1);

		nickName = (TextView) findViewById(R.id.information_name);
		((TextView)findViewById(R.id.information_nametext)).setText("昵称    ");
		realName = (TextView) findViewById(R.id.information_realname);
		LinearLayout information_sex_min = (LinearLayout) findViewById(R.id.information_min);
		if (sex > 0) {
			mCustomTitleWidget.setBackGroundCol(R.color.information_background_boy);
			
			information_sex_min
					.setBackgroundResource(R.drawable.information_min_boy);
			nickName.setTextColor(getResources().getColor(
					R.color.information_background_boy));
		} else {
			mCustomTitleWidget.setBackGroundCol(R.color.information_background_girl);
			
			information_sex_min
					.setBackgroundResource(R.drawable.information_min_girl);
			nickName.setTextColor(getResources().getColor(
					R.color.information_background_girl));

		}

		age = (TextView) findViewById(R.id.information_age);
		constellation = (TextView) findViewById(R.id.information_constellation);
		height = (TextView) findViewById(R.id.information_height);
		blood_type = (TextView) findViewById(R.id.information_blood);
		hometown = (TextView) findViewById(R.id.information_hometown);
		mobile = (TextView) findViewById(R.id.information_mobile);
		school = (TextView) findViewById(R.id.information_school);
		major = (TextView) findViewById(R.id.information_major);
		subject = (TextView) findViewById(R.id.information_subject);
		education = (TextView) findViewById(R.id.information_education);
		assessment = (TextView) findViewById(R.id.information_assessment);
		ilike = (TextView) findViewById(R.id.information_ilike);
		ihate = (TextView) findViewById(R.id.information_ihate);
		dream = (TextView) findViewById(R.id.information_dream);
		detail = (TextView) findViewById(R.id.information_detail);
		iform_photo = (ImageView) findViewById(R.id.iformation_photo);
		// The three arrays are filled in the same order, so one index names the image, its
		// progress overlay and its container.
		imgViews = new ImageView[] {
				(ImageView) findViewById(R.id.information_iv_one),
				(ImageView) findViewById(R.id.information_iv_two),
				(ImageView) findViewById(R.id.information_iv_three),
				(ImageView) findViewById(R.id.information_iv_four),
				(ImageView) findViewById(R.id.information_iv_five),
				(ImageView) findViewById(R.id.information_iv_six),
				(ImageView) findViewById(R.id.information_iv_seven),
				(ImageView) findViewById(R.id.information_iv_eight), };
		pbs = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.information_pb_one),
				(RelativeLayout) findViewById(R.id.information_pb_two),
				(RelativeLayout) findViewById(R.id.information_pb_three),
				(RelativeLayout) findViewById(R.id.information_pb_four),
				(RelativeLayout) findViewById(R.id.information_pb_five),
				(RelativeLayout) findViewById(R.id.information_pb_six),
				(RelativeLayout) findViewById(R.id.information_pb_seven),
				(RelativeLayout) findViewById(R.id.information_pb_eight) };
		infoGrls = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.information_grl_one),
				(RelativeLayout) findViewById(R.id.information_grl_two),
				(RelativeLayout) findViewById(R.id.information_grl_three),
				(RelativeLayout) findViewById(R.id.information_grl_four),
				(RelativeLayout) findViewById(R.id.information_grl_five),
				(RelativeLayout) findViewById(R.id.information_grl_six),
				(RelativeLayout) findViewById(R.id.information_grl_seven),
				(RelativeLayout) findViewById(R.id.information_grl_eight) };
		LinearLayout information_nature_dob = (LinearLayout) findViewById(R.id.information_nature_dob);
		information_starcandy = (TextView) findViewById(R.id.information_starcandy);
		information_nature_dob.setVisibility(View.VISIBLE);
		realNameLayout = (LinearLayout) findViewById(R.id.infomation_realName_layout);
		ageLayout = (LinearLayout) findViewById(R.id.infomation_age_layout);
		heightLayout = (LinearLayout) findViewById(R.id.infomation_height_layout);
		bloodLayout = (LinearLayout) findViewById(R.id.infomation_blood_type_layout);
		hometownLayout = (LinearLayout) findViewById(R.id.infomation_hometown_layout);
		mobileLayout = (LinearLayout) findViewById(R.id.infomation_mobile_layout);
		majorLayout = (LinearLayout) findViewById(R.id.infomation_major_layout);
		subjectLayout = (LinearLayout) findViewById(R.id.infomation_subject_layout);
		educationLayout = (LinearLayout) findViewById(R.id.infomation_education_layout);
		schooltimeLayout = (LinearLayout) findViewById(R.id.infomation_schooltime_layout);
		assessmentLayout = (LinearLayout) findViewById(R.id.infomation_assessment_layout);
		ilikeLayout = (LinearLayout) findViewById(R.id.infomation_ilike_layout);
		ihateLayout = (LinearLayout) findViewById(R.id.infomation_ihate_layout);
		dreamLayout = (LinearLayout) findViewById(R.id.infomation_dream_layout);
		information_dubai = (LinearLayout) findViewById(R.id.information_dubai);
		information_progress = (ProgressBar) findViewById(R.id.information_progress);
		// Directory handed to the photo loader: telvara/selfinfo/ under the external storage root.
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory());
		sb.append(File.separator).append("telvara").append(File.separator)
				.append("selfinfo").append(File.separator);
		asyncBitmapLoader = new AsyncBitmapLoader(sb.toString());
		onDateSetListener = new BirthdaySetListener(SlefInfoEditActivity.this);
		selfInfoDBManager = new SelfInfoDBManager(SlefInfoEditActivity.this);
		// May be null when nothing is cached; doProgress and the row listeners check for that.
		detailinfo = selfInfoDBManager.getRecord();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled before the null-data return below, because the camera image is read back from
		// photoPath and not from the returned intent.
		if (requestCode == REQUEST_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				// curent_slot 0 means the head photo, which goes through the crop screen; any
				// other value uploads straight into an album slot.
				if (curent_slot != 0) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// This first pass only fills outWidth and outHeight, without allocating
					// pixels.
					BitmapFactory.decodeFile(photoPath, options);
					options.inJustDecodeBounds = false;
					// Downsamples so the decoded width comes out near 600 px. A 3000 px wide photo
					// gives 3000/600 = 5; anything under 600 px gives 0, which falls back to 1.
					int scale_after_decode = (int) (options.outWidth / 600f);
					options.inSampleSize = scale_after_decode > 0 ? scale_after_decode
							: 1;
					options.inPurgeable = true;// 同时设置才会有效
					options.inInputShareable = true;
					Bitmap temp_bmp = BitmapFactory.decodeFile(photoPath,
							options);
					updatePhoto(temp_bmp, current_index, photoPath, curent_slot,
							curent_flag, REFRESH_PHOTO_SUCCESS,
							REFRESH_PHOTO_FAIL, "photo",
							"index.php/mobile/data/phone_uploadphoto");
				} else {
					Uri uri = Uri.fromFile(new File(photoPath));
					startPhotoZoom(uri);
				}

			}
		}
		// Every case below needs the returned intent. Leaving here also skips the
		// super.onActivityResult call at the end.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_NICK:

			// The nickname view shows getRealname, so this text becomes the realname on save.
			nickName.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_CODE_MOBILE:

			// An empty number is ignored. A change sets needRefresh rather than thisPageChanged,
			// so exitWay then returns without asking.
			if (!TextUtils.isEmpty(data
					.getStringExtra("intent_after_edit"))) {
				mobile.setText(data.getStringExtra("intent_after_edit"));
				needRefresh = true;
			}
			break;
		case REQUEST_CODE_MAJOR:
			major.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_CODE_ASSESSMENT:
			assessment.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_CODE_ILIKE:
			ilike.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_CODE_IHATE:
			ihate.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_CODE_DREAM:
			dream.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_CODE_DETAIL:
			detail.setText(data.getStringExtra("intent_after_edit"));
			thisPageChanged = true;
			break;
		case REQUEST_FROM_FILE:
			try {
				Uri uri = data.getData();
				// The filesystem path is used only by the crop branch; the upload branch reads
				// through the content resolver.
				String path = FileUtils.getPath(SlefInfoEditActivity.this, uri);
				File file = new File(path);
				if (curent_slot != 0) {
					ContentResolver cr = this.getContentResolver();
					// Bounds come from a first stream that is then closed, because decoding
					// consumes it; the pixel decode below opens the uri again.
					InputStream new_in = cr.openInputStream(uri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new_in, null,
							options);
					new_in.close();
					options.inJustDecodeBounds = false;
					int temp_sample_after_size = (int) (options.outWidth / 600f);
					options.inSampleSize = temp_sample_after_size > 0 ? temp_sample_after_size
							: 1;
					InputStream pic_in = cr.openInputStream(uri);
					Bitmap picked = BitmapFactory.decodeStream(pic_in, null, options);
					pic_in.close();
					updatePhoto(
							picked,
							current_index, photoPath, curent_slot, curent_flag,
							REFRESH_PHOTO_SUCCESS, REFRESH_PHOTO_FAIL,
							"photo", "index.php/mobile/data/phone_uploadphoto");
				} else {
					startPhotoZoom(Uri.fromFile(file));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTORESOULT:

			try {
				// The crop screen was asked for return-data, so the 320x320 bitmap arrives as the
				// data extra; a missing bundle skips the upload.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = (Bitmap) extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					// Head photos use the userfile field and REFRESH_HEAD_SUCCESS, whose handler
					// case also broadcasts a refresh to other screens.
					updatePhoto(bm, current_index, photoPath, curent_slot,
							curent_flag, REFRESH_HEAD_SUCCESS,
							REFRESH_PHOTO_FAIL, "userfile",
							"index.php/mobile/data/upload");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// falls through to the album handling below
		case DELETERESULT:
			// hasDelete defaults to false, so the album is refetched only when the album screen
			// reports a deletion; urls_big takes whatever list comes back.
			Boolean hasDelete = data
					.getBooleanExtra("hasDelete", false);
			urls_big = (List<String>) data
					.getSerializableExtra("imageUrls");
			if (hasDelete) {
				refreshAlbum();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_self_info_edit);

	}

	@Override
	public void doProgress() {

		// Shows the cached record first, so the page is filled before the network reply arrives.
		if (detailinfo != null) {
			setValuesforVew();
		}
		SelfDetailInfo_Paser slef_Detail_Paser = new SelfDetailInfo_Paser();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userid", String.valueOf(user_id));
		data.put("key", user_key);
		// The request carries the stored user id and key, and the parser turns the reply into a
		// SelfDetailInfo.
		Request<SelfDetailInfo> all_rq = new Request<SelfDetailInfo>(
				"http://www.sample-site.example/index.php/mobile/data/myinfo", data, slef_Detail_Paser);
		getDataFromServer(all_rq, new DataListener<SelfDetailInfo>() {

			@Override
			public void getData(SelfDetailInfo info) {

				if (info == null) {
					return;
				}
				// A starcandy count that differs between the cache and the server sets
				// needRefresh, which exitWay hands back to the caller. With no cache the old value
				// counts as 0, so any non-zero count sets it.
				int old_starcandy=0;
				if(detailinfo!=null){
					old_starcandy = detailinfo.getStarcandy();
					
				}
				detailinfo = info;
				int new_starcandy=0;
				if(detailinfo!=null){
					new_starcandy = detailinfo.getStarcandy();
					if(old_starcandy!=new_starcandy){
						needRefresh =true;
					}
				}
				setValuesforVew();

				try {
					byte[] photos;
					// The photos field is base64 text that decodes into the list of photo names.
					// If decoding throws, refreshImages still runs on whatever photosURLs held
					// before.
					photos = info.getPhotos().getBytes("UTF-8");
					photosURLs = Util.base64decoder.decodeBuffer(new String(
							photos));
					if (photosURLs != null) {
						refreshImages();

					}
				} catch (Exception e) {
					refreshImages();
				}

			}
			
		}, "");
	}
	@Override
	public void addListeners() {
		// Each text row opens ModifyPhoneActivity with a hint, the current value and a row flag.
		// Nothing starts until a record exists.
		realNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.information_realname);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getRealname());
				in.putExtra("detail_infoto_nick", true);
				startActivityForResult(in, REQUEST_CODE_NICK);
			}
		});
		ageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AgeClickListener(SlefInfoEditActivity.this).onClick(arg0);
			}
		});
		heightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinnerHeight(height, heights);
			}
		});
		bloodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinnerHeight(blood_type, blood_types);
			}
		});
		hometownLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Places the province/city popup by the row's y in the window. Rows above 4/5 of
				// the screen get a fixed top; lower rows open above the row. With a height of
				// 1600, a row at 900 opens at 480, and a row at 1400 opens at 1400-480-2 = 918.
				int[] pos = new int[2];
				hometown.getLocationInWindow(pos);
				int center = pos[1];
				PopupWindow popupWindow = makeDoubleWindow(
						SlefInfoEditActivity.this, hometown, provinces, cities);
				if (center < screenheight * 4 / 5) {
					popupWindow.showAtLocation(llLayout, Gravity.NO_GRAVITY, 0,
							3 * screenheight / 10);
				} else {
					popupWindow.showAtLocation(llLayout, Gravity.NO_GRAVITY, 0,
							center - 3 * screenheight / 10 - 2);
				}
			}
		});
		mobileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.information_mobile);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getTelephone());
				startActivityForResult(in, REQUEST_CODE_MOBILE);
			}
		});

		majorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.information_major);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getCollege());
				in.putExtra("detail_infoto_major", true);
				startActivityForResult(in, REQUEST_CODE_MAJOR);
			}
		});

		subjectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinnerHeight(subject, disciplines);
			}
		});
		educationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinnerHeight(education, xueli);
			}
		});
		schooltimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spinnerHeight(information_school_time, years);
			}
		});
		assessmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content",
						R.string.information_assessment);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getEval());
				in.putExtra("detail_infoto_evaluation", true);
				startActivityForResult(in, REQUEST_CODE_ASSESSMENT);
			}
		});
		ilikeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.infomation_iamlike);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getLove());
				in.putExtra("detail_infoto_love", true);
				startActivityForResult(in, REQUEST_CODE_ILIKE);
			}
		});
		ihateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.information_iamhate);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getHate());
				in.putExtra("detail_infoto_hate", true);
				startActivityForResult(in, REQUEST_CODE_IHATE);
			}
		});
		dreamLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.infomation_dream);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getDream());
				in.putExtra("detail_infoto_dream", true);
				startActivityForResult(in, REQUEST_CODE_DREAM);
			}
		});
		information_dubai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(SlefInfoEditActivity.this,
						ModifyPhoneActivity.class);
				in.putExtra("extra_hint_content", R.string.infomation_detail);
				if (detailinfo == null) return;
				in.putExtra(Util.INTENT_BEFORE_EDIT, detailinfo.getDetail());
				in.putExtra("detail_infoto_detail", true);
				startActivityForResult(in, REQUEST_CODE_DETAIL);
			}
		});
		// Head photo: curent_slot 0 sends the camera and gallery results to the crop screen before
		// any upload.
		iform_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	curent_slot = 0;
            	String[] take_photo = { "拍照", "去相册选取", "取消" };
            	String[] album_photo = { "去相册选取", "取消" };
        		Menu_Popwindow select_photo = new Menu_Popwindow(
    					SlefInfoEditActivity.this, take_photo, album_photo,true);

    			select_photo.showAtLocation(llLayout, Gravity.BOTTOM, 0, 0);
            }
        });
	}

	/**
	 * Returns whatever datePickerDialog holds when the dialog is first built; any other id yields
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_PICKER_ID:
			dialog = datePickerDialog;
			break;
		}

		return dialog;
	}

	/**
	 * Used by every single-choice row, not only height. The popup opens at 3/4 of the screen minus
	 * 50 for rows above that line, and a quarter screen above the row otherwise. With a height of
	 * 1600, a row at 600 opens at 1150, and a row at 1300 opens at 900.
	 */
	private void spinnerHeight(TextView textView, String[] values) {
		PopupWindow popupWindow = makeASingleWindow(this, textView, values);
		int[] pos = new int[2];
		textView.getLocationOnScreen(pos);
		int center = pos[1];
		if (center < 3 * screenheight / 4 - 50) {
			popupWindow.showAtLocation(llLayout, Gravity.NO_GRAVITY, 0,
					3 * screenheight / 4 - 50);
		} else {
			popupWindow.showAtLocation(llLayout, Gravity.NO_GRAVITY, 0, center
					- screenheight / 4);
		}
	}

	/**
	 * Copies detailinfo into the views. Callers must make sure detailinfo is non-null, since the
	 * first line already reads it.
	 */
	final void setValuesforVew() {
		information_school_time
				.setText(detailinfo.getAdmyear() + "");
		nickName.setText(detailinfo.getRealname() + "");
		realName.setText(detailinfo.getUsername() + "");
		// Aligns the username's left padding with that of the height row.
		realName.setPadding(height.getPaddingLeft(), realName.getPaddingTop(),
				realName.getPaddingRight(), realName.getPaddingBottom());
		age.setText(detailinfo.getBirthday() + "");
		constellation.setText(detailinfo.getConstellation() + "");
		height.setText(detailinfo.getHeight() + "");
		blood_type.setText(detailinfo.getBlood() + "");
		// Hometown text: two parts give "province city", one part gives that part alone, and an
		// equal pair collapses to one word, which matches how save splits it again.
		String user_location = "";
		if (detailinfo.getProvince() != null && detailinfo.getCity() != null) {
			user_location = detailinfo.getProvince() + " "
					+ detailinfo.getCity();
		} else if (detailinfo.getProvince() != null) {
			user_location = detailinfo.getProvince();
		} else if (detailinfo.getCity() != null) {
			user_location = detailinfo.getCity();
		}
		if (detailinfo != null && detailinfo.getProvince() != null
				&& detailinfo.getCity() != null
				&& detailinfo.getProvince().equals(detailinfo.getCity())) {
			user_location = detailinfo.getProvince();
		}
		hometown.setText(user_location + "");
		mobile.setText(detailinfo.getTelephone() + "");
		school.setText(detailinfo.getUniversity() + "");
		major.setText(detailinfo.getCollege() + "");
		subject.setText(detailinfo.getCategory() + "");
		education.setText(detailinfo.getGraduate() + "");
		assessment.setText(detailinfo.getEval() + "");
		ilike.setText(detailinfo.getLove() + "");
		ihate.setText(detailinfo.getHate() + "");
		dream.setText(detailinfo.getDream() + "");
		detail.setText(detailinfo.getDetail() + "");
		// A starcandy of -1 shows an empty field.
		if(detailinfo.getStarcandy()==-1){
			information_starcandy.setText("");
		}else{
			information_starcandy.setText(detailinfo.getStarcandy() + "");
		}
		
		// Stores the server's sex so that the next initComponents can choose the colour theme; any
		// failure here is ignored.
		try {
			SharedPreferences.Editor sp = getSharedPreferences(
					"userinfo", 0).edit();
			
			sp.putInt("intent_user_sex", detailinfo.getSex());
			sp.commit();
		} catch (Exception e) {
		}
		
	}

	/**
	 * Builds the half-screen province/city picker. The province wheel drives the city wheel
	 * through updateCities, and the confirm button writes "province city" back into textView.
	 */
	final PopupWindow makeDoubleWindow(Context context, final TextView textView,
			final String[] provinces, final String[][] cities) {
		final PopupWindow window = new PopupWindow(context);
		LayoutInflater inflater = LayoutInflater.from(this);
		View double_chooser = inflater.inflate(R.layout.double_chooser, null);
		window.setContentView(double_chooser);
		final WheelView year = (WheelView) double_chooser
				.findViewById(R.id.double_chooser_one);
		year.setVisibleItems(0);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				provinces);
		adapter.setTextSize(18);
		year.setViewAdapter(adapter);
		final WheelView day = (WheelView) double_chooser
				.findViewById(R.id.double_chooser_two);
		day.setVisibleItems(3); // Number of items
		year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Change events during a drag are skipped; onScrollingFinished reloads the cities
				// once for the final province.
				if (!scrolling) {
					updateCities(day, cities, newValue, 0);
				}
			}
		});
		year.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(day, cities, year.getCurrentItem(), 0);
			}
		});
		int provinceIndex = 0;
		int cityIndex = 0;
		try {
			// Preselects from the current "province city" text. A name that is not found keeps
			// index 0. Text without a space throws at split()[1], which leaves cityIndex at 0
			// while provinceIndex keeps what was found.
			String location = textView.getText().toString();
			String state = location.split(" ")[0];
			for (int i = 0; i < provinces.length; i++) {
				if (provinces[i].equals(state)) {
					provinceIndex = i;
				}
			}
			String cityd = location.split(" ")[1];
			for (int i = 0; i < cities[provinceIndex].length; i++) {
				if (cities[provinceIndex][i].equals(cityd)) {
					cityIndex = i;
				}
			}
		} catch (Exception e) {
		}
		// The province is set before the city list for that province is loaded.
		year.setCurrentItem(provinceIndex);
		updateCities(day, cities, provinceIndex, cityIndex);
		Button up = (Button) double_chooser.findViewById(R.id.double_chooser_up);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm joins both names with one space, the format that this picker and save
				// both split on.
				textView.setText(provinces[year.getCurrentItem()] + " "
						+ cities[year.getCurrentItem()][day.getCurrentItem()]);
				window.dismiss();
			}
		});
		window.setWidth(screenwidth);
		window.setHeight(screenheight / 2);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.popwin_anim_style_2);
		return window;
	}

	/**
	 * Replaces the city wheel's adapter with the list for provinceIndex and selects cityIndex.
	 * Change events pass 0, so a new province starts at its first city.
	 */
	final void updateCities(WheelView wheeldate, final String[][] cities,
			int provinceIndex, int cityIndex) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[provinceIndex]);
		adapter.setTextSize(18);
		wheeldate.setViewAdapter(adapter);
		wheeldate.setCurrentItem(cityIndex);
	}

	/**
	 * Reads the raw province_city resource as UTF-8 and joins its lines with no separator. On
	 * failure it returns what was read so far, or an empty string if opening failed.
	 */
	private String readFile() {
		String result = "";
		try {
			InputStream input = getResources().openRawResource(
					R.raw.province_city);
			InputStreamReader inputReader = new InputStreamReader(input,
					"UTF-8");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			inputReader.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Quarter-screen single-wheel picker; confirming writes the chosen entry back into textView.
	 */
	final PopupWindow makeASingleWindow(Context context, final TextView textView,
			final String[] values) {
		final PopupWindow window = new PopupWindow(context);
		LayoutInflater inflater = LayoutInflater.from(this);
		View single_chooser = inflater.inflate(R.layout.single_chooser, null);
		window.setContentView(single_chooser);
		final WheelView singleWheel = (WheelView) single_chooser
				.findViewById(R.id.single_chooser_wheel);
		singleWheel.setVisibleItems(3);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				values);
		adapter.setTextSize(18);
		singleWheel.setViewAdapter(adapter);
		int index = 0;
		try {
			// Preselects the entry equal to the current text with "cm" removed. The last match
			// wins, and no match keeps 0.
			String valueText = textView.getText().toString().replace("cm", "");
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(valueText)) {
					index = i;
				}
			}
		} catch (Exception e) {
		}
		singleWheel.setCurrentItem(index);
		Button up = (Button) single_chooser.findViewById(R.id.single_chooser_up);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textView.setText(values[singleWheel.getCurrentItem()]);
				window.dismiss();
			}
		});
		window.setWidth(screenwidth);
		window.setHeight(screenheight / 4);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.popwin_anim_style_2);
		return window;
	}

	AsyncBitmapLoader asyncBitmapLoader;
	ImageView iform_photo;

	/**
	 * Loads the named head photo through the loader; the callback sets the bitmap once it arrives.
	 */
	private void loadSelfPhoto(String photoName) {
		asyncBitmapLoader.loadBitmap(iform_photo, "http://img.sample-site.example/"
				+ photoName, new ImageCallBack() {
			@Override
			public void imageLoad(Bitmap bmp) {
				iform_photo.setImageBitmap(bmp);
			}
		});
	}

	/**
	 * Redraws the eight slots from photosURLs. Eight or more names fill every slot straight from
	 * photosURLs[0..7]. Fewer names turn slot 0 into an add button and shift the names right by
	 * one.
	 */
	final void refreshImages() {
		if (photosURLs == null) {
			return;
		}
		if (photosURLs.size() >= 8) {
			for (int i = 0; i < 8; i++) {
				bmp_flag = i;
				asyncBitmapLoader.loadBitmap(imgViews[bmp_flag], "http://img.sample-site.example/"
						+ photosURLs.get(bmp_flag),
						new CurrentPhotoLoadCallback(SlefInfoEditActivity.this));
				infoGrls[i].setVisibility(View.VISIBLE);
			}
		} else {

			// A single name without a dot counts as no photo, so only a name that looks like a
			// file enables the slots.
			boolean has_photos = false;
			if (photosURLs.size() == 1) {
				if (photosURLs.get(0).contains(".")) {
					has_photos = true;
				}
			} else if (photosURLs.size() > 1) {
				has_photos = true;
			}

			pbs[0].setVisibility(View.GONE);
			imgViews[0].setImageResource(R.drawable.slef_add_pictrures);
			imgViews[0].setVisibility(View.VISIBLE);
			imgViews[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// -1 marks the page progress bar as the upload indicator. The non-zero
					// curent_slot from makeASlot makes the camera and gallery results upload
					// directly instead of going to crop.
					current_index = -1;
					curent_slot = makeASlot();
					curent_flag = 1;
					String[] take_photo = { "拍照", "去相册选取", "取消" };
					String[] album_photo = { "去相册选取", "取消" };
					Menu_Popwindow select_photo = new Menu_Popwindow(
							SlefInfoEditActivity.this, take_photo, album_photo,true);

					select_photo.showAtLocation(llLayout, Gravity.BOTTOM, 0, 0);
				}
			});

			// Without photos the loop stops at once, and the block after it hides slots 1 to 7.
			for (int i = 1; i < 8; i++) {
				if (has_photos)
					;
				else
					break;
				bmp_flag = i;
				// The anonymous callback needs a final copy, because bmp_flag keeps changing.
				final int bmp_temp_flag = bmp_flag;
				// Slot i shows photosURLs[i-1] while i <= size. With three names, slots 1 to 3
				// show names 0 to 2, and slots 4 to 7 are hidden.
				if (bmp_flag <= photosURLs.size()) {
					asyncBitmapLoader.loadBitmap(imgViews[bmp_flag],
							"http://img.sample-site.example/"
									+ photosURLs.get(bmp_temp_flag - 1),
							new PhotoLoadCallback(SlefInfoEditActivity.this, bmp_temp_flag));
					infoGrls[bmp_flag].setVisibility(View.VISIBLE);
					pbs[bmp_flag].setVisibility(View.GONE);
				} else {
					pbs[bmp_flag].setVisibility(View.GONE);
					imgViews[bmp_flag]
							.setImageResource(R.drawable.slef_big_info_official);
					imgViews[bmp_flag].setVisibility(View.GONE);
					infoGrls[bmp_flag].setVisibility(View.GONE);
				}
			}

			if (!has_photos) {
				for (int i = 1; i < 8; i++) {
					pbs[i].setVisibility(View.GONE);
					imgViews[i].setImageResource(R.drawable.slef_big_info_official);
					imgViews[i].setVisibility(View.GONE);
					infoGrls[i].setVisibility(View.GONE);
				}
			}

		}

	}

	public int bmp_flag = 0;

	public DatePickerDialog.OnDateSetListener onDateSetListener;

	/**
	 * Fetches the album names into urls_big. With index >= 0 it then opens AlbumActivity at that
	 * position, whose reply comes back as DELETERESULT. A null reply does nothing.
	 */
	public final void loadBigPhotoURLs(final int index) {


		PhotoUrls_Paser photos_Paser = new PhotoUrls_Paser();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userid", String.valueOf(user_id));
		data.put("key", user_key);
		data.put("type", String.valueOf(13));
		Request<ArrayList<String>> big_rq = new Request<ArrayList<String>>(
				"http://www.sample-site.example/index.php/mobile/data/getphotos", data, photos_Paser);
		getDataFromServer(big_rq, new DataListener<ArrayList<String>>() {
			@Override
			public void getData(ArrayList<String> data_urls) {

				if (data_urls == null) {
					return;
				}
				urls_big = data_urls;

				if (index >= 0) {

					Intent intent = new Intent(SlefInfoEditActivity.this,
							AlbumActivity.class);
					intent.putExtra("imageUrls", (Serializable) urls_big);
					intent.putExtra("position", index);
					intent.putExtra("albumType", 0);
					startActivityForResult(intent, DELETERESULT);
				}
			}

		}, getResources().getString(R.string.load_imgurl_fail));

	}

	/**
	 * Album names, last set by loadBigPhotoURLs or by the album screen's reply.
	 */
	public List<String> urls_big;

	/** 
	 * 用于丰富个人信息
	 * */
	public List<String> photosURLs = new ArrayList<String>();
	/**
	 * File that camera results are decoded from.
	 */
	public String photoPath = "";

	/**
	 * 
	 * 用于刷新相册
	 * */
	boolean needRefresh = false;
	/**
	 * -1 means the head photo in updatePhoto and handler; any other value indexes the slot arrays.
	 */
	public int current_index = -1;
	/**
	 * 0 routes picked images to the crop screen; any other value uploads them directly.
	 */
	public int curent_slot;
	public int curent_flag;

	private int sex = 1;

	/**
	 * 丰富信息，调用相册
	 * */
	public final void getPhotoformExitedFile(int slot) {
		// Remembers the target slot, then chooses the picker by platform: GET_CONTENT below KitKat
		// and OPEN_DOCUMENT from KitKat on. Both answer with REQUEST_FROM_FILE.
		current_index = slot;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_FROM_FILE);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_FROM_FILE);
		}
	}

	/**
	 * 丰富信息，调用剪切框
	 * */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 320x320 image returned inline as the data extra,
		// answered with PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	final void exitWay() {
		// Asks before leaving only when text changed and nothing calls for a refresh. Otherwise it
		// returns result 1368 carrying the needRefresh flag and finishes.
		if (thisPageChanged && !needRefresh) {
			Util.makeSureToExit(this);
		} else {
			Intent intent = new Intent();
			intent.putExtra("needRefresh", needRefresh);
			setResult(1368, intent);
			finish();
		}
	}

	/**
	 * Shows the slot's overlay, or the page bar for slot -1, and hands the upload to a worker
	 * thread. The outcome reaches handler as the success code, the fail code or 400, and for
	 * userfile also as an early 404.
	 */
	private void updatePhoto(final Bitmap bmp, final int slot, String path,
			int curent_slot, int refresh_index, final int success, final int fail,
			final String typeString, final String requstPath) {
		if (slot != -1) {
			infoGrls[slot].setVisibility(View.VISIBLE);
			pbs[slot].setVisibility(View.VISIBLE);
		} else {
			information_progress.setVisibility(View.VISIBLE);
		}
		Thread temp = new Thread() {

			@Override
			public void run() {
				try {
					sleep(300);
					Bitmap bmp_temp = bmp;
					Bitmap bmp_new;
					// The shorter side is passed as the thumbnail size, so an 800x600 bitmap gives
					// 600.
					if (bmp_temp.getWidth() > bmp_temp.getHeight()) {
						bmp_new = Util.getThumbnail(bmp_temp,
								bmp_temp.getHeight());
					} else {
						bmp_new = Util.getThumbnail(bmp_temp,
								bmp_temp.getWidth());
					}
					if (bmp_new == null) {
						return;
					}
					// The uploaded name is height / Util.LOADING_TIME, a slash, then the MD5 of
					// the JPEG bytes plus .jpg, so identical bytes always give the same name.
					String topsize = bmp_new.getHeight()
							/ Util.LOADING_TIME + "";
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp_new.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					Upload upload = new Upload();
					upload.setContext(SlefInfoEditActivity.this);
					byte[] byteArray = baos.toByteArray();
					String md5_check = Util.getMd5(byteArray);
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", user_id + "");
					params.put(typeString, topsize + "/" + md5_check + ".jpg");
					Request<Msg> rq = new Request<Msg>(
							Util.IMG_202 + requstPath, params, byteArray, new Msg());
					
					// For head photos, the page progress bar is hidden through code 404 before the
					// upload starts.
					if (typeString.equals("userfile")) {
						handler.sendEmptyMessage(404);
					}
					Msg msg = upload.upload(rq);
					// Success needs the reply's succ to be the string "true", and only then is the
					// passed bitmap recycled. An err text from the server turns that success into
					// code 400 carrying the text.
					if (msg != null && "true".equals(msg.getSucc())) {
						bmp.recycle();
						if (msg.getErr() == null) {
							// the views are the UI thread's; slot -1 showed the progress bar, else the slot's
							runOnUiThread(new Runnable() {
								public void run() {
									if (slot == -1) {
										information_progress.setVisibility(View.GONE);
									} else {
										pbs[slot].setVisibility(View.GONE);
									}
								}
							});

							handler.sendEmptyMessage(success);
						} else {

							Message msg_error = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("error", msg.getErr());
							msg_error.setData(bundle);
							msg_error.what = 400;
							handler.sendMessage(msg_error);
						}

					} else {
						handler.sendEmptyMessage(fail);
					}
				} catch (Exception e) {
					// Any exception is written out by CrashHandler with the user id and reported
					// as 400 with no text, so handler shows the generic message.
					new CrashHandler(SlefInfoEditActivity.this).saveCatchInfo2File(
							e, user_id);
					handler.sendEmptyMessage(400);
				}
			};
		};
		temp.start();
	}

	/**
	 * Deletes photosURLs[slot] on a worker thread. An empty list posts 0, which handler ignores.
	 * Deleting slot 0 ends the screen with result 1; any other slot sets needRefresh and posts
	 * DELETE_PHOTO_SUCCESS.
	 */
	private void deletePhoto(final int slot) {
		new Thread() {

			@Override
			public void run() {
				if (photosURLs.size() == 0) {
					handler.sendEmptyMessage(0);
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", user_id + "");
				params.put("uri", photosURLs.get(slot));
				Request<Msg> rq = new Request<Msg>(Util.IMG_202
						+ "index.php/mobile/data/deleteUserphotos", params, new Msg());

				Msg msg = Util.process(rq);
				if (msg == null) {
					handler.sendEmptyMessage(DELETE_PHOTO_FAIL);
				} else {
					if (msg.getSucc().equals("true")) {
						if (slot == 0) {
							setResult(1, null);
							finish();

						} else {
							needRefresh = true;
							handler.sendEmptyMessage(DELETE_PHOTO_SUCCESS);
						}

					}
				}
			};
		}.start();

	};

	/**
	 * Refetches the album names. A non-null reply replaces photosURLs and redraws the slots; a
	 * null reply leaves both alone.
	 */
	final void refreshAlbum() {
		PhotoUrls_Paser photos_Paser = new PhotoUrls_Paser();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userid", String.valueOf(user_id));
		data.put("key", user_key);
		data.put("type", String.valueOf(12));
		Request<ArrayList<String>> rq = new Request<ArrayList<String>>(
				"http://www.sample-site.example/index.php/mobile/data/getphotos", data, photos_Paser);
		getDataFromServer(rq, new DataListener<ArrayList<String>>() {

			@Override
			public void getData(ArrayList<String> photo_temp) {
				if (photo_temp == null) {
					return;
				} else {
					photosURLs = photo_temp;
					refreshImages();
				}
			}
		}, "");

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this); // 统计时长
		super.onPause();

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}
	
	/**
	 * Created with the activity, so it runs on the UI thread and may touch the slot views; the
	 * worker threads only post codes to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the page bar when a head upload starts.
			case 404:

				information_progress.setVisibility(View.GONE);
				break;
			case DELETE_PHOTO_SUCCESS:
				needRefresh = true;
				refreshAlbum();
				break;
			case DELETE_PHOTO_FAIL:
				break;
			case 0:
				break;
			case REFRESH_PHOTO_FAIL:
				// For a slot upload the failed slot is hidden again; with current_index -1, only
				// the page bar goes.
				if (current_index == -1) {
					information_progress.setVisibility(View.GONE);
				} else {
					pbs[current_index].setVisibility(View.GONE);
					imgViews[current_index]
							.setImageResource(R.drawable.slef_big_info_official);
					imgViews[current_index].setVisibility(View.GONE);
				}
				Util.toast(SlefInfoEditActivity.this, "上传失败请刷新后再试");
				break;
			case REFRESH_PHOTO_SUCCESS:
				needRefresh = true;
				refreshAlbum();

				break;
			// Head upload done: besides the album refetch, the broadcast lets other screens reload
			// the head image.
			case REFRESH_HEAD_SUCCESS:
				information_progress.setVisibility(View.GONE);
				refreshAlbum();
				Intent intent_list = new Intent();
				intent_list.setAction("refresh_to_the_head_on_all_list");
				SlefInfoEditActivity.this.sendBroadcast(intent_list);

				break;
			case 400:
				if (current_index == -1) {
					information_progress.setVisibility(View.GONE);
				} else {
					pbs[current_index].setVisibility(View.GONE);
				}
				 // An error text from updatePhoto is shown as is; the exception path sends none,
				 // which gives the generic toast.
				 Bundle bundle = msg.getData();
				 if( bundle.getString("error") != null ){
				 Util.toast( SlefInfoEditActivity.this,
				 bundle.getString("error") );
				 }else{
				 Util.toast( SlefInfoEditActivity.this, "头像上传失败" );
				 }
				 
				break;
			}
		}

	};

	/**
	 * Returns the smallest number from 1 to 8 that is missing from solots, or -1. The inner loop
	 * marks i free only on reaching the last entry without a match. With solots {1, 2}, both 1 and
	 * 2 break early and 3 is returned. With solots empty the inner loop never runs, so every i is
	 * skipped and -1 comes back.
	 */
	public final int makeASlot() {
		for (int i = 1; i < 9; i++) {
			boolean temp = false;
			for (int j = 0; j < solots.length; j++) {

				if (solots[j] == i) {
					break;
				} else {
					if (j == solots.length - 1) {
						temp = true;

					}
				}
			}
			if (temp)
				return i;
		}
		return -1;
	}
	/**
	 * Save button: copies the views' text into detailinfo and opens InfoDateActivity with it; a
	 * null record is sent as it is.
	 */
	private OnRightTextClickListener mOnRightTextClickListener = new OnRightTextClickListener() {
		
		@Override
		public void onClick() {
			// the edits of this page stand only in its views until now
			if (detailinfo != null) {
				detailinfo.setRealname(nickName.getText().toString());
				detailinfo.setBirthday(age.getText().toString());
				detailinfo.setHeight(height.getText().toString());
				detailinfo.setBlood(blood_type.getText().toString());
				// Hometown "A B" gives province A and city B. A single word fills both, and
				// setValuesforVew shows that pair again as one word.
				String[] place = hometown.getText().toString().split(" ");
				detailinfo.setProvince(place[0]);
				detailinfo.setCity(place[place.length - 1]);
				detailinfo.setTelephone(mobile.getText().toString());
				detailinfo.setCollege(major.getText().toString());
				detailinfo.setCategory(subject.getText().toString());
				detailinfo.setGraduate(education.getText().toString());
				detailinfo.setAdmyear(information_school_time.getText().toString());
				detailinfo.setEval(assessment.getText().toString());
				detailinfo.setLove(ilike.getText().toString());
				detailinfo.setHate(ihate.getText().toString());
				detailinfo.setDream(dream.getText().toString());
				detailinfo.setDetail(detail.getText().toString());
			}
			Intent intent = new Intent(SlefInfoEditActivity.this,
					InfoDateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_detail_info", detailinfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

}
