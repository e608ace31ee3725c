/*
 * Self-profile screen that shows and edits the signed-in user's details, photo wall, tags, schools
 * and associations inside one LoadMoreListView. Each section is a header view stacked on the list.
 * initComponents inflates those headers, reads user id, key and gender from the "userinfo"
 * preferences, and loads a cached SelfDetailInfo from the local database. doProgress draws that
 * cache through refreshInfo and then asks the server for fresh details. Edits leave through
 * startActivityForResult and return in onActivityResult, which dispatches on request code to
 * update views, upload photos through loadPhoto or prune the wall. Photo state lives in the
 * parallel photoPaths and photoSlots, while currentTab, feedList and the footer decide which
 * section the list shows.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.telvara.database.dao.SelfInfoDBManager;
import com.android.telvara.model.Association;
import com.android.tataufo.model.MArea;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SchoolInfo;
import com.android.telvara.model.SelfDetailInfo;
import com.android.tataufo.model.UserBasicInfo;
import com.android.tataufo.parser.SelfDetailInfo_Paser;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.SummaryParser;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.ImageFileLoader;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.LoadMoreListView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.WheelView;
import com.android.tataufo.widget.adapters.GalleryAdapter;
import com.android.tataufo.widget.adapters.TimelineAdapter;
import com.android.tataufo.widget.adapters.WheelTextAdapter;
import com.app.proto.gallery.nano.GalleryItem;
import com.app.proto.gallery.nano.list.ImageListMessage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class MyHomepageEditActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	TextView nicknameView, realnameView, birthdayView, heightView, hometownView;
	private TextView starcandyView;
	private TextView schoolNameView, schoolDetailView;
	private ImageView schoolVerifyStatusView, mailVerifyStatusView;
	ImageView photoView;
	DatePickerDialog.OnDateSetListener dateSetListener;
	// Read from the userinfo preferences and sent as the key parameter of every request this
	// screen makes.
	String userKey;
	private TextView schoolVerifyStatusText;
	// Read from the userinfo preferences, defaulting to -100 when nothing is stored, and sent as
	// the userid parameter of every request.
	long userId;
	// Disk cache opened under the name "timeline" in initComponents.
	org.afinal.simplecache.ACache timelineCache;
	/* 底部个人资料信息区 */
	private TextView galleryTabText;
	private TextView galleryTabTextBottom;
	private View galleryLineTop;
	private View galleryLineBottom;
	private LinearLayout infoLayout;
	PopupWindow popupWindow;
	private View schoolItemView;
	// Screen size in pixels, set in initComponents; createSchoolPicker uses the full width and
	// half of this height.
	int popupWidth;
	int popupHeight;
	// Latest tag list, taken from the fetched record, from the stored preferences text, or from
	// the tag editor's result, and drawn by setTags.
	ArrayList<String> tags;
	MyCustomButtonTitleWidget titleWidget;
	private int selectedTagIndex = -1; // 自定义标签的索引值
	LoadMoreListView listView;
	ImageView photoStatusView, nameStatusView, birthdayStatusView, schoolIdPhotoView;
	TextView pageViewText;
	private TextView mailInfoView;
	private ImageView colorBackgroundView;
	ImageView blurImageView;
	private ImageView assocIcon1;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	TimelineAdapter homepageAdapter;
	LinearLayout editLayout;
	private View headerView, guideHeaderView, myInfoView, photoHeaderView,
			addSchoolView;
	View stickHeaderView, footerView;
	private LinearLayout signatureParentView, tagsParentView, realNameParentView,
			nickNameParentView, birthdayParentView, heightParentView,
			hometownParentView;
	FrameLayout schoolIdLabelView;
	private FrameLayout mailLabelView;
	private RelativeLayout schoolIdTitleView, mailTitleView, assocTitleView;
	TextView signatureView;
	private FlowLayout tagsLayout;
	private View noLabelTipsView;
	private TextView registYearView, registDateView, attendYearView,
			attendDetailView, birthdayYearView, birthdayDateView,
			birthdayDetailView;
	private ImageView assocIcon2, assocIcon3, level1View, level2View,
			level3View;
	private ViewGroup schoolsContainer;
	// Read from the preference intent_user_sex, defaulting to 1; 0 selects the pink theme and any
	// other value the blue one, for the title bar, both tab strips and the avatar overlay.
	int genderType = 1;
	private float textSize;
	private int tagTextColor;
	private int tagMargin;
	// Passed unchanged as the x and y arguments of loadPhoto for every picked, framed or cropped
	// image.
	int photoSlotX;
	int photoSlotY;
	GridView photoGridView;
	private int timeFontSize, timeFontSizeSecondary;
	// Tab ids compared by switchTab. currentTab starts on the info tab, which initComponents
	// matches by hiding the footer and the load-more row.
	private final int TAB_INFO = 0;
	private final int TAB_TIMELINE = 1;
	private final int TAB_GALLERY = 2;
	int currentTab = TAB_INFO;
	private View infoLineTop, infoLineBottom, timeLineTop, timeLineBottom,
			listParent;
	private TextView infoTabText, infoTabTextBottom, timelineTabText,
			timelineTabTextBottom;
	private LayoutInflater layoutInflater;
	private final String maxTimestamp = "9999999999999";
	private LinearLayout assocLayout1, assocLayout2, assocLayout3;
	private TextView assocName1, assocName2, assocName3;// 名字
	private TextView assocRole11, assocRole12, assocRole21, assocRole22, assocRole31, assocRole32;// 身份
	private TextView assocCategory1, assocCategory2, assocCategory3;// 类型
	// Starts at the maxTimestamp sentinel.
	String lastTimestamp = maxTimestamp;
	ArrayList<NewsfeedItem> newsfeedItems;
	// Path of the camera image. Request 10 sends it to ChooseFrameActivity, and request 33
	// overwrites it with the framed file before that file is decoded.
	String cameraImagePath = "";
	// Target of the next picked image, stored by pickImage and handed to loadPhoto as its action:
	// -1 means the avatar view, and any other value indexes the photo wall arrays.
	int pendingPhotoIndex = -1;
	private final int defaultPageType = 1;
	DatePickerDialog datePickerDialog;
	// Read by switchTab when entering the timeline tab: true adds footerView, false shows the
	// list's own load-more row.
	boolean hasMore = false;
	// Set by refreshInfo to the combined rejection notes when verify is -2, otherwise null.
	String verifyInfoText = null;
	GalleryAdapter photoGridAdapter = null;
	// Backing list for photoGridAdapter. onActivityResult clears and refills this same list from
	// the gallery result.
	ArrayList<GalleryItem> photoItems = new ArrayList<GalleryItem>();
	private final int requestCodeImages = 2440;
	boolean loading = false;
	// Spinner position reapplied by switchTab each time the gallery tab is entered.
	int galleryFilterPosition = 0;
	ArrayList<NewsfeedItem> feedList;
	// Shared listener for the tab texts and every editable row; setEditable attaches it to a row
	// or removes it as the row is unlocked or locked.
	View.OnClickListener clickListener = new MainClickListener(this);
	boolean pendingRefresh = false;
	Handler handler = new HomepageHandler(this);
	Context context = this;

	/* 存放视图上的控件 */
	ImageView[] photoViews;
	RelativeLayout[] photoProgressLayouts;
	private RelativeLayout[] photoGridLayouts;
	// Loop position left behind by refreshPhotoGrid; keepRemainingPhotos resets it to 0 before
	// redrawing.
	int currentPhotoIndex = 0;
	ProgressBar progressBar;
	/** 存储相册选取的图片路径列表 */
	List<String> photoPaths = new ArrayList<String>();
	/** 存储服务器上照片对应的坑位 比如说 坑位为5 图片在 第三个位置 photoSlots[2] = 5 */
	int[] photoSlots;
	// Replaced by the record's list in refreshSchools; onActivityResult appends to it for request
	// 32 and replaces an entry for request 31.
	private ArrayList<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
	private SchoolComparator schoolComparator = new SchoolComparator();

	SelfInfoDBManager selfInfoDBManager;
	UserBasicInfo userBasicInfo;
	SelfDetailInfo selfInfo;
	// Copy of selfInfo.getVerify() taken by updateVerifyStatus before it picks one of the three
	// layouts.
	private int verifyState;

	boolean loadingFlag = false;
	List<String> photoListValue;

	// Parallel area tables built in initInfoViews, where cityNames[i] holds the cities of
	// stateNames[i]; createSchoolPicker takes them as arguments.
	String[] stateNames;
	String[][] cityNames;
	String[] heightOptions;
	ArrayList<Association> associations;
	ImageFileLoader photoLoader;

	private View galleryHeaderView;
	private LinearLayout galleryLayout;
	private Spinner galleryFilterSpinner;
	TextView galleryAddMoreView;
	private ArrayAdapter<String> galleryFilterAdapter;
	private View schoolGoIndicatorHolder;

	@Override
	public void loadContentView() {
		setContentView(R.layout.my_homepage_activity);
	}

	@Override
	public void addListeners() {
		photoView.setOnClickListener(new PhotoClickListener(this));

		assocLayout1.setOnClickListener(new AssocClickListener1(this));
		assocLayout2.setOnClickListener(new AssocClickListener2(this));
		assocLayout3.setOnClickListener(new AssocClickListener3(this));
	}

	@Override
	public void initComponents() {
		// Sizes and colors are cached once here and reused for every chip in setTags and for the
		// date spans in showSelfDetail.
		textSize = DimenUtils.getDimension(context, R.dimen.tag_text_size);
		tagTextColor = getResources().getColor(R.color.white);
		Log.d("hplog", "textsize (px): " + textSize);
		tagMargin = DimenUtils.getPixelSize(context, R.dimen.myhp_tag_margin);
		timeFontSize = DimenUtils.getDimension(context, R.dimen.timeline_list_item_time_font_size);
		timeFontSizeSecondary = DimenUtils.getDimension(context, R.dimen.timeline_list_item_time_font_size_secondary);

		timelineCache = org.afinal.simplecache.ACache.get(context, "timeline");
		imageLoader = ImageLoader.getInstance();
		// Shared options for the avatar and the association covers: memory and disk caching, EXIF
		// orientation applied, a placeholder while loading or on failure, and RGB_565, which uses
		// half the memory per pixel of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.yuanfen_photo_small)
				.showImageOnFail(R.drawable.yuanfen_photo_small)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		layoutInflater = LayoutInflater.from(context);

		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.information_title);
		titleWidget.setTitle(R.string.self_infomation_str);
		titleWidget.setLeftButton(R.drawable.head_back1, new BackClickListener(
				MyHomepageEditActivity.this));
		titleWidget.setLineVisible(View.GONE);
		titleWidget.setBackgroundRes(R.color.transparent);

		// Gender must be read before initTopTabs, initHeaderView and initBottomTabs run, because
		// they choose pink or blue from genderType.
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		userId = sharedPreferences.getLong("userid", -100);
		userKey = sharedPreferences.getString("userkey", "");
		genderType = sharedPreferences.getInt("intent_user_sex", 1);

		/** 初始化图片存储的工具 */
		StringBuilder cacheDir = new StringBuilder();
		// Builds the local cache directory telvara/selfinfo/ under external storage for the
		// ImageFileLoader that refreshPhotoGrid uses.
		cacheDir.append(Environment.getExternalStorageDirectory());
		cacheDir.append(File.separator).append("telvara")
				.append(File.separator).append("selfinfo")
				.append(File.separator);
		photoLoader = new ImageFileLoader(cacheDir.toString());

		if (genderType == 0)
			titleWidget.setBackgroundRes(R.color.telvara_pink);
		else
			titleWidget.setBackgroundRes(R.color.telvara_blue);

		editLayout = (LinearLayout) findViewById(R.id.homepage_edit_layout);

		listView = (LoadMoreListView) findViewById(R.id.listView1);
		listParent = findViewById(R.id.list1_parent);
		stickHeaderView = findViewById(R.id.stick_header);

		// Order matters here. initHeaderView needs the imageLoader created above. Headers appear
		// in the order they are added: avatar, photo wall, tab strip, info section, gallery.
		// initBottomTabs reads views out of guideHeaderView, so it must follow that inflate.
		initTopTabs();
		initHeaderView();
		initPhotoHeader();// 初始化主页的照片
		guideHeaderView = View.inflate(this, R.layout.guide_header, null);
		listView.addHeaderView(guideHeaderView);
		initBottomTabs();

		infoTabText.setOnClickListener(clickListener);
		infoTabTextBottom.setOnClickListener(clickListener);
		galleryTabText.setOnClickListener(clickListener);
		galleryTabTextBottom.setOnClickListener(clickListener);
		timelineTabText.setOnClickListener(clickListener);
		timelineTabTextBottom.setOnClickListener(clickListener);
		popupWidth = DeviceUtils.getScreenWidth(context);
		popupHeight = DeviceUtils.getScreenHeight(context);

		myInfoView = View.inflate(this, R.layout.my_homepage_info, null);
		infoLayout = (LinearLayout) myInfoView
				.findViewById(R.id.my_homepage_info_layout);
		listView.addHeaderView(myInfoView);
		// initInfoViews binds every info row and loads selfInfo from the database, so the listener
		// wiring below and the later doProgress depend on it.
		initInfoViews();
		initGalleryHeader();
		initFooter();

		schoolIdLabelView.setOnClickListener(clickListener);
		mailLabelView.setOnClickListener(clickListener);
		signatureParentView.setOnClickListener(clickListener);
		tagsParentView.setOnClickListener(clickListener);
		realNameParentView.setOnClickListener(clickListener);
		nickNameParentView.setOnClickListener(clickListener);
		birthdayParentView.setOnClickListener(clickListener);
		heightParentView.setOnClickListener(clickListener);
		hometownParentView.setOnClickListener(clickListener);
		newsfeedItems = new ArrayList<NewsfeedItem>();
		feedList = new ArrayList<NewsfeedItem>();
		// feedList is the data shown by the adapter; newsfeedItems is a separate list, checked
		// only in onActivityResult case 1000.
		homepageAdapter = new TimelineAdapter(this, feedList);
		listView.setAdapter(homepageAdapter);
		// The info tab opens first, so the footer added by initFooter and the load-more row stay
		// hidden until switchTab enters the timeline tab.
		listView.removeFooterView(footerView);
		listView.hideLoadMore();
		listView.setOnLoadListener(this);
		listView.setOnScrollListener(new ScrollListener(MyHomepageEditActivity.this));
		listView.setOnItemClickListener(new ListItemClickListener(
				MyHomepageEditActivity.this));

	}

	/**
	 * 刷新个人基本信息的UI界面 根据信息进行动态的布局调整
	 */
	final void refreshInfo() {
		// Visibility and editability are set first. updateVerifyStatus catches its own exceptions,
		// so a failure there does not stop the text updates below.
		updateVerifyStatus();
		// One try covers all the text updates. A null selfInfo or a throwing getter stops the rest
		// of this block, but the verify text and preference blocks below still run.
		try {
			titleWidget.setTitle(selfInfo.getRealname());
			// For an object value that is null, String.valueOf shows the word null instead of
			// throwing.
			nicknameView.setText(String.valueOf(selfInfo.getUsername()));
			realnameView.setText(String.valueOf(selfInfo.getRealname()));
			birthdayView.setText(String.valueOf(selfInfo.getBirthday()));

			heightView.setText(String.valueOf(selfInfo.getHeight()));

			// Province and city are joined with a space, or whichever one exists is used alone.
			// Province A with city B gives "A B"; province A with a null city gives "A".
			String tiHome = "";
			if (selfInfo.getProvince() != null && selfInfo.getCity() != null)
				tiHome = selfInfo.getProvince() + " "
						+ selfInfo.getCity();
			else if (selfInfo.getProvince() != null)
				tiHome = selfInfo.getProvince();
			else if (selfInfo.getCity() != null)
				tiHome = selfInfo.getCity();

			// When province and city are equal only one is kept, so A and A shows "A" rather than
			// "A A".
			if (selfInfo != null && selfInfo.getProvince() != null
					&& selfInfo.getCity() != null
					&& selfInfo.getProvince().equals(selfInfo.getCity()))
				tiHome = selfInfo.getProvince();
			hometownView.setText(tiHome);

			refreshSchools();

			setSignature(selfInfo.getDetail());

			userBasicInfo = new UserBasicInfo(selfInfo.getUsername(),
					selfInfo.getSex(), selfInfo.getUniversity(),
					selfInfo.getConstellation(), selfInfo.getAvatarurl());

			showSelfDetail(selfInfo);

			// A starcandy of -1 leaves the field blank instead of showing the number.
			if (selfInfo.getStarcandy() == -1)
				starcandyView.setText("");
			else
				starcandyView.setText(String.valueOf(selfInfo.getStarcandy()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 动态刷新验证文案
			if (selfInfo.getVerify() == -2) {
				StringBuilder verifytext = new StringBuilder();
				// 状态非等待 非通过 的项目需要给出说明
				if (selfInfo.getRealnameStat() != 0
						&& selfInfo.getRealnameStat() != 1) {
					verifytext.append(getResources().getString(
							R.string.realname_status_info)
							+ selfInfo.getRealnameStatInfo() + "\n");
				}

				if (selfInfo.getAvatarStat() != 0
						&& selfInfo.getAvatarStat() != 1) {
					verifytext.append(getString(R.string.avatar_status_info)
							+ selfInfo.getAvatarStatInfo() + "\n");
				}

				if (selfInfo.getUniversityStat() != 0
						&& selfInfo.getUniversityStat() != 1) {
					verifytext.append(getString(R.string.university_status_info)
							+ selfInfo.getUniversityStatInfo() + "\n");
				}

				if (selfInfo.getBirthdayStat() != 0
						&& selfInfo.getBirthdayStat() != 1) {
					verifytext.append(getString(R.string.birthday_status_info)
							+ selfInfo.getBirthdayStatInfo() + "\n");
				}

				// Of the mail and student-id items, only the one named by lastupdateinfo is
				// reported, and those lines end without a newline.
				if (selfInfo.getLastupdateinfo() != null
						&& selfInfo.getLastupdateinfo().equals("edumail")) {

					if (selfInfo.getEdumailStat() != 0
							&& selfInfo.getEdumailStat() != 1) {
						verifytext.append(getString(R.string.edumail_status_info)
								+ selfInfo.getEdumailStatInfo());
					}
				} else if (selfInfo.getLastupdateinfo() != null
						&& selfInfo.getLastupdateinfo().equals("licensephoto")) {
					if (selfInfo.getLicenseStat() != 0
							&& selfInfo.getLicenseStat() != 1) {
						verifytext.append(getString(R.string.license_status_info)
								+ selfInfo.getLicenseStatInfo());
					}
				}
				verifyInfoText = verifytext.toString();
			} else
				verifyInfoText = null;

		} catch (Exception e) {
			verifyInfoText = null;
			e.printStackTrace();
		}

		try {
			// Mirrors the fresh values into the userinfo preferences, including intent_user_sex,
			// which initComponents reads to choose the theme on the next open.
			SharedPreferences preferences = getSharedPreferences("userinfo",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("intent_user_sex", selfInfo.getSex());
			editor.putString("university", selfInfo.getUniversity());
			editor.putInt("avatarStat", selfInfo.getAvatarStat());
			editor.putInt("realnameStat", selfInfo.getRealnameStat());
			editor.putInt("birthdayStat", selfInfo.getBirthdayStat());
			// 记录学生证照片
			editor.putInt("licenseStat", selfInfo.getLicenseStat());
			editor.putInt("universityStat", selfInfo.getUniversityStat());
			// 机构邮箱验证状态和lastupdateinfo的更新
			editor.putInt("edumailstat", selfInfo.getEdumailStat());
			editor.putString("last_update_info", selfInfo.getLastupdateinfo());
			editor.putInt("verify", selfInfo.getVerify());
			editor.putString("avatarurl", selfInfo.getAvatarurl());
			editor.putString("signature", selfInfo.getDetail());

			// When the record carries tags they are saved in ArrayList.toString form. Otherwise
			// the previously stored JSON array text, or "[]" when nothing is stored, is parsed
			// back into tags.
			if (selfInfo.getTags() != null) {
				tags = selfInfo.getTags();
				editor.putString("tags", tags.toString());
			} else {
				String tagStr = preferences.getString("tags", "[]");
				JSONArray jArray = new JSONArray(tagStr);
				tags = new ArrayList<String>();
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					tags.add(jArray.getString(i));
				}
			}
			editor.commit();
			setTags(tags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新验证状态 设置图标的显示
	 */
	private void updateVerifyStatus() {
		try {

			// Verify 1 hides both proof sections and the avatar status icon, keeps the avatar
			// clickable, swaps the real-name row for the nickname row and locks the birthday row.
			verifyState = selfInfo.getVerify();
			if (verifyState == 1) {
				schoolIdTitleView.setVisibility(View.GONE);
				schoolIdLabelView.setVisibility(View.GONE);
				mailTitleView.setVisibility(View.GONE);
				mailLabelView.setVisibility(View.GONE);

				photoStatusView.setVisibility(View.GONE);
				photoView.setClickable(true);

				realNameParentView.setVisibility(View.GONE);
				nickNameParentView.setVisibility(View.VISIBLE);

				setEditable(birthdayParentView, false);
				birthdayStatusView.setVisibility(View.GONE);
			} else if (verifyState == 0) {
				// Only the proof type named by lastupdateinfo is touched. String.valueOf turns a
				// null into the text "null", which matches neither branch, so both sections keep
				// their current visibility.
				if (String.valueOf(selfInfo.getLastupdateinfo())
						.equals("edumail")) {
					schoolIdTitleView.setVisibility(View.GONE);
					schoolIdLabelView.setVisibility(View.GONE);
					mailInfoView.setText(selfInfo.getEdumail());
					if (selfInfo.getEdumailStat() == 1) {
						mailTitleView.setVisibility(View.GONE);
						mailLabelView.setVisibility(View.GONE);
					} else if (selfInfo.getEdumailStat() == 0) {
						setEditable(mailLabelView, false);
						mailTitleView.setVisibility(View.VISIBLE);
						mailLabelView.setVisibility(View.VISIBLE);
						mailVerifyStatusView
								.setImageResource(R.drawable.waiting);
					}

				} else if (String.valueOf(selfInfo.getLastupdateinfo())
						.equals("licensephoto")) {
					mailTitleView.setVisibility(View.GONE);
					mailLabelView.setVisibility(View.GONE);
					if (selfInfo.getLicenseStat() == 1) {
						schoolIdTitleView.setVisibility(View.GONE);
						schoolIdLabelView.setVisibility(View.GONE);
					} else if (selfInfo.getLicenseStat() == 0) {
						setEditable(schoolIdLabelView, false);
						schoolIdTitleView.setVisibility(View.VISIBLE);
						schoolIdLabelView.setVisibility(View.VISIBLE);
						schoolVerifyStatusView
								.setImageResource(R.drawable.waiting);
					}
				}
				if (selfInfo.getAvatarStat() == 1) {
					photoStatusView.setVisibility(View.GONE);
				} else if (selfInfo.getAvatarStat() == 0) {
					photoStatusView.setImageResource(R.drawable.waiting);
				}
				photoView.setClickable(false);

				if (selfInfo.getRealnameStat() == 1) {
					nameStatusView.setVisibility(View.GONE);
				} else if (selfInfo.getRealnameStat() == 0) {
					nameStatusView.setImageResource(R.drawable.waiting);
				}
				setEditable(realNameParentView, false);

				if (selfInfo.getBirthdayStat() == 1) {
					birthdayStatusView.setVisibility(View.GONE);
				} else if (selfInfo.getBirthdayStat() == 0) {
					birthdayStatusView.setImageResource(R.drawable.waiting);
				}
				setEditable(birthdayParentView, false);
			} else if (verifyState == -2) {// 验证失败的情况
				if (selfInfo.getLastupdateinfo().equals("edumail")) {
					schoolIdTitleView.setVisibility(View.GONE);
					schoolIdLabelView.setVisibility(View.GONE);
					mailInfoView.setText(selfInfo.getEdumail());
					if (selfInfo.getEdumailStat() == 1) {
						mailTitleView.setVisibility(View.GONE);
						mailLabelView.setVisibility(View.GONE);
					} else if (selfInfo.getEdumailStat() == 0) {
						mailTitleView.setVisibility(View.VISIBLE);
						mailLabelView.setVisibility(View.VISIBLE);
						mailVerifyStatusView
								.setImageResource(R.drawable.waiting);
					} else {
						mailTitleView.setVisibility(View.VISIBLE);
						mailLabelView.setVisibility(View.VISIBLE);
						mailVerifyStatusView
								.setImageResource(R.drawable.not_pass);
					}

					// The mail row is made editable whatever its stat, including while it shows
					// the waiting icon; the license branch below does the same for the school-id
					// row.
					setEditable(mailLabelView, true);
				} else if (selfInfo.getLastupdateinfo().equals("licensephoto")) {
					mailTitleView.setVisibility(View.GONE);
					mailLabelView.setVisibility(View.GONE);
					if (selfInfo.getLicenseStat() == 1) {
						schoolIdTitleView.setVisibility(View.GONE);
						schoolIdLabelView.setVisibility(View.GONE);
					} else if (selfInfo.getLicenseStat() == 0) {
						schoolIdTitleView.setVisibility(View.VISIBLE);
						schoolIdLabelView.setVisibility(View.VISIBLE);
						schoolVerifyStatusView
								.setImageResource(R.drawable.waiting);
					} else {
						schoolIdTitleView.setVisibility(View.VISIBLE);
						schoolIdLabelView.setVisibility(View.VISIBLE);
						schoolVerifyStatusView
								.setImageResource(R.drawable.not_pass);
					}

					setEditable(schoolIdLabelView, true);
				}

				// Avatar clicks are switched on first and switched back off only for an accepted
				// avatar. Name and birthday below follow the same enable-then-lock order.
				photoView.setClickable(true);
				if (selfInfo.getAvatarStat() == 1) {
					photoStatusView.setVisibility(View.GONE);
					photoView.setClickable(false);
				} else if (selfInfo.getAvatarStat() == 0) {
					photoStatusView.setImageResource(R.drawable.waiting);
				} else {
					photoStatusView.setImageResource(R.drawable.not_pass);
				}

				setEditable(realNameParentView, true);

				if (selfInfo.getRealnameStat() == 1) {
					nameStatusView.setVisibility(View.GONE);
					setEditable(realNameParentView, false);
				} else if (selfInfo.getRealnameStat() == 0) {
					nameStatusView.setImageResource(R.drawable.waiting);
				} else {
					nameStatusView.setImageResource(R.drawable.not_pass);
				}

				setEditable(birthdayParentView, true);
				if (selfInfo.getBirthdayStat() == 1) {
					birthdayStatusView.setVisibility(View.GONE);
					setEditable(birthdayParentView, false);
				} else if (selfInfo.getBirthdayStat() == 0) {
					birthdayStatusView.setImageResource(R.drawable.waiting);
				} else {
					birthdayStatusView.setImageResource(R.drawable.not_pass);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新照片墙 第一个位置固定为"相机"按钮
	 */
	final void refreshPhotoGrid() {

		// There are two layouts. With 8 or more paths, all eight slots show the first eight photos
		// through PhotoLoadCallback and there is no camera tile. Otherwise slot 0 becomes the
		// camera tile and slots 1 to 7 show photoPaths[slot - 1].
		if (photoPaths != null) {

			if (photoPaths.size() >= 8) {

				for (int i = 0; i < 8; i++) {
					currentPhotoIndex = i;
					photoLoader.loadImage(photoViews[currentPhotoIndex],
							AppConfig.IMAGE_HOST + "/"
									+ photoPaths.get(currentPhotoIndex),
							new PhotoLoadCallback(MyHomepageEditActivity.this));
					photoGridLayouts[i].setVisibility(View.VISIBLE);

				}
			} else {
				// isEmptyPos is true when there is a photo to draw: more than one path, or a
				// single path containing a dot. Zero paths, or one path without a dot, instead
				// hide slots 1 to 7 below.
				boolean isEmptyPos = true;

				if (photoPaths.size() == 1 && photoPaths.get(0).contains("."))
					isEmptyPos = true;
				else if (photoPaths.size() > 1)
					isEmptyPos = true;
				else
					isEmptyPos = false;

				// 首先需要处理"相机"的相关内容
				photoProgressLayouts[0].setVisibility(View.GONE);
				photoViews[0].setImageResource(R.drawable.full_camera);
				photoViews[0].setVisibility(View.VISIBLE);
				photoViews[0].setOnClickListener(new AddPhotoClickListener(
						MyHomepageEditActivity.this));

				// With 3 paths, slots 1 to 3 load paths 0 to 2, and slots 4 to 7 are reset to the
				// placeholder and hidden along with their frames.
				for (int i = 1; i < 8 && isEmptyPos; i++) {
					currentPhotoIndex = i;
					int cp = currentPhotoIndex;
					int index = currentPhotoIndex - 1;// 第一个位置是"相机"，所以列表下标比坑位小1
					if (index < photoPaths.size()) {

						photoLoader.loadImage(photoViews[cp], AppConfig.IMAGE_HOST + "/"
								+ photoPaths.get(index),
								new PhotoSlotLoadCallback(
										MyHomepageEditActivity.this, cp));
						photoGridLayouts[currentPhotoIndex]
								.setVisibility(View.VISIBLE);
						photoProgressLayouts[currentPhotoIndex]
								.setVisibility(View.GONE);
					} else {
						photoProgressLayouts[currentPhotoIndex]
								.setVisibility(View.GONE);
						photoViews[currentPhotoIndex]
								.setImageResource(R.drawable.yuanfen_photo_small);
						photoViews[currentPhotoIndex].setVisibility(View.GONE);
						photoGridLayouts[currentPhotoIndex]
								.setVisibility(View.GONE);
					}
				}

				if (!isEmptyPos) {
					for (int i = 1; i < 8; i++) {
						photoProgressLayouts[i].setVisibility(View.GONE);
						photoViews[i]
								.setImageResource(R.drawable.yuanfen_photo_small);
						photoViews[i].setVisibility(View.GONE);
						photoGridLayouts[i].setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/* 寻找空闲坑位 */
	final int findFreePhotoSlot() {
		// Returns the smallest slot number from 1 to 8 that does not appear in photoSlots, or -1
		// when all eight are taken; photoSlots {1, 2, 4} gives 3. A number is claimed only after
		// the last element fails to match, so an empty photoSlots array also yields -1.
		int num = -1;
		label: for (int i = 1; i < 9; i++) {
			for (int j = 0; j < photoSlots.length; j++) {
				if (photoSlots[j] == i) {
					break;
				} else if (j == photoSlots.length - 1) {
					num = i;
					break label;
				}
			}
		}
		return num;
	}

	/* 更新照片参数的方法 */
	final void fetchPhotoList() {
		// Requests this user's photo summary with the type parameter 12 and leaves the reply to
		// PhotoListCallback. No progress message is passed, unlike the profile submits.
		SummaryParser responseParser = new SummaryParser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", userKey);
		params.put("type", String.valueOf(12));

		getDataFromServer(new Request(ApiUrls.PHOTO_SUMMARY_URL, params,
				responseParser), new PhotoListCallback(
				MyHomepageEditActivity.this), null);
	}

	public MyHomepageEditActivity() {
		super();

	}

	/**
	 * 模糊图片的具体方法
	 * 
	 * @param bitmap
	 *            原始Bitmap
	 * 
	 * @return 最终模糊之后的结果Bitmap
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {
		// Blurs the whole bitmap with the intrinsic blur at radius 25, the largest the intrinsic
		// accepts, into a new ARGB_8888 bitmap of the same size. Every Exception and Error is
		// swallowed. The result is null when the output could not be created, or an allocated but
		// unfilled bitmap when a later step fails, so callers must handle both.
		Bitmap outBitmap = null;

		try {
			// Let's create an empty bitmap with the same size of the bitmap we
			// want to blur
			outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);

			// Instantiate a new Renderscript
			RenderScript rs = RenderScript.create(this);

			// Create an Intrinsic Blur Script using the Renderscript
			ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
					Element.U8_4(rs));

			// Create the Allocations (in/out) with the Renderscript and the
			// in/out bitmaps
			Allocation allIn = Allocation.createFromBitmap(rs, bitmap,
					Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			Allocation allOut = Allocation.createTyped(rs, allIn.getType());

			// Set the radius of the blur: 0 < radius <= 25
			blurScript.setRadius(25.0f);

			// Perform the Renderscript
			blurScript.setInput(allIn);
			blurScript.forEach(allOut);

			// Copy the final bitmap created by the out Allocation to the outBitmap
			allOut.copyTo(outBitmap);

			// After finishing everything, we destroy the Renderscript.
			rs.destroy();
		} catch (Exception e) {
		} catch (Error e) {
		}
		return outBitmap;
	}

	/** 创建省份/城市选择的弹出框 */
	PopupWindow createSchoolPicker(Context context, TextView textView, String[] stateNames, String cityName[][]) {
		// Builds a province and city popup with two wheels. The selection starts from textView's
		// current text, read as "province city", and the OK listener receives both wheels, both
		// tables and the popup itself.
		PopupWindow picker = new PopupWindow(context);
		View pickView = layoutInflater.inflate(R.layout.schools_layout, null);
		picker.setContentView(pickView);
		WheelView state = (WheelView) pickView.findViewById(R.id.province);
		state.setVisibleItems(0);
		WheelTextAdapter<String> adapter = new WheelTextAdapter<String>(this, stateNames);
		adapter.setTextSize(18);
		state.setViewAdapter(adapter);
		WheelView city = (WheelView) pickView.findViewById(R.id.univercity);
		city.setVisibleItems(3);
		// Both listeners get the city wheel and the city table, so the city list can be rebuilt
		// when the province wheel moves.
		state.addChangingListener(new StateChangedListener(this, city, cityName));
		state.addScrollingListener(new StateScrollListener(this, city, cityName, state));

		int defaultCity = 0;
		int defaultState = 0;
		// The text is split on spaces, and in each loop the last exact match wins. A missing
		// second word throws into the empty catch: defaultCity stays 0 and any province match
		// already found is kept. For "A B", with A at index 3 and B third in its list, the wheels
		// start at 3 and 2.
		try {
			String textStr = textView.getText().toString();
			String stateStr = textStr.split(" ")[0];
			defaultState = 0;
			for (int i = 0; i < stateNames.length; i++) {
				if (stateNames[i].equals(stateStr)) {
					defaultState = i;
				}
			}
			String cityStr = textStr.split(" ")[1];
			defaultCity = 0;
			for (int i = 0; i < cityName[defaultState].length; i++) {
				if (cityName[defaultState][i].equals(cityStr)) {
					defaultCity = i;
				}
			}
		} catch (Exception e) {
		}
		state.setCurrentItem(defaultState);
		setupCityWheel(city, cityName, defaultState, defaultCity);
		Button okButton = (Button) pickView.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new PickerConfirmListener(this, textView, stateNames, state, cityName, city, picker));
		// The popup uses the full screen width and half the screen height, and it takes focus and
		// accepts outside touches.
		picker.setWidth(popupWidth);
		picker.setHeight(popupHeight / 2);
		picker.setFocusable(true);
		picker.setTouchable(true);
		picker.setOutsideTouchable(true);
		picker.setAnimationStyle(R.style.DialogAnimation);
		return picker;
	}

	// Sends the province and, under the name city, the second argument to the profile update
	// endpoint with a submitting message; SubmitLocationCallback handles the reply.
	void submitLocation(String province, String univercity) {
		Simple_Paser responseParser = new Simple_Paser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", userKey);
		params.put("province", province);
		params.put("city", univercity);
		getDataFromServer(new Request(ApiUrls.UPDATE_PROFILE_URL, params, responseParser), new SubmitLocationCallback(this), R.string.submitting);
	}

	/** 提交单个个人资料字段 */
	void submitProfileField(String fieldName, String fieldValue) {
		// Same request shape as submitLocation but with one field chosen by the caller. fieldName
		// is also passed to ProfileFieldCallback.
		Simple_Paser responseParser = new Simple_Paser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", userKey);
		params.put(fieldName, fieldValue);
		getDataFromServer(new Request(ApiUrls.UPDATE_PROFILE_URL, params, responseParser), new ProfileFieldCallback(this, fieldName), R.string.submitting);
	}

	/** 加载图库图片 */
	void loadGallery(String category, int index) {
		// Shows a busy state in the title bar and the add-more text, then hands a GalleryLoadTask
		// for this category and page index to the shared TaskExecutor.
		titleWidget.showProgress();
		galleryAddMoreView.setText(R.string.loading);
		TaskExecutor.getInstance().execute(new GalleryLoadTask(this, index, category));
	}

	/*
	 * 显示某个坑位（或头像）的图片并上传到服务器
	 */
	private void loadPhoto(Bitmap bitMap, int action, String path, int x, int y, int photoWidth, int photoHeight, String metaType) {
		/** 顶端头像 还是 单独的坑位图标刷新 path 包含的是图片的绝对路径 */
		if (action != -1) {
			// Action -1 targets the avatar: the bitmap appears at once with the progress bar. Any
			// other action reveals that wall slot together with its progress overlay.
			photoGridLayouts[action].setVisibility(View.VISIBLE);
			photoProgressLayouts[action].setVisibility(View.VISIBLE);
		} else {
			photoView.setImageBitmap(bitMap);
			progressBar.setVisibility(View.VISIBLE);
		}

		// 判断网络状态
		if (DeviceUtils.isNetworkAvailable(context)) {
			// 向服务器上传图片的操作
			EventBusProvider.getInstance().execute(new PhotoUploadTask(this, x, y, bitMap, path, metaType, photoWidth, action, photoHeight));
		} else {
			// Without a network a LocalPhotoTask is queued instead. It carries the coordinates,
			// bitmap, path and meta type, but not the sizes or the slot.
			LocalPhotoTask task = new LocalPhotoTask(this, x, y, bitMap, path, metaType);
			EventBusProvider.getInstance().enqueue(task);
		}
	}

	// ################## 显示用户的详细信息 ######################### //
	private void showSelfDetail(SelfDetailInfo info) {
		// regtime is a seconds string multiplied by 1000 for Date. Long.valueOf throws on
		// non-numeric text, and that escapes into refreshInfo's catch. The formatted date is used
		// only at exactly 9 characters: the first 4 are the year, and the last 5 get the primary
		// size on their first two characters and the secondary size on the rest.
		if (info != null) {
			String regTime = info.getRegtime();
			if (regTime != null) {
				String timeText = DateUtils.formatRegisterDate(new Date(Long
						.valueOf(regTime) * 1000));
				if (timeText != null && timeText.length() == 9) {
					registYearView.setText(timeText.subSequence(0, 4));
					String month = timeText.substring(4, timeText.length());
					Spannable WordtoSpan = new SpannableString(month);
					WordtoSpan.setSpan(new AbsoluteSizeSpan(timeFontSize,
							true), 0, 2,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					WordtoSpan.setSpan(
							new AbsoluteSizeSpan(timeFontSizeSecondary, true),
							2, month.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					registDateView.setText(WordtoSpan);
				}
			}
			// The admission year is shown only when it has 4 characters; otherwise a fixed
			// placeholder text is shown.
			if (info.getAdmyear() != null && info.getAdmyear().length() == 4) {
				attendYearView.setText(info.getAdmyear());
			} else {
				attendYearView.setText("那年");
			}
			attendDetailView.setText("入学" + info.getUniversity() + " "
					+ info.getCategory() + info.getGraduate());
			// The birthday must be 10 characters in yyyy-MM-dd form. "1995-03-08" gives the year
			// 1995 and the text "0803月", with the day digits in the primary size and the month and
			// 月 in the secondary size.
			if (info.getBirthday() != null && info.getBirthday().length() == 10) {
				birthdayYearView.setText(info.getBirthday().substring(0, 4));
				String infoString = info.getBirthday().substring(8, 10)
						+ info.getBirthday().substring(5, 7) + "月";
				Spannable WordtoSpan = new SpannableString(infoString);
				if (infoString.length() > 2) {
					WordtoSpan.setSpan(new AbsoluteSizeSpan(timeFontSize,
							true), 0, 2,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					WordtoSpan.setSpan(
							new AbsoluteSizeSpan(timeFontSizeSecondary, true),
							2, infoString.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				birthdayDateView.setText(WordtoSpan);
				birthdayDetailView.setText(info.getConstellation() + "的我出生了");
			}
		}
	}

	// #################### 设置城市滚轮 ################################### //
	void setupCityWheel(WheelView city, String cityName[][], int state, int index) {
		// Rebuilds the city wheel from the cities of province index state and selects index within
		// that list.
		WheelTextAdapter<String> cityAdapter = new WheelTextAdapter<String>(this, cityName[state]);
		cityAdapter.setTextSize(18);
		city.setViewAdapter(cityAdapter);
		city.setCurrentItem(index);
	}

	public void refreshSchools() {
		// Does nothing when there is no record or the university list is empty according to
		// CommonUtils.isNotEmpty, so any rows built earlier stay on screen.
		if (selfInfo != null && CommonUtils.isNotEmpty(selfInfo.getUniversities())) {
			// schoolInfos is replaced by the list returned from the record and sorted in place
			// with SchoolComparator before any row is drawn.
			schoolInfos = selfInfo.getUniversities();
			Collections.sort(schoolInfos, schoolComparator);
			int count = schoolInfos.size();

			// The container keeps its first child, the fixed first school row, and its last child,
			// and removes everything between them before rebuilding. With 5 children, 3 are
			// removed starting at index 1.
			int childCount = schoolsContainer.getChildCount() - 2;
			if (childCount > 0) {
				schoolsContainer.removeViews(1, childCount);
			}
			if (count > 5)
				count = 5;

			// The add button hides at the 5-row cap, or when the only school has a status other
			// than 1.
			if (count == 5 || (count == 1 && schoolInfos.get(0).getStatus() != 1)) {
				addSchoolView.setVisibility(View.GONE);
			} else
				addSchoolView.setVisibility(View.VISIBLE);
			Log.d("hplog", "schools len: " + count);
			for (int i = 0; i < count; i++) {
				SchoolInfo schoolInfo = schoolInfos.get(i);
				View newView;
				TextView nameTextView, detailTextView, statusTextView;
				View arrowImageView;
				// Rows after the first are inflated and inserted just before the container's last
				// child, so they keep the sorted order. The first row reuses the views bound in
				// initInfoViews.
				if (i > 0) {
					newView = layoutInflater.inflate(R.layout.school_info_item, null);
					nameTextView = (TextView) newView.findViewById(R.id.sitem_school_name);
					detailTextView = (TextView) newView.findViewById(R.id.sitem_school_detail);
					statusTextView = (TextView) newView.findViewById(R.id.sitem_verify_status);
					arrowImageView = newView.findViewById(R.id.sitem_go_indicator);
					// The separator of the last row is hidden only when the add button is not
					// visible, so no line hangs below the final entry.
					if (i == count - 1 && addSchoolView.getVisibility() != View.VISIBLE)
						newView.findViewById(R.id.sitem_sep_line).setVisibility(View.GONE);
					Log.d("hplog", "schools added, pos " + (schoolsContainer.getChildCount() - 1));
					schoolsContainer.addView(newView, schoolsContainer.getChildCount() - 1);
				} else {
					newView = schoolItemView;
					nameTextView = schoolNameView;
					detailTextView = schoolDetailView;
					statusTextView = schoolVerifyStatusText;
					arrowImageView = schoolGoIndicatorHolder;
					if (count == 1 && addSchoolView.getVisibility() != View.VISIBLE) {
						newView.findViewById(R.id.sitem_sep_line).setVisibility(View.GONE);
					} else
						newView.findViewById(R.id.sitem_sep_line).setVisibility(View.VISIBLE);

				}
				newView.setOnClickListener(new SchoolItemClickListener(this, schoolInfo, i));
				arrowImageView.setVisibility(View.VISIBLE);
				nameTextView.setText(schoolInfo.getUniversity());
				String degree = CommonUtils.getDegreeName(context, schoolInfo.getDegree());

				String category = schoolInfo.getMajor();
				if (category == null)
					category = "";
				int admYear = schoolInfo.getAdmyear();
				int graYear = schoolInfo.getGraduateyear();

				// A separator is added only when something follows it. Degree "B", major "M",
				// years 2012 and 0 give "B  |  M  |  2012 - ?". An empty degree and major with
				// years 0 and 2016 give "? - 2016".
				if (CommonUtils.hasText(degree)
						&& (CommonUtils.hasText(category) || admYear != 0 || graYear != 0))
					degree = degree + "  |  ";
				if (CommonUtils.hasText(category)
						&& (admYear != 0 || graYear != 0))
					category = category + "  |  ";

				if (admYear != 0) {
					if (graYear != 0)
						detailTextView.setText(degree + category + admYear
								+ " - " + graYear);
					else
						detailTextView.setText(degree + category + admYear
								+ " - " + "?");
				} else {
					if (graYear != 0)
						detailTextView.setText(degree + category + "?"
								+ " - " + graYear);
					else
						detailTextView.setText(degree + category);
				}
				setVerifyStatusText(statusTextView, schoolInfo.getStatus());
			}
		}
	}

	// Affects only the first school row, because schoolVerifyStatusText belongs to that row.
	public void setSchoolVerifyStatus(int st) {
		setVerifyStatusText(schoolVerifyStatusText, st);
	}

	/**
	 * 设置控件是否可点击编辑
	 * 
	 * @param view
	 * @param flag
	 */
	public void setEditable(View view, boolean flag) {
		// Editable rows get the gridview_bg background and clickListener. Locked rows get a white
		// background and a null listener, so tapping them triggers no action.
		view.setClickable(flag);
		if (flag) {
			view.setBackgroundResource(R.drawable.gridview_bg);
			view.setOnClickListener(clickListener);
		} else {
			view.setBackgroundResource(R.color.white);
			view.setOnClickListener(null);
		}

	}

	/**
	 * 设置自定义标签的背景样式
	 * 
	 * @param tagTextView
	 * @param tagIndex
	 */
	public void setSelectedTag(TextView tagTextView, int tagIndex) {
		// Records tagIndex so that setTags can ask CommonUtils.nextTagStyle for the style that
		// follows it. tagIndex must be a valid index into AppConfig.TAG_BACKGROUNDS.
		selectedTagIndex = tagIndex;
		tagTextView.setBackgroundResource(AppConfig.TAG_BACKGROUNDS[tagIndex]);
	}

	// An empty or missing signature shows the placeholder in the aluminum color. The chosen color
	// resource id is stored as the view's tag, so it can be read back from the view.
	public void setSignature(String signature) {
		int textColor;
		if (CommonUtils.hasText(signature)) {
			signatureView.setText(signature);
			textColor = R.color.personal_info_content;
		} else {
			signatureView.setText(R.string.no_signature_tips);
			textColor = R.color.aluminum;
		}
		signatureView.setTextColor(getResources().getColor(textColor));
		signatureView.setTag(textColor);
	}

	// Rebuilds the chips from scratch. Resetting selectedTagIndex to -1 restarts the style
	// sequence, and each chip then takes the style after the previous chip's.
	public void setTags(ArrayList<String> tags) {
		if (tagsLayout.getChildCount() != 0) {
			tagsLayout.removeAllViews();
		}
		if (selectedTagIndex != -1)
			selectedTagIndex = -1;
		if (CommonUtils.isNotEmpty(tags)) {
			TextView tagView;
			for (String tag : tags) {
				tagView = new TextView(context);
				setSelectedTag(tagView, CommonUtils.nextTagStyle(selectedTagIndex));
				tagView.setTextColor(tagTextColor);
				tagView.setTextSize(textSize);
				tagView.setGravity(Gravity.CENTER);
				tagView.setSingleLine(true);
				tagView.setEllipsize(TextUtils.TruncateAt.END);
				tagView.setText(tag);
				tagView.setOnClickListener(new TagClickListener(this, tagView));
				// Each chip is appended at the end of the flow layout with tagMargin on its left
				// and top only.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(tagMargin, tagMargin, 0, 0);
				tagsLayout.addView(tagView, tagsLayout.getChildCount(), layoutParams);
			}
		}

		// The no-label tip shows exactly when no chip was added, which covers both a null and an
		// empty list.
		if (tagsLayout.getChildCount() != 0) {
			noLabelTipsView.setVisibility(View.GONE);
		} else
			noLabelTipsView.setVisibility(View.VISIBLE);
	}

	/** 根据认证状态设置状态文字 */
	public void setVerifyStatusText(TextView statusView, int status) {
		// Status -2 and -1 use pink with failed or not-yet text, and 0 uses aluminum with
		// in-progress text. Any other status clears the text but leaves the color as it was.
		switch (status) {
		case -2:
			statusView.setTextColor(getResources().getColor(R.color.telvara_pink));
			statusView.setText(R.string.verify_fail);
			break;
		case -1:
			statusView.setTextColor(getResources().getColor(R.color.telvara_pink));
			statusView.setText(R.string.verify_not_yet);
			break;
		case 0:
			statusView.setTextColor(getResources().getColor(R.color.aluminum));
			statusView.setText(R.string.verify_in_progress);
			break;
		default:
			statusView.setText("");
			break;
		}
	}

	/** 显示最多三个社团信息 */
	private void showAssociations(ArrayList<Association> associations) {
		// Stores the list in this.associations and fills up to three fixed cards, from the third
		// back to the first; entries past the third are not shown.
		this.associations = associations;
		if (this.associations != null && this.associations.size() > 0) {
			assocTitleView.setVisibility(View.VISIBLE);
			if (this.associations.size() > 2) {
				Association association = this.associations.get(2);
				assocLayout3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.IMAGE_HOST + "/" + association.getCoverUrl(), assocIcon3, displayOptions);
				assocName3.setText(association.getName());
				int permission = association.getPermission();
				// Permission 0, 2 or 3 shows one role label, ROLE_NAMES[permission]. Permission 1
				// shows two labels, from indices 2 and 3. Any other value hides both labels.
				if (permission != 0 && permission != 2 && permission != 3) {
					if (permission == 1) {
						assocRole31.setVisibility(View.VISIBLE);
						assocRole32.setVisibility(View.VISIBLE);
						assocRole31.setText(AppConfig.ROLE_NAMES[permission + 1]);
						assocRole32.setText(AppConfig.ROLE_NAMES[permission + 2]);
						assocRole31.setBackgroundDrawable(context.getResources()
								.getDrawable(AppConfig.ROLE_BACKGROUNDS[permission + 1]));
						assocRole32.setBackgroundDrawable(context.getResources()
								.getDrawable(AppConfig.ROLE_BACKGROUNDS[permission + 2]));
					} else {
						assocRole31.setVisibility(View.GONE);
						assocRole32.setVisibility(View.GONE);
					}
				} else {
					assocRole31.setVisibility(View.VISIBLE);
					assocRole32.setVisibility(View.GONE);
					assocRole31.setText(AppConfig.ROLE_NAMES[permission]);
					assocRole31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[permission]));
				}
				assocCategory3.setText(association.getCategoryName());
				CommonUtils.setLevelIcon(level3View, association.getCurrent_level());
			}
			if (this.associations.size() > 1) {
				Association association = this.associations.get(1);
				assocLayout2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.IMAGE_HOST + "/" + association.getCoverUrl(), assocIcon2, displayOptions);
				assocName2.setText(association.getName());
				int permission = association.getPermission();
				// Same role rule as the third card.
				if (permission != 0 && permission != 2 && permission != 3) {
					if (permission == 1) {
						assocRole21.setVisibility(View.VISIBLE);
						assocRole22.setVisibility(View.VISIBLE);
						assocRole21.setText(AppConfig.ROLE_NAMES[permission + 1]);
						assocRole22.setText(AppConfig.ROLE_NAMES[permission + 2]);
						assocRole21.setBackgroundDrawable(context.getResources()
								.getDrawable(AppConfig.ROLE_BACKGROUNDS[permission + 1]));
						assocRole22.setBackgroundDrawable(context.getResources()
								.getDrawable(AppConfig.ROLE_BACKGROUNDS[permission + 2]));
					} else {
						assocRole21.setVisibility(View.GONE);
						assocRole22.setVisibility(View.GONE);
					}
				} else {
					assocRole21.setVisibility(View.VISIBLE);
					assocRole22.setVisibility(View.GONE);
					assocRole21.setText(AppConfig.ROLE_NAMES[permission]);
					assocRole21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[permission]));
				}
				assocCategory2.setText(association.getCategoryName());
				CommonUtils.setLevelIcon(level2View, association.getCurrent_level());
			}
			if (this.associations.size() > 0) {
				Association association = this.associations.get(0);
				assocLayout1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.IMAGE_HOST + "/" + association.getCoverUrl(), assocIcon1, displayOptions);
				assocName1.setText(association.getName());
				int permission = association.getPermission();
				// Same role rule as the third card.
				if (permission != 0 && permission != 2 && permission != 3) {
					if (permission == 1) {
						assocRole11.setVisibility(View.VISIBLE);
						assocRole12.setVisibility(View.VISIBLE);
						assocRole11.setText(AppConfig.ROLE_NAMES[permission + 1]);
						assocRole12.setText(AppConfig.ROLE_NAMES[permission + 2]);
						assocRole11.setBackgroundDrawable(context.getResources()
								.getDrawable(AppConfig.ROLE_BACKGROUNDS[permission + 1]));
						assocRole12.setBackgroundDrawable(context.getResources()
								.getDrawable(AppConfig.ROLE_BACKGROUNDS[permission + 2]));
					} else {
						assocRole11.setVisibility(View.GONE);
						assocRole12.setVisibility(View.GONE);
					}
				} else {
					assocRole11.setVisibility(View.VISIBLE);
					assocRole12.setVisibility(View.GONE);
					assocRole11.setText(AppConfig.ROLE_NAMES[permission]);
					assocRole11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[permission]));
				}
				assocCategory1.setText(association.getCategoryName());
				CommonUtils.setLevelIcon(level1View, association.getCurrent_level());
			}
		} else {
			// With a null or empty list, the section title and all three cards are hidden.
			assocTitleView.setVisibility(View.GONE);
			assocLayout1.setVisibility(View.GONE);
			assocLayout2.setVisibility(View.GONE);
			assocLayout3.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开大图浏览
	 * 
	 * @param position
	 */
	final void openImagePreview(int position) {
		// Full-size URLs come from DateUtils.toFullSizeUrls, with an empty list as the fallback.
		// ImageArrayActivity also gets the tapped position and photoSlots, and its result returns
		// as request 50, where a hasDelete flag triggers keepRemainingPhotos.
		photoListValue = DateUtils.toFullSizeUrls(photoPaths);
		if (photoListValue == null) {
			photoListValue = new ArrayList<String>();
		}
		Intent intent = new Intent(context, ImageArrayActivity.class);
		intent.putExtra("com.telvara.IMAGES",
				(Serializable) photoListValue);
		intent.putExtra("com.telvara.IMAGE_POSITION", position);
		intent.putExtra("solots", (Serializable) photoSlots);
		startActivityForResult(intent, 50);
	}

	private void initGalleryHeader() {
		/*
		 * 初始化图片画廊
		 */
		galleryHeaderView = layoutInflater.inflate(
				R.layout.time_line_photo_header, null, false);
		galleryLayout = (LinearLayout) galleryHeaderView
				.findViewById(R.id.gallery_layout);
		// Stays hidden until switchTab selects the gallery tab.
		galleryLayout.setVisibility(View.GONE);
		galleryFilterSpinner = (Spinner) galleryHeaderView
				.findViewById(R.id.gallery_spinner);
		galleryAddMoreView = (TextView) galleryHeaderView
				.findViewById(R.id.gallery_add_more);

		List<String> data_list = new ArrayList<String>();
		// Filter labels in display order. The chosen position goes to
		// GalleryFilterSelectedListener and is reapplied from galleryFilterPosition in switchTab.
		String[] dataArray = { "全部图片", "社区图片", "个人新鲜事图片" };
		for (String tmpStr : dataArray)
			data_list.add(tmpStr);
		galleryFilterAdapter = new ArrayAdapter<String>(context,
				R.layout.gallery_spinner_title, data_list);
		galleryFilterAdapter.setDropDownViewResource(R.layout.gallery_spinner_item);
		galleryFilterSpinner.setAdapter(galleryFilterAdapter);
		photoGridAdapter = new GalleryAdapter(
				MyHomepageEditActivity.this, photoItems);
		photoGridView = (GridView) galleryHeaderView
				.findViewById(R.id.grid_time_Gallery);
		photoGridView.setAdapter(photoGridAdapter);
		listView.addHeaderView(galleryHeaderView);

		galleryFilterSpinner
				.setOnItemSelectedListener(new GalleryFilterSelectedListener(
						MyHomepageEditActivity.this));
		photoGridView.setOnItemClickListener(new GalleryItemClickListener(
				MyHomepageEditActivity.this));
		galleryAddMoreView.setOnClickListener(new GalleryAddMoreListener(
				MyHomepageEditActivity.this));
	}

	private void initPhotoHeader() {
		// 初始化主页上方的图片墙控件

		photoHeaderView = View.inflate(this, R.layout.homepage_self_photo,
				null);

		// The three arrays are built in matching order, so index i means the same wall slot in
		// each; refreshPhotoGrid and loadPhoto rely on this.
		photoViews = new ImageView[] {
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_1),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_2),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_3),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_4),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_5),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_6),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_7),
				(ImageView) photoHeaderView
						.findViewById(R.id.information_photo_8) };

		photoProgressLayouts = new RelativeLayout[] {
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_1),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_2),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_3),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_4),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_5),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_6),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_7),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.information_pb_8) };

		photoGridLayouts = new RelativeLayout[] {
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_1),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_2),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_3),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_4),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_5),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_6),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_7),
				(RelativeLayout) photoHeaderView
						.findViewById(R.id.info_grl_8) };

		listView.addHeaderView(photoHeaderView);
	}

	@SuppressLint("InlinedApi")
	void pickImage(int action) {
		// Remembers the target in pendingPhotoIndex, then opens the multiple-pick action limited
		// to one image. The choice returns as request 20, which reads that index.
		pendingPhotoIndex = action;
		Intent intent = new Intent("telvara.ACTION_MULTIPLE_PICK");
		intent.putExtra("choose_capacity", 1);
		startActivityForResult(intent, 20);
	}

	/** 只保留仍然存在的照片及其坑位 */
	private void keepRemainingPhotos(ArrayList<Integer> remainPositions) {
		// remainPositions lists the indices into photoPaths to keep, and paths and slots are
		// filtered together so they stay parallel. Paths [a, b, c] with slots [1, 3, 5] and
		// positions [0, 2] become [a, c] and [1, 5]. A null or empty argument leaves both
		// untouched.
		if (CommonUtils.isNotEmpty(remainPositions) && photoPaths != null) {
			ArrayList<String> remainPaths = new ArrayList<String>();
			int[] remainSlots = new int[remainPositions.size()];
			int size = photoPaths.size();
			int count = 0;
			for (int i = 0; i < size; i++) {
				if (remainPositions.contains(i)) {
					remainPaths.add(photoPaths.get(i));
					remainSlots[count] = photoSlots[i];
					count++;
				}
			}
			photoPaths.clear();
			photoPaths.addAll(remainPaths);
			photoSlots = remainSlots;
			currentPhotoIndex = 0;
			refreshPhotoGrid();
		}
	}

	/* 初始化列表中的切换栏 */
	private void initBottomTabs() {
		// Binds the tab strip inside guideHeaderView, a list header that reuses the top strip's
		// ids. Only the info tab text is colored, matching the starting currentTab.
		infoTabTextBottom = (TextView) guideHeaderView
				.findViewById(R.id.info);
		infoLineBottom = guideHeaderView.findViewById(R.id.info_line);
		timelineTabTextBottom = (TextView) guideHeaderView
				.findViewById(R.id.timeline);
		timeLineBottom = guideHeaderView.findViewById(R.id.time_line);
		galleryTabTextBottom = (TextView) guideHeaderView
				.findViewById(R.id.gallery);
		galleryLineBottom = guideHeaderView.findViewById(R.id.gallery_line);
		if (genderType == 0) {
			infoTabTextBottom.setTextColor(getResources().getColor(
					R.color.telvara_pink));
			infoLineBottom.setBackgroundResource(R.drawable.pink_line);
			timeLineBottom.setBackgroundResource(R.drawable.pink_line);
			galleryLineBottom.setBackgroundResource(R.drawable.pink_line);
		} else {
			infoTabTextBottom.setTextColor(getResources().getColor(
					R.color.telvara_blue));
			infoLineBottom.setBackgroundResource(R.drawable.blue_line);
			timeLineBottom.setBackgroundResource(R.drawable.blue_line);
			galleryLineBottom.setBackgroundResource(R.drawable.blue_line);
		}
	}

	/* 初始化页面footer的方法 包括注册日期、入学和生日 */
	private void initFooter() {
		// Footer with the registration, admission and birthday entries that showSelfDetail fills.
		// It is added here and removed again at the end of initComponents.
		footerView = View.inflate(this, R.layout.timeline_list_item_footer,
				null);
		registYearView = (TextView) footerView.findViewById(R.id.regist_year);
		registDateView = (TextView) footerView.findViewById(R.id.regist_date);
		attendYearView = (TextView) footerView.findViewById(R.id.attend_year);
		attendDetailView = (TextView) footerView
				.findViewById(R.id.attend_detail);
		birthdayYearView = (TextView) footerView
				.findViewById(R.id.birthday_year);
		birthdayDateView = (TextView) footerView
				.findViewById(R.id.birthday_date);
		birthdayDetailView = (TextView) footerView
				.findViewById(R.id.birthday_detail);
		listView.addFooterView(footerView);
	}

	void loadDataAsync() {
		// Each call starts a new LoadDataThread; onLoadMore reaches here when the list asks for
		// more.
		new LoadDataThread(this).start();

	}

	/* 设置页面顶部的信息栏 */
	private void initTopTabs() {
		// Binds the fixed tab strip in the activity layout. genderType must already be read, since
		// it picks the color of the info tab text and of all three underlines.
		infoTabText = (TextView) findViewById(R.id.info);
		infoLineTop = findViewById(R.id.info_line);
		timelineTabText = (TextView) findViewById(R.id.timeline);
		timeLineTop = findViewById(R.id.time_line);
		galleryTabText = (TextView) findViewById(R.id.gallery);
		galleryLineTop = findViewById(R.id.gallery_line);
		if (genderType == 0) {
			infoTabText.setTextColor(getResources().getColor(
					R.color.telvara_pink));
			infoLineTop.setBackgroundResource(R.drawable.pink_line);
			timeLineTop.setBackgroundResource(R.drawable.pink_line);
			galleryLineTop.setBackgroundResource(R.drawable.pink_line);
		} else {
			infoTabText.setTextColor(getResources().getColor(
					R.color.telvara_blue));
			infoLineTop.setBackgroundResource(R.drawable.blue_line);
			timeLineTop.setBackgroundResource(R.drawable.blue_line);
			galleryLineTop.setBackgroundResource(R.drawable.blue_line);
		}

	}

	/* 初始化列表头部的头像区域 */
	private void initHeaderView() {
		headerView = View.inflate(this, R.layout.homepage_head, null);
		blurImageView = (ImageView) headerView.findViewById(R.id.blurImageView);

		photoView = (ImageView) headerView.findViewById(R.id.iform_photo);
		// The current avatar path comes from UserSession and goes through the shared imageLoader,
		// so imageLoader and displayOptions must exist first.
		imageLoader.displayImage(AppConfig.IMAGE_HOST + "/"
				+ UserSession.getAvatarPath(context), photoView, displayOptions);

		photoStatusView = (ImageView) headerView
				.findViewById(R.id.photo_status);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.information_progress);

		colorBackgroundView = (ImageView) headerView
				.findViewById(R.id.color_bacground);
		if (genderType == 0) {
			colorBackgroundView.setBackgroundResource(R.color.telvara_pink_low_trans);
		} else {
			colorBackgroundView.setBackgroundResource(R.color.telvara_blue_low_trans);
		}

		pageViewText = (TextView) headerView.findViewById(R.id.page_view);

		listView.addHeaderView(headerView);
	}

	/**
	 * 初始化个人资料区域的控件
	 */
	private void initInfoViews() {
		Gson gson = new Gson();
		// The area JSON parses into MArea entries, which are split into stateNames and cityNames
		// with matching indices for the province and city picker.
		MArea[] dataList = gson.fromJson(CommonUtils.loadAreaJson(context),MArea[].class);
		stateNames = new String[dataList.length];
		cityNames = new String[dataList.length][];
		for (int i = 0; i < dataList.length; i++) {
			stateNames[i] = dataList[i].getState();
			cityNames[i] = dataList[i].getCities();
		}

		heightOptions = getResources().getStringArray(R.array.height_info_str);

		schoolIdTitleView = (RelativeLayout) myInfoView.findViewById(R.id.school_id_title);
		schoolIdLabelView = (FrameLayout) myInfoView.findViewById(R.id.school_id_label);

		schoolIdPhotoView = (ImageView) myInfoView.findViewById(R.id.school_id_photo);
		mailTitleView = (RelativeLayout) myInfoView.findViewById(R.id.mail_title);
		mailLabelView = (FrameLayout) myInfoView.findViewById(R.id.mail_label);
		mailInfoView = (TextView) myInfoView.findViewById(R.id.mail_info);

		signatureParentView = (LinearLayout) myInfoView.findViewById(R.id.signatureParent);
		signatureView = (TextView) myInfoView.findViewById(R.id.signatureContents);
		tagsParentView = (LinearLayout) myInfoView.findViewById(R.id.mylabelParent);
		noLabelTipsView = myInfoView.findViewById(R.id.noLabelTips);
		tagsLayout = (FlowLayout) myInfoView.findViewById(R.id.info_tags);

		// Passing null still marks a view clickable, so these title rows absorb taps without
		// acting on them.
		myInfoView.findViewById(R.id.signatureParentTitle).setOnClickListener(null);
		myInfoView.findViewById(R.id.mylabelParentTitle).setOnClickListener(null);
		myInfoView.findViewById(R.id.basic_info_title).setOnClickListener(null);
		myInfoView.findViewById(R.id.school_info_title).setOnClickListener(null);

		LinearLayout starCandyParentView = (LinearLayout) myInfoView
				.findViewById(R.id.starcandyParent);
		starcandyView = (TextView) myInfoView.findViewById(R.id.information_starcandy);

		starCandyParentView.setOnClickListener(null);

		realNameParentView = (LinearLayout) myInfoView.findViewById(R.id.realNameParent);
		realnameView = (TextView) myInfoView.findViewById(R.id.information_realname);

		nickNameParentView = (LinearLayout) myInfoView.findViewById(R.id.nickNameParent);
		nicknameView = (TextView) myInfoView.findViewById(R.id.information_nickname);

		birthdayParentView = (LinearLayout) myInfoView.findViewById(R.id.birthdayParent);
		birthdayView = (TextView) myInfoView.findViewById(R.id.information_birthday);

		heightParentView = (LinearLayout) myInfoView.findViewById(R.id.heightParent);
		heightView = (TextView) myInfoView.findViewById(R.id.information_height);

		hometownParentView = (LinearLayout) myInfoView.findViewById(R.id.hometownParent);
		hometownView = (TextView) myInfoView.findViewById(R.id.information_hometown);

		schoolsContainer = (ViewGroup) myInfoView.findViewById(R.id.my_info_schools);
		schoolItemView = myInfoView.findViewById(R.id.schoolParent); // 学校布局
		schoolNameView = (TextView) myInfoView
				.findViewById(R.id.sitem_school_name);// 学校名字
		schoolDetailView = (TextView) myInfoView
				.findViewById(R.id.sitem_school_detail);
		schoolGoIndicatorHolder = myInfoView.findViewById(R.id.sitem_go_indicator);
		addSchoolView = myInfoView.findViewById(R.id.my_hp_add_more_school);
		addSchoolView.setOnClickListener(clickListener);
		schoolVerifyStatusView = (ImageView) myInfoView
				.findViewById(R.id.school_id_verify_status);// 学生证认证的图标
		mailVerifyStatusView = (ImageView) myInfoView.findViewById(R.id.mail_verify_status);

		nameStatusView = (ImageView) myInfoView.findViewById(R.id.name_status);
		birthdayStatusView = (ImageView) myInfoView.findViewById(R.id.birthday_status);
		/**
		 * 显示对应学校的认证状态
		 */
		schoolVerifyStatusText = (TextView) myInfoView
				.findViewById(R.id.sitem_verify_status);

		dateSetListener = new DateSetListener(this);

		assocTitleView = (RelativeLayout) myInfoView.findViewById(R.id.sig_info_title);

		assocLayout1 = (LinearLayout) myInfoView.findViewById(R.id.sig_info_layout1);
		assocName1 = (TextView) myInfoView.findViewById(R.id.sig_name1);
		assocIcon1 = (ImageView) myInfoView.findViewById(R.id.sig_icon1);
		assocRole11 = (TextView) myInfoView.findViewById(R.id.my_actor11);
		assocRole12 = (TextView) myInfoView.findViewById(R.id.my_actor12);
		assocCategory1 = (TextView) myInfoView.findViewById(R.id.sig_category1);
		level1View = (ImageView) myInfoView.findViewById(R.id.sig_level1);

		assocLayout2 = (LinearLayout) myInfoView.findViewById(R.id.sig_info_layout2);
		assocName2 = (TextView) myInfoView.findViewById(R.id.sig_name2);
		assocIcon2 = (ImageView) myInfoView.findViewById(R.id.sig_icon2);
		assocRole21 = (TextView) myInfoView.findViewById(R.id.my_actor21);
		assocRole22 = (TextView) myInfoView.findViewById(R.id.my_actor22);
		assocCategory2 = (TextView) myInfoView.findViewById(R.id.sig_category2);
		level2View = (ImageView) myInfoView.findViewById(R.id.sig_level2);

		assocLayout3 = (LinearLayout) myInfoView.findViewById(R.id.sig_info_layout3);
		assocName3 = (TextView) myInfoView.findViewById(R.id.sig_name3);
		assocIcon3 = (ImageView) myInfoView.findViewById(R.id.sig_icon3);
		assocRole31 = (TextView) myInfoView.findViewById(R.id.my_actor31);
		assocRole32 = (TextView) myInfoView.findViewById(R.id.my_actor32);
		assocCategory3 = (TextView) myInfoView.findViewById(R.id.sig_category3);
		level3View = (ImageView) myInfoView.findViewById(R.id.sig_level3);

		// selfInfo comes from the local database and may be null before the first fetch;
		// doProgress checks for that before drawing.
		selfInfoDBManager = new SelfInfoDBManager(this);
		selfInfo = selfInfoDBManager.getRecord();
	}

	/* 响应界面切换的方法 切换 info gallery timeline */
	void switchTab(int tab) {
		// Picks the gender color for the newly selected tab.
		int btnColor = 0;
		if (genderType == 0) {
			btnColor = getResources().getColor(R.color.telvara_pink);
		} else {
			btnColor = getResources().getColor(R.color.telvara_blue);
		}
		// Selecting the current tab again does nothing. Otherwise the old tab's text turns grey
		// and its underlines go invisible in both strips, and then the new tab is highlighted.
		if (currentTab != tab) {

			if (currentTab == TAB_INFO) {
				infoTabText.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				infoLineTop.setVisibility(View.INVISIBLE);
				infoTabTextBottom.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				infoLineBottom.setVisibility(View.INVISIBLE);
				// Leaving the info tab also hides the info block, and leaving the gallery tab
				// hides the gallery block; leaving the timeline tab changes only its tab text and
				// underlines.
				infoLayout.setVisibility(View.GONE);
			} else if (currentTab == TAB_TIMELINE) {
				timelineTabText.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				timeLineTop.setVisibility(View.INVISIBLE);
				timelineTabTextBottom.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				timeLineBottom.setVisibility(View.INVISIBLE);
			} else if (currentTab == TAB_GALLERY) {
				galleryTabText.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				galleryLineTop.setVisibility(View.INVISIBLE);
				galleryLayout.setVisibility(View.GONE);
				galleryTabTextBottom.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				galleryLineBottom.setVisibility(View.INVISIBLE);
			}

			if (tab == TAB_INFO) {
				infoTabText.setTextColor(btnColor);
				infoLineTop.setVisibility(View.VISIBLE);
				// The info and gallery tabs reset the adapter to feedList and hide both the footer
				// and the load-more row.
				homepageAdapter.setData(feedList);
				infoTabTextBottom.setTextColor(btnColor);
				infoLineBottom.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
				listView.removeFooterView(footerView);
				listView.hideLoadMore();
			} else if (tab == TAB_TIMELINE) {
				timelineTabText.setTextColor(btnColor);
				timeLineTop.setVisibility(View.VISIBLE);
				timelineTabTextBottom.setTextColor(btnColor);
				timeLineBottom.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.GONE);
				// Only the timeline tab shows paging: the footer when hasMore is true, the list's
				// load-more row otherwise.
				if (hasMore) {
					listView.addFooterView(footerView);
				} else
					listView.showLoadMore();
			} else if (tab == TAB_GALLERY) {
				galleryTabText.setTextColor(btnColor);
				galleryLineTop.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.VISIBLE);
				homepageAdapter.setData(feedList);
				galleryTabTextBottom.setTextColor(btnColor);
				galleryLineBottom.setVisibility(View.VISIBLE);
				listView.removeFooterView(footerView);
				listView.hideLoadMore();
				galleryFilterSpinner.setSelection(galleryFilterPosition, false);
			}
			currentTab = tab;
			// Asks the list's parent to redraw after the visibility changes.
			listParent.postInvalidate();
		}
	}

	@Override
	public void onLoadMore() {
		loadDataAsync();
	}

	/**
	 * 先显示本地缓存的个人信息，再向服务器请求最新数据
	 */
	@Override
	public void doProgress() {

		// Draws the cached record first. The request then fetches fresh details while the title
		// bar shows progress, and the parsed result goes to ProgressCallback.
		if (selfInfo != null) {
			refreshInfo();
		}

		SelfDetailInfo_Paser selfInfoParser = new SelfDetailInfo_Paser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", userKey);

		Request refreshRequest = new Request(
				ApiUrls.SELF_DETAIL_URL, params, selfInfoParser);
		titleWidget.showProgress();
		getDataFromServer(refreshRequest, new ProgressCallback(this), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 10 hands the captured image at cameraImagePath to ChooseFrameActivity, whose
		// result returns as request 33.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// 拍照完成后进入选框界面
			List<String> tempList = new ArrayList<String>();
			tempList.add(cameraImagePath);
			Intent intent = new Intent(context, ChooseFrameActivity.class);
			intent.putExtra("img_paths", (Serializable) tempList);
			startActivityForResult(intent, 33);
		} else if (requestCode == requestCodeImages && data != null) {
			try {
				byte[] bys = data.getByteArrayExtra("com.telvara.IMAGES");
				GalleryItem[] items = ImageListMessage.parseFrom(bys).items;
				ArrayList<GalleryItem> itemList = new ArrayList<GalleryItem>(
						Arrays.asList(items));
				photoItems.clear();
				photoItems.addAll(itemList);
				photoGridAdapter = new GalleryAdapter(
						MyHomepageEditActivity.this, photoItems);
				photoGridView.setAdapter(photoGridAdapter);
			} catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
			@SuppressWarnings("unchecked")
			List<String> tmpList = (List<String>) data.getSerializableExtra("return_list");
			if (CommonUtils.isNotEmpty(tmpList)) {
				cameraImagePath = tmpList.get(0);
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				mOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(cameraImagePath, mOptions);
				mOptions.inJustDecodeBounds = false;
				// The sample size is the width divided by 600, truncated, with 1 as the minimum:
				// 3000 pixels wide gives 5, and 500 gives 0 and so 1. The decoder rounds it down
				// to a power of two, so 5 acts as 4.
				int sampleSize = (int) (mOptions.outWidth / (float) 600);
				mOptions.inSampleSize = sampleSize > 0 ? sampleSize : 1;
				mOptions.inPurgeable = true;
				mOptions.inInputShareable = true;
				// Uploads to the slot in pendingPhotoIndex with fixed sizes 101 and 102 and the
				// meta type photo.
				loadPhoto(BitmapFactory.decodeFile(cameraImagePath, mOptions), pendingPhotoIndex, cameraImagePath, photoSlotX,
						photoSlotY, 101, 102, "photo");
			}
		}

		// 新增学校
		if (requestCode == 32 && resultCode == RESULT_OK) {
			SchoolInfo school;
			try {
				school = (SchoolInfo) data.getSerializableExtra("school");
			} catch (Exception e) {
				e.printStackTrace();
				school = null;
			}
			if (school != null && selfInfo != null) {
				schoolInfos.add(school);
				refreshSchools();
			}
		}

		// 修改学校
		if (requestCode == 31 && resultCode == RESULT_OK) {
			SchoolInfo school;
			try {
				school = (SchoolInfo) data.getSerializableExtra("school");
			} catch (Exception e) {
				e.printStackTrace();
				school = null;
			}
			if (school != null && selfInfo != null) {
				int pos = data.getIntExtra("pos", -1);
				// A pos outside 0 to size - 1, including the -1 default, is dropped without a
				// redraw.
				if (pos >= 0 && pos <= schoolInfos.size() - 1) {
					schoolInfos.set(pos, school);
					refreshSchools();
				}
			}
		}

		// The remaining codes are handled only when data is present, and super.onActivityResult is
		// reached only on this path.
		if (data != null) {
			switch (requestCode) {
			case 1:
				// Codes 1, 8 and 9 read intent_after_edit without checking resultCode.
				nicknameView.setText(data.getStringExtra("intent_after_edit"));
				break;
			case 4:
				if (resultCode == RESULT_OK) {
					// The tags return as JSON array text. It is stored under tags in userinfo
					// before parsing, so a parse failure still leaves the raw text stored.
					String tagStr = data.getExtras().getString("tags");
					SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
					editor.putString("tags", tagStr);
					editor.commit();
					try {
						JSONArray jArray = new JSONArray(tagStr);
						tags = new ArrayList<String>();
						int len = jArray.length();
						for (int i = 0; i < len; i++) {
							tags.add(jArray.getString(i));
						}
						setTags(tags);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 8:
				setSignature(data.getStringExtra("intent_after_edit"));
				break;
			case 9:
				realnameView.setText(data.getStringExtra("intent_after_edit"));
				// A changed real name shows the waiting icon at once.
				nameStatusView.setImageResource(R.drawable.waiting);
				break;
			case 20:
				// 相册选取
				try {
					@SuppressWarnings("unchecked")
					List<String> choosefilePath = (List<String>) data
							.getSerializableExtra("imageChoosed");
					if (CommonUtils.isNotEmpty(choosefilePath)) {
						BitmapFactory.Options mOptions = new BitmapFactory.Options();
						mOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(choosefilePath.get(0), mOptions);
						// Here the longer side is divided by 640: a 4000 by 3000 image gives 6,
						// which the decoder rounds down to 4.
						int sampleSize = (int) (Math.max(mOptions.outHeight, mOptions.outWidth) / (float) 640);
						mOptions.inSampleSize = sampleSize > 0 ? sampleSize : 1;
						mOptions.inPurgeable = true;
						mOptions.inInputShareable = true;
						mOptions.inJustDecodeBounds = false;
						Bitmap bit_map = BitmapFactory.decodeFile(choosefilePath.get(0), mOptions);
						if (bit_map != null) {
							loadPhoto(bit_map, pendingPhotoIndex, cameraImagePath,
									photoSlotX, photoSlotY, 101, 102, "photo");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 30:
				// 裁剪图片后更新头像
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The cropped bitmap from the data extra is uploaded with meta type
						// userfile and sizes 100 and 102.
						Bitmap photo = (Bitmap) extras.getParcelable("data");

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						loadPhoto(photo, pendingPhotoIndex, cameraImagePath,
								photoSlotX, photoSlotY, 100, 102, "userfile");
						if (stream != null) {
							stream.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 继续检查删除结果
			case 50:
				// Case 30 falls through to here, so a crop result also checks hasDelete. For
				// results from openImagePreview, remain_poses lists the photo indices still
				// present.
				if (data.getBooleanExtra("hasDelete", false)) {
					keepRemainingPhotos((ArrayList<Integer>) data.getSerializableExtra("remain_poses"));
				}
				break;
			case 1000:
				// Replaces one timeline row in place when the returning screen sets refresh_back
				// and gives a position other than -1.
				if (newsfeedItems != null && newsfeedItems.size() > 0 && data.getBooleanExtra("refresh_back", false)) {
					int position = data.getIntExtra("position", -1);
					if (position != -1) {
						NewsfeedItem item = (NewsfeedItem) data.getSerializableExtra("data");
						homepageAdapter.updateItem(position, item);
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;
		// Only id 1 maps to a dialog, the prebuilt datePickerDialog; any other id returns null.
		switch (id) {
		case 1:
			dialog = datePickerDialog;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		// Pauses analytics session timing here; onResume starts it again.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	// Fetches one event in the background and hands the raw response text to ShowEventRunnable on
	// the UI thread.
	class EventLoadTask extends AsyncTask<String, Void, String> {

		/**
		 * 从服务器端调取数据
		 * 
		 * @param params
		 * @return
		 */
		protected String fetchEvent(String... params) {
			// params[0] becomes the path segment after /event/ under API_HOST, and the response
			// body is returned as a string.
			return HttpUtils.get(AppConfig.API_HOST + "/event/" + params[0].toString() + "/");
		}

		/**
		 * 解析服务器端数据
		 * 
		 * @param msgInfo
		 */
		protected void showEventResult(String msgInfo) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable at
			// once.
			MyHomepageEditActivity.this.runOnUiThread(new ShowEventRunnable(this, msgInfo));
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchEvent(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showEventResult(result);
		}

	}

}
