/*
 * Shows another user's profile page as one LoadMoreListView. Stacked header views sit above a
 * timeline adapter: a cover with the avatar, an eight-slot photo grid, a tab strip, the profile
 * info and a gallery grid, with a second copy of the tab strip in the activity layout itself.
 * initComponents reads the target user's id, avatar path and sex from the Intent, builds every
 * header and the footer, and attaches listener objects. doProgress then starts the avatar load and
 * two server requests, whose results go to SummaryResponseListener and HomepageResponseListener.
 * switchTab keeps both tab strips, the info and gallery sections, the footer and load-more paging
 * in step with currentTab. Fields such as photoUrls, feedItems, hasMore, galleryPosition and
 * schools carry state between these methods and the listener classes.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.proto.gallery.nano.GalleryItem;
import com.android.telvara.model.Association;
import com.android.telvara.model.DetailInfo;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SchoolInfo;
import com.android.tataufo.model.UserBasicInfo;
import com.android.tataufo.parser.HomepageRequestBody;
import com.android.tataufo.parser.SummaryParser;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.ImageFileLoader;
import com.android.tataufo.util.LogUtils;
import com.android.tataufo.util.ApiUrls;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.LoadMoreListView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.GalleryAdapter;
import com.android.tataufo.widget.adapters.TimelineAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.afinal.simplecache.ACache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the list in initComponents, so reaching the end of the timeline while load-more
 * is enabled calls onLoadMore.
 */
public class FriendHomepageActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	TextView pageViewText;
	ImageView blurImageView;


	/**
	 * Set during construction and used wherever a Context is needed: building views, adapters,
	 * image options and toasts.
	 */
	Context context = this;
	UserBasicInfo userInfo;
	/**
	 * 0 selects the pink colour set everywhere in this class, and any other value selects blue.
	 * The default of 1 is replaced by the intent_user_sex extra in initComponents, before any view
	 * is coloured.
	 */
	int userSex = 1;
	/**
	 * Relative image path. It is joined to AppConfig.imageHost with a "/" before loading, and a
	 * null or empty value skips the avatar load.
	 */
	String taPath;
	String conversationTitle;
	/**
	 * onActivityResult only forwards an edited item to the adapter while this list is non-empty.
	 */
	ArrayList<NewsfeedItem> newsfeedItems; 
	LoadMoreListView listView;
	View footerView;
	TimelineAdapter listAdapter;
	/**
	 * The list the TimelineAdapter was created with. switchTab hands it back to the adapter when
	 * the info or gallery tab is selected.
	 */
	ArrayList<NewsfeedItem> feedItems;
	private View homepageHeadView;
	/**
	 * Index i in this array, in photoViews and in photoGridViews all refer to the same one of the
	 * eight photo slots.
	 */
	RelativeLayout[] photoProgressViews;
	private ImageView photoImageView;
	private ImageView photoStatusView;
	ImageView[] photoViews;

	
	private LayoutInflater layoutInflater;	
	/**
	 * Background index of the last tag placed. -1 means no tag yet; showTags resets it, and the
	 * next tag's index is derived from it.
	 */
	private int selectedTagIndex = -1;
	private float tagTextSize;
	private int tagTextColor;
	private int tagMargin;
	private int timeFontSize;
	private int timeFontSizeSecondary;

	View stickHeader;
	private View listParent;
	private LinearLayout chatInfoLayout;
	GalleryAdapter galleryAdapter = null;
	GridView gridView;
	TextView addMoreText;

	private LinearLayout galleryLayout;
	ACache timelineStore;
	private TextView registYear;
	private TextView registDate;
	private TextView attendYear;
	private TextView attendDetail;
	private TextView birthdayYear;
	private TextView birthdayDate;
	private TextView birthdayDetail;

	private ViewGroup schoolsContainer;
	private View schoolParent;
	private TextView schoolNameView;
	private TextView schoolDetailView;
	private TextView verifyStatusView;


	private Spinner gallerySpinner;
	private ArrayAdapter<String> spinnerAdapter;
	ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();

	/**
	 * Starting value of lastTimestamp.
	 */
	final private String sentinelTimestamp = "9999999999999";
	String lastTimestamp = sentinelTimestamp;
	/**
	 * The three tab ids compared against currentTab. currentTab starts at tabInfo, matching the
	 * initial colours applied in initTabs and initGuideHeader.
	 */
	final private int tabInfo = 0;
	final private int tabTimeline = 1;
	final private int tabGallery = 2;
	int currentTab = 0;
	private TextView infoTab;
	private TextView timelineTab;
	private TextView galleryTab;
	private View infoLine;
	private View timeLine;
	private View galleryLine;
	private TextView infoTabHeader;
	private TextView timelineTabHeader;
	private TextView galleryTabHeader;
	private View galleryHeaderView;
	private View infoLineHeader;
	private View timeLineHeader;
	private View galleryLineHeader;
	private View infoHeaderView;
	private View selfPhotoView;

	private RelativeLayout[] photoGridViews;
	private View guideHeaderView;
	private Button conversationButton;
	TextView birthdayView;
	TextView heightView;
	TextView nicknameView;
	TextView hometownView;
	TextView signatureView;
	FlowLayout tagsLayout;

	private LinearLayout association1Layout;
	private TextView name1;
	private ImageView icon1;
	private TextView actor11;
	private TextView actor12;
	private TextView category1;
	private ImageView level1;
	private LinearLayout association2Layout;
	private TextView name2;
	private ImageView icon2;
	private TextView actor21;
	private TextView actor22;
	private TextView category2;
	private ImageView level2;
	private LinearLayout association3Layout;
	private TextView name3;
	private ImageView icon3;
	private TextView actor31;
	private TextView actor32;
	private TextView category3;
	private ImageView level3;
	private RelativeLayout associationTitleLayout;
	private ImageView colorBackground;
	
	private ImageLoader imageLoader;	
	private DisplayImageOptions displayOptions;
	private DisplayImageOptions associationImageOptions;
	long currentUserId;
	private String userKey;

	List<String> photoUrls;
	List<String> galleryUrls;
	/**
	 * switchTab reads hasMore when the timeline tab opens. With more pages it enables load-more;
	 * without them it shows the footer instead.
	 */
	boolean hasMore = true;
	boolean loading = false;
	
	/**
	 * Spinner position that switchTab restores, without animation, each time the gallery tab is
	 * opened.
	 */
	int galleryPosition = 0;
	/**
	 * One listener instance is shared by all six tab views, three in the activity layout and three
	 * in the list's guide header.
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);  

	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	Handler messageHandler = new FriendHomepageHandler(this);

	/**
	 * Read from the intent_user_id extra, with -100 when the extra is missing.
	 */
	long targetUserId;
	
	MyCustomButtonTitleWidget titleWidget;

	ArrayList<Association> associations;
	/**
	 * Holds the last non-empty, sorted list of schools whose status is 1. showSchools replaces it
	 * only when at least one such school exists.
	 */
	private ArrayList<SchoolInfo> schools = new ArrayList<SchoolInfo>();
	private SchoolComparator schoolComparator = new SchoolComparator();
	
	/**
	 * Does nothing when tab is already current. Otherwise it first greys out the old tab in both
	 * strips and hides its section, then highlights the new one. For example, leaving the gallery
	 * tab hides galleryLayout before the timeline branch hides it again.
	 */
	void switchTab(int tab) {
		int tabColor = 0;
		if(userSex == 0) {
			tabColor = getResources().getColor(R.color.telvara_pink);
		} else {
			tabColor = getResources().getColor(R.color.telvara_blue);
		}
		// Each tab exists twice, once in the activity layout and once in the list's guide header,
		// so every colour and underline change is applied to both copies.
		if(currentTab != tab) {
			if(currentTab == tabInfo) {
				infoTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				infoLine.setVisibility(View.INVISIBLE);
				
				infoTabHeader.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				infoLineHeader.setVisibility(View.INVISIBLE);
				chatInfoLayout.setVisibility(View.GONE);
			}
			else if(currentTab == tabTimeline) {
				timelineTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				timeLine.setVisibility(View.INVISIBLE);
				
				timelineTabHeader.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				timeLineHeader.setVisibility(View.INVISIBLE);
			}
			else if(currentTab == tabGallery) {
				galleryTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				galleryLine.setVisibility(View.INVISIBLE);
				galleryLayout.setVisibility(View.GONE);
				
				galleryTabHeader.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				galleryLineHeader.setVisibility(View.INVISIBLE);
				
			}

			if(tab == tabInfo) {
				infoTab.setTextColor(tabColor);
				infoLine.setVisibility(View.VISIBLE);
				listAdapter.setItems(feedItems);
				
				infoTabHeader.setTextColor(tabColor);
				infoLineHeader.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.GONE);
				chatInfoLayout.setVisibility(View.VISIBLE);
				// The info and gallery tabs never show the footer and never page. Only the
				// timeline tab may show the footer or enable load-more.
				listView.removeFooterView(footerView);
				listView.disableLoadMore();
				
			} else if(tab == tabTimeline) {
				timelineTab.setTextColor(tabColor);
				timeLine.setVisibility(View.VISIBLE);
				timelineTabHeader.setTextColor(tabColor);
				timeLineHeader.setVisibility(View.VISIBLE);
				
				galleryLayout.setVisibility(View.GONE);
				// The footer holds the registration, enrolment and birthday entries. It is added
				// only once no more pages remain, so it appears at the true end of the timeline.
				if(hasMore) {
					listView.enableLoadMore();
				} else {
					listView.addFooterView(footerView);
				}
			} else if(tab == tabGallery) {
				galleryTab.setTextColor(tabColor);
				galleryLine.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.VISIBLE);
				listAdapter.setItems(feedItems);
				
				galleryTabHeader.setTextColor(tabColor);
				galleryLineHeader.setVisibility(View.VISIBLE);
				listView.removeFooterView(footerView);
				listView.disableLoadMore();
				// Passing false restores the saved position without animation.
				gallerySpinner.setSelection(galleryPosition, false);
				
			}
			currentTab = tab;
			// postInvalidate only schedules a redraw of the list's parent after the header
			// visibility changes.
			listParent.postInvalidate();
		}
	}

	/**
	 * Puts the title bar into its progress state and sets the add-more text to the loading string
	 * before the work is handed to TaskExecutor. type and url are passed on unchanged to
	 * PageLoadCallback.
	 */
	void loadGallery(String url, int type) {
		titleWidget.showProgress();
		addMoreText.setText(R.string.loading);
		TaskExecutor.getInstance().execute(new PageLoadCallback(this, type, url));
	}

	/**
	 * Keeps the list for the association click listeners, then fills up to three fixed slots,
	 * starting from the third. Permission 0, 2 or 3 shows one label taken from ROLE_NAMES at that
	 * index. Permission 1 shows two labels, ROLE_NAMES[2] and ROLE_NAMES[3]. Any other value hides
	 * both labels. A null or empty list hides the title and all three slots.
	 */
	void showAssociations(ArrayList<Association> a) {
		associations = a;
		if(a != null && a.size() > 0) {
			associationTitleLayout.setVisibility(View.VISIBLE);
			// Each slot is filled only when the list reaches it: size 2 fills slots 2 and 1 and
			// does not touch slot 3.
			if(a.size() > 2 ) {
				Association a3 = a.get(2);
				association3Layout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.imageHost + "/"
						+ a3.getCoverUrl(), icon3, associationImageOptions);
				name3.setText(a3.getName());
				int actor = a3.getPermission();
				if(actor == 0 || actor == 2 || actor == 3) {
					actor31.setVisibility(View.VISIBLE);
					actor32.setVisibility(View.GONE);
					actor31.setText(AppConfig.ROLE_NAMES[actor]);
					actor31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor]));
				}
				else if(actor == 1){
					// this role shows two labels
					actor31.setVisibility(View.VISIBLE);
					actor32.setVisibility(View.VISIBLE);
					actor31.setText(AppConfig.ROLE_NAMES[actor + 1]);
					actor32.setText(AppConfig.ROLE_NAMES[actor + 2]);
					actor31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor + 1]));
					actor32.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor + 2]));
						
				} 
				else {
					actor31.setVisibility(View.GONE);
					actor32.setVisibility(View.GONE);
				}
				category3.setText(a3.getCategoryName());
				CommonUtils.setLevelIcon(level3, a3.getCurrent_level());
			}
			
			if(a.size() > 1 ) {
				Association a2 = a.get(1);
				association2Layout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.imageHost + "/"
						+ a2.getCoverUrl(), icon2, associationImageOptions);
				name2.setText(a2.getName());
				int actor = a2.getPermission();
				if(actor == 0 || actor == 2 || actor == 3) {
					actor21.setVisibility(View.VISIBLE);
					actor22.setVisibility(View.GONE);
					actor21.setText(AppConfig.ROLE_NAMES[actor]);
					actor21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor]));
				}
				else if(actor == 1){
					actor21.setVisibility(View.VISIBLE);
					actor22.setVisibility(View.VISIBLE);
					actor21.setText(AppConfig.ROLE_NAMES[actor + 1]);
					actor22.setText(AppConfig.ROLE_NAMES[actor + 2]);
					actor21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor + 1]));
					actor22.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor + 2]));
				} 
				else {
					actor21.setVisibility(View.GONE);
					actor22.setVisibility(View.GONE);
				}
				category2.setText(a2.getCategoryName());
				CommonUtils.setLevelIcon(level2, a2.getCurrent_level());
			}
			
			if(a.size() > 0 ) {
				Association a1 = a.get(0);
				association1Layout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.imageHost + "/"
						+ a1.getCoverUrl(), icon1, associationImageOptions);
				name1.setText(a1.getName());
				int actor = a1.getPermission();
				if(actor == 0 || actor == 2 || actor == 3) {
					actor11.setVisibility(View.VISIBLE);
					actor12.setVisibility(View.GONE);
					actor11.setText(AppConfig.ROLE_NAMES[actor]);
					actor11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor]));
				}
				else if(actor == 1){
					actor11.setVisibility(View.VISIBLE);
					actor12.setVisibility(View.VISIBLE);
					actor11.setText(AppConfig.ROLE_NAMES[actor + 1]);
					actor12.setText(AppConfig.ROLE_NAMES[actor + 2]);
					actor11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor + 1]));
					actor12.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[actor + 2]));
				} 
				else {
					actor11.setVisibility(View.GONE);
					actor12.setVisibility(View.GONE);
				}
				category1.setText(a1.getCategoryName());
				CommonUtils.setLevelIcon(level1, a1.getCurrent_level());
			}
		} else {
			associationTitleLayout.setVisibility(View.GONE);
			association1Layout.setVisibility(View.GONE);
			association2Layout.setVisibility(View.GONE);
			association3Layout.setVisibility(View.GONE);
		}
	}

	void openImagePager(int index) {
		// A null result from the conversion becomes an empty list, so the pager is still started
		// with an empty array.
		galleryUrls = DateUtils.toFullSizeUrls(photoUrls);
		if(galleryUrls == null) {
			galleryUrls = new ArrayList<String>();
		}
		String[] imgUrls = new String[galleryUrls.size()];
		for(int i = 0; i < imgUrls.length; i++) {
			imgUrls[i] = galleryUrls.get(i);
		}
		Intent intent = new Intent(FriendHomepageActivity.this, ImagePagerActivity.class);
		// The image array and the starting index travel as the extras com.telvara.IMAGES and
		// com.telvara.IMAGE_POSITION. The index is the tapped slot within photoUrls.
		intent.putExtra("com.telvara.IMAGES", imgUrls);
		intent.putExtra("com.telvara.IMAGE_POSITION", index);
		startActivity(intent);
	}

	/**
	 * Must run after listView is set and userSex is read. The header is added to the list at once,
	 * so its position follows the headers added before it.
	 */
	private void initGuideHeader() {
		guideHeaderView = View.inflate(this, R.layout.guide_header, null);
		listView.addHeaderView(guideHeaderView);
		infoTabHeader = (TextView) guideHeaderView.findViewById(R.id.info);
		infoLineHeader = guideHeaderView.findViewById(R.id.info_line);
		timelineTabHeader = (TextView) guideHeaderView.findViewById(R.id.timeline);
		timeLineHeader = guideHeaderView.findViewById(R.id.time_line);
		galleryTabHeader = (TextView) guideHeaderView.findViewById(R.id.gallery);
		galleryLineHeader = guideHeaderView.findViewById(R.id.gallery_line);
		// Only the info tab's text is coloured here, because currentTab starts at tabInfo. The
		// underline drawables of all three tabs are set now so that switchTab only has to toggle
		// their visibility.
		if(userSex == 0) {
			infoTabHeader.setTextColor(getResources().getColor(R.color.telvara_pink));
			infoLineHeader.setBackgroundResource(R.drawable.pink_line);
			timeLineHeader.setBackgroundResource(R.drawable.pink_line);
			galleryLineHeader.setBackgroundResource(R.drawable.pink_line);
		} else {
			infoTabHeader.setTextColor(getResources().getColor(R.color.telvara_blue));
			infoLineHeader.setBackgroundResource(R.drawable.blue_line);
			timeLineHeader.setBackgroundResource(R.drawable.blue_line);
			galleryLineHeader.setBackgroundResource(R.drawable.blue_line);
		}
	}
	
	/**
	 * Looks the tab views up in the activity's content view. The guide header uses the same ids
	 * but searches its own inflated view, so the two strips stay separate objects.
	 */
	private void initTabs() {
		infoTab = (TextView) findViewById(R.id.info);
		infoLine = findViewById(R.id.info_line);
		timelineTab = (TextView) findViewById(R.id.timeline);
		timeLine = findViewById(R.id.time_line);
		galleryTab = (TextView) findViewById(R.id.gallery);
		galleryLine = findViewById(R.id.gallery_line);
		if(userSex == 0) {
			infoTab.setTextColor(getResources().getColor(R.color.telvara_pink));
			infoLine.setBackgroundResource(R.drawable.pink_line);
			timeLine.setBackgroundResource(R.drawable.pink_line);
			galleryLine.setBackgroundResource(R.drawable.pink_line);
		} else {
			infoTab.setTextColor(getResources().getColor(R.color.telvara_blue));
			infoLine.setBackgroundResource(R.drawable.blue_line);
			timeLine.setBackgroundResource(R.drawable.blue_line);
			galleryLine.setBackgroundResource(R.drawable.blue_line);
		}
	}
	
	/**
	 * Needs imageLoader and displayOptions, so initComponents builds them before calling this. The
	 * avatar shown here is the plain load, and loadAvatar loads it again later.
	 */
	private void initCoverHeader() {
		homepageHeadView = View.inflate(this, R.layout.homepage_head, null);
		blurImageView = (ImageView) homepageHeadView.findViewById(R.id.blurImageView);
		photoImageView = (ImageView) homepageHeadView.findViewById(R.id.iform_photo);
		if(CommonUtils.isNotEmpty(taPath)) {
			imageLoader.displayImage(AppConfig.imageHost + "/"
					+ taPath, photoImageView, displayOptions);
		}
		photoStatusView = (ImageView) homepageHeadView.findViewById(R.id.photo_status);
		photoStatusView.setVisibility(View.GONE);
		colorBackground = (ImageView) homepageHeadView.findViewById(R.id.color_bacground);
		if(userSex == 0) {
			colorBackground.setBackgroundResource(R.color.telvara_pink_low_trans);
		} else {
			colorBackground.setBackgroundResource(R.color.telvara_blue_low_trans);
		}
		pageViewText = (TextView) homepageHeadView.findViewById(R.id.page_view);
		listView.addHeaderView(homepageHeadView);
	}

	/**
	 * The three arrays are indexed in parallel. loadPhotoGrid relies on all of them having eight
	 * entries.
	 */
	private void initSelfPhotoHeader() {
		selfPhotoView = View.inflate(this, R.layout.homepage_self_photo, null);
		photoViews = new ImageView[]{
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_1),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_2),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_3),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_4),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_5),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_6),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_7),
				(ImageView) selfPhotoView.findViewById(R.id.information_photo_8)
		};
		photoProgressViews = new RelativeLayout[] {
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_1),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_2),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_3),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_4),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_5),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_6),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_7),
				(RelativeLayout) selfPhotoView.findViewById(R.id.information_pb_8)
		};
		photoGridViews = new RelativeLayout[] {
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_1),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_2),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_3),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_4),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_5),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_6),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_7),
				(RelativeLayout) selfPhotoView.findViewById(R.id.info_grl_8)
		};
		listView.addHeaderView(selfPhotoView);
	}

	/**
	 * The footer is added here so the list accepts it. initComponents then removes it once the
	 * adapter is set, and switchTab adds it back for the timeline tab when hasMore is false.
	 */
	private void initFooter() {
		footerView = View.inflate(this, R.layout.timeline_list_item_footer, null);
		registYear = (TextView) footerView.findViewById(R.id.regist_year);
		registDate = (TextView) footerView.findViewById(R.id.regist_date);
		attendYear = (TextView) footerView.findViewById(R.id.attend_year);
		attendDetail = (TextView) footerView.findViewById(R.id.attend_detail);
		birthdayYear = (TextView) footerView.findViewById(R.id.birthday_year);
		birthdayDate = (TextView) footerView.findViewById(R.id.birthday_date);
		birthdayDetail = (TextView) footerView.findViewById(R.id.birthday_detail);
		listView.addFooterView(footerView);
	}

	@SuppressLint("InflateParams") 
	private void initGalleryHeader() {
		// Inflated without a parent, which is why the lint warning is suppressed. The list adds it
		// as a header later.
		galleryHeaderView = LayoutInflater.from(this).inflate(R.layout.time_line_photo_header, null, false);
		galleryLayout = (LinearLayout) galleryHeaderView.findViewById(R.id.gallery_layout);
		galleryLayout.setVisibility(View.GONE);
		gallerySpinner = (Spinner) galleryHeaderView.findViewById(R.id.gallery_spinner);
		addMoreText = (TextView) galleryHeaderView.findViewById(R.id.gallery_add_more);
		List<String> spinnerData = new ArrayList<String>();
		// The spinner's entries in fixed order. The selected position is what
		// SpinnerSelectListener receives.
		for (String pair : new String[] {
				"全部图片",
				"社区图片",
				"个人新鲜事图片",
		}) {
			spinnerData.add(pair);
		}
		spinnerAdapter = new ArrayAdapter<String>(context, R.layout.gallery_spinner_title, spinnerData);
		spinnerAdapter.setDropDownViewResource(R.layout.gallery_spinner_item);
		gallerySpinner.setAdapter(spinnerAdapter);
		// The adapter is given the galleryItems field itself, so code that changes that list
		// changes what the grid shows.
		galleryAdapter = new GalleryAdapter(this, galleryItems);
		gridView = (GridView) galleryHeaderView.findViewById(R.id.grid_time_Gallery);
		gridView.setAdapter(galleryAdapter);
		listView.addHeaderView(galleryHeaderView);
		
		
		gallerySpinner.setOnItemSelectedListener(new SpinnerSelectListener(
				FriendHomepageActivity.this));
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		addMoreText.setOnClickListener(new AddMoreClickListener(this));
		
	}

	/**
	 * Loads at most eight photos, each with a listener that knows its slot. Slots from
	 * photoUrls.size() up to 7 are hidden. For example, 3 URLs load slots 0 to 2 and hide slots 3
	 * to 7, while 10 URLs load slots 0 to 7 and hide none. photoUrls must not be null;
	 * initComponents creates it.
	 */
	final void loadPhotoGrid() {
		for(int i = 0; i < photoUrls.size() && i < 8 ; i++) {
			imageLoader.displayImage(AppConfig.imageHost + "/"
					+ photoUrls.get(i),  photoViews[i], displayOptions, new PhotoLoadListener(this, i));
			
		}
		for(int i = photoUrls.size(); i < photoGridViews.length; i++) {
			photoGridViews[i].setVisibility(View.GONE);
		}
	
	}

	private void loadNextPage() {
		// A new LoadMoreThread is created and started on every call.
		new LoadMoreThread(this).start();
	}
	
	 /**
	  * Returns a copy blurred at radius 25, the largest radius ScriptIntrinsicBlur supports, using
	  * ARGB_8888 output of the same size. A RenderScript context is created and destroyed on each
	  * call. If creating the output bitmap throws, null is returned. If a later step throws, the
	  * blank bitmap created first is returned.
	  */
	 @SuppressLint("NewApi") 
	 public Bitmap blurBitmap(Bitmap bitmap){
	        Bitmap outBitmap = null;
	        try {
	        	//Create an empty bitmap with the same size as the bitmap to blur
		        outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		        //Instantiate a new Renderscript
		        RenderScript rs = RenderScript.create(getApplicationContext());
		        //Create an Intrinsic Blur Script using the Renderscript
		        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
		                Element.U8_4(rs));
		        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
		        Allocation allIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,1);
		        Allocation allOut = Allocation.createTyped(rs, allIn.getType());
		        //Set the radius of the blur
		        blurScript.setRadius(25.f);
		        //Perform the Renderscript
		        blurScript.setInput(allIn);
		        blurScript.forEach(allOut);
		        //Copy the final bitmap created by the out Allocation to the outBitmap
		        allOut.copyTo(outBitmap);
		        //After finishing everything, we destroy the Renderscript.
		        rs.destroy();
	        } catch (Exception e) {

			} catch (Error e) {
				
			}
        
        return outBitmap;

    }

	/**
	 * Adds the profile info header, which switchTab shows only on the info tab. It also keeps
	 * references to the static first school row and the three association slots filled by
	 * showSchools and showAssociations.
	 */
	public void initInfoView() {
		infoHeaderView = View.inflate(this, R.layout.friend_homepage_info, null);
		chatInfoLayout = (LinearLayout) infoHeaderView.findViewById(R.id.chat_homepage_info_layout);
		listView.addHeaderView(infoHeaderView);		
		nicknameView = (TextView) infoHeaderView.findViewById(R.id.information_nickname);
		birthdayView = (TextView) infoHeaderView.findViewById(R.id.information_birthday);
		heightView = (TextView) infoHeaderView.findViewById(R.id.information_height);
		hometownView = (TextView) infoHeaderView.findViewById(R.id.information_hometown);
		signatureView = (TextView) infoHeaderView.findViewById(R.id.signatureContents);
		tagsLayout = (FlowLayout) infoHeaderView.findViewById(R.id.info_tags);
		schoolsContainer = (ViewGroup) infoHeaderView.findViewById(R.id.chat_info_schools);
		schoolParent = infoHeaderView.findViewById(R.id.schoolParent);
		schoolNameView = (TextView) infoHeaderView.findViewById(R.id.sitem_school_name);
		schoolDetailView = (TextView) infoHeaderView.findViewById(R.id.sitem_school_detail);
		verifyStatusView = (TextView) infoHeaderView.findViewById(R.id.sitem_verify_status);
		
		associationTitleLayout = (RelativeLayout) infoHeaderView.findViewById(R.id.sig_info_title);
		association1Layout = (LinearLayout) infoHeaderView.findViewById(R.id.sig_info_layout1);
		name1 = (TextView) infoHeaderView.findViewById(R.id.sig_name1);
		icon1 = (ImageView) infoHeaderView.findViewById(R.id.sig_icon1);
		actor11 = (TextView) infoHeaderView.findViewById(R.id.my_actor11);
		actor12 = (TextView) infoHeaderView.findViewById(R.id.my_actor12);
		category1 = (TextView) infoHeaderView.findViewById(R.id.sig_category1);
		level1 = (ImageView) infoHeaderView.findViewById(R.id.sig_level1);
		
		association2Layout = (LinearLayout) infoHeaderView.findViewById(R.id.sig_info_layout2);
		name2 = (TextView) infoHeaderView.findViewById(R.id.sig_name2);
		icon2 = (ImageView) infoHeaderView.findViewById(R.id.sig_icon2);
		actor21 = (TextView) infoHeaderView.findViewById(R.id.my_actor21);
		actor22 = (TextView) infoHeaderView.findViewById(R.id.my_actor22);
		category2 = (TextView) infoHeaderView.findViewById(R.id.sig_category2);
		level2 = (ImageView) infoHeaderView.findViewById(R.id.sig_level2);
		
		association3Layout = (LinearLayout) infoHeaderView.findViewById(R.id.sig_info_layout3);
		name3 = (TextView) infoHeaderView.findViewById(R.id.sig_name3);
		icon3 = (ImageView) infoHeaderView.findViewById(R.id.sig_icon3);
		actor31 = (TextView) infoHeaderView.findViewById(R.id.my_actor31);
		actor32 = (TextView) infoHeaderView.findViewById(R.id.my_actor32);
		category3 = (TextView) infoHeaderView.findViewById(R.id.sig_category3);
		level3 = (ImageView) infoHeaderView.findViewById(R.id.sig_level3);
		
		conversationButton = (Button) infoHeaderView.findViewById(R.id.newConversation);
		conversationButton.setOnClickListener(new ConversationClickListener(this));
	}

	/**
	 * index must be a valid position in AppConfig.tagBackgrounds. It becomes the seed for the
	 * next tag's background.
	 */
	public void setTagBackground(TextView tagLabel, int index) {
		selectedTagIndex = index;
		tagLabel.setBackgroundResource(AppConfig.tagBackgrounds[selectedTagIndex]);
	}

	/**
	 * regtime is expected to be a numeric string, since Long.valueOf throws on anything else. The
	 * date text is used only when the formatted string is exactly 9 characters: characters 0 to 3
	 * become the year, and of the remaining five the first two use timeFontSize and the rest
	 * timeFontSizeSecondary.
	 */
	protected void showFooterInfo(DetailInfo info) {
		String regtime = info.getRegtime();
		if(regtime != null) {
			// regtime is in seconds
			String regDate = DateUtils.formatRegisterDate(new Date(Long.valueOf(regtime).longValue() * 1000L));
			if(regDate != null && regDate.length() == 9) {
				registYear.setText(regDate.subSequence(0, 4));
				String dayText = regDate.substring(4, regDate.length());
				Spannable span = new SpannableString(dayText);
				span.setSpan(new AbsoluteSizeSpan(timeFontSize, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(timeFontSizeSecondary, true), 2, dayText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				registDate.setText(span);
			}
		}
		// Only a 4-character admission year is shown. Anything else, including null, shows the
		// fixed fallback text.
		if(info.getAdmyear() != null && info.getAdmyear().length() == 4) {
			attendYear.setText(info.getAdmyear());
		} else {
			attendYear.setText("那年");
		}
		attendDetail.setText("入学" + info.getUniversity() + " " + info.getCategory() + info.getGraduate());
		// Expects a 10-character date with the year at 0 to 3, the month at 5 to 6 and the day at
		// 8 to 9. For example, "1995-03-21" gives year "1995" and day text "21" + "03" plus a
		// one-character suffix, with "21" drawn at the larger size.
		if(info.getBirthday() != null && info.getBirthday().length() == 10) {
			birthdayYear.setText(info.getBirthday().substring(0, 4));
			String dayText = info.getBirthday().substring(8, 10) + info.getBirthday().substring(5, 7) + "月";
			Spannable span = new SpannableString(dayText);
			if(dayText.length() > 2) {
				span.setSpan(new AbsoluteSizeSpan(timeFontSize, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(timeFontSizeSecondary, true), 2, dayText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			birthdayDate.setText(span);
			birthdayDetail.setText(info.getConstellation() + "的我出生了");
		}
	}
	
	/**
	 * A null or empty array returns before clearing, so the tags already shown stay. Otherwise all
	 * tags are rebuilt. Because selectedTagIndex is reset to -1 first, the background chain from
	 * CommonUtils.nextBackgroundIndex always starts from the same seed, and each tag's index feeds
	 * the next one.
	 */
	public void showTags(FlowLayout tagsLayout, String[] data) {
		int length = 0;
		if(data == null || (data != null && data.length == 0)) {
			return;
		} else {
			length = data.length;
		}
		if(tagsLayout.getChildCount() != 0) {
			tagsLayout.removeAllViews();
		}
		if(selectedTagIndex != -1) {
			selectedTagIndex = -1;
		}
		
		for(int i = 0; i < length; i++) {
			TextView tv = new TextView(context);
			setTagBackground(tv, CommonUtils.nextBackgroundIndex(selectedTagIndex));
			tv.setTextColor(tagTextColor);
			tv.setTextSize(tagTextSize);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setText(data[i]);
			
			tv.setOnClickListener(new FriendHomepageTagClickListener(this, tv));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(tagMargin, tagMargin, 0, 0);
		    // Appended at the current child count, so tags keep the array's order. The top and
		    // left margins of tagMargin separate them.
		    tagsLayout.addView(tv, tagsLayout.getChildCount(), lp);
		    LogUtils.debug("jdoe", "///////// Tag added to tags /////////");
		}
	}

	/**
	 * Must run after initInfoView, which creates the three association slots these listeners
	 * attach to.
	 */
	@Override
	public void addListeners() {
		association1Layout.setOnClickListener(new FriendHomepageFirstAssocClickListener(this));
		association2Layout.setOnClickListener(new FriendHomepageSecondAssocClickListener(this));
		association3Layout.setOnClickListener(new FriendHomepageThirdAssocClickListener(this));
	}

	/**
	 * Images are cached under telvara/selfinfo in external storage. For target id 16458 the path
	 * is loaded as given with AvatarLoadCallback. For every other id it goes through
	 * CommonUtils.toAvatarPath and AvatarFailCallback. Without a path the avatar is not clickable
	 * and a toast is shown.
	 */
	public void loadAvatar() {
		photoImageView.setVisibility(View.VISIBLE);
		if(CommonUtils.isNotEmpty(taPath)) {
			photoImageView.setOnClickListener(new FriendHomepageAvatarClickListener(this));
			StringBuilder parentDir = new StringBuilder();
			parentDir.append(Environment.getExternalStorageDirectory());
			parentDir.append(File.separator).append("telvara").append(File.separator).append("selfinfo").append(File.separator);
			ImageFileLoader photoLoader = new ImageFileLoader(parentDir.toString());
			if(targetUserId == 16458) {
				photoLoader.load(photoImageView, AppConfig.imageHost + "/"+ taPath, new AvatarLoadCallback(this));
			} else {
				photoLoader.load(photoImageView, AppConfig.imageHost + "/"+ CommonUtils.toAvatarPath(taPath), new AvatarFailCallback(this));
			}
		} else {
			photoImageView.setOnClickListener(null);
			ToastUtils.show(context, "获取头像失败", 0);
		}

	}

	/**
	 * Maps -2, -1 and 0 to coloured status strings and clears the text for any other value.
	 * showSchools passes only schools with status 1, so the default branch is the one it reaches.
	 */
	public void setVerifyStatus(TextView verifyTextView, int schoolVerify) {
		switch(schoolVerify) {
		case -2:
			verifyTextView.setTextColor(getResources().getColor(R.color.telvara_pink));
			verifyTextView.setText(R.string.verify_fail);
			break;
		case -1:
			verifyTextView.setTextColor(getResources().getColor(R.color.telvara_pink));
			verifyTextView.setText(R.string.verify_not_yet);
			break;
		case 0:
			verifyTextView.setTextColor(getResources().getColor(R.color.aluminum));
			verifyTextView.setText(R.string.verify_in_progress);
			break;
		default:
			verifyTextView.setText("");
			break;
		}
	}

	/**
	 * Keeps only schools with status 1 and sorts them with schoolComparator. Null data, no
	 * universities or no status-1 school return without touching the rows already shown.
	 */
	public void showSchools(DetailInfo data) {
		if(data == null || !CommonUtils.isNotEmpty(data.getUniversities())) {
			return;
		}
		
		ArrayList<SchoolInfo> items = data.getUniversities();
		ArrayList<SchoolInfo> finalItems = new ArrayList<SchoolInfo>();	
		int len = items.size();
		for(int i = 0; i < len; i++) {
			if(items.get(i).getStatus() == 1) {
				finalItems.add(items.get(i));
			}
		}
		
		if(finalItems.size() > 0) {
			schools = finalItems;
			Collections.sort(schools, schoolComparator);
		} else {
			return;
		}		
		len = schools.size();
		// keep the first (static) school row, drop the added ones
		int viewCount = schoolsContainer.getChildCount() - 1;
		if(viewCount > 0) {
			schoolsContainer.removeViews(1, viewCount);
		}

		// At most five rows are shown. Row 0 reuses the static views, and later rows are inflated
		// and appended.
		if(len > 5) {
			len = 5;
		}
		Log.d("jdoe", "schools len: " + len);
		SchoolInfo nin;
		for(int i = 0; i < len; i++) {
			final TextView nameTextView;
			final TextView detailTextView;
			final TextView verifyTextView;
			
			nin = schools.get(i);
			if(i > 0) {
				View nview = layoutInflater.inflate(R.layout.school_info_item, null);
				nameTextView = (TextView) nview.findViewById(R.id.sitem_school_name);
				detailTextView = (TextView) nview.findViewById(R.id.sitem_school_detail);
				verifyTextView = (TextView) nview.findViewById(R.id.sitem_verify_status);
				// The separator is hidden under the last row. On the static row it is also
				// re-shown when more rows follow, because an earlier call may have hidden it.
				if(i == len - 1) {
					nview.findViewById(R.id.sitem_sep_line).setVisibility(View.GONE);
				}
				schoolsContainer.addView(nview);
				
			} else {
				nameTextView = schoolNameView;
				detailTextView = schoolDetailView;
				verifyTextView = verifyStatusView;
				if(len == 1) {
					schoolParent.findViewById(R.id.sitem_sep_line).setVisibility(View.GONE);
				} else {
					schoolParent.findViewById(R.id.sitem_sep_line).setVisibility(View.VISIBLE);
				}
			}

			nameTextView.setText(nin.getUniversity());
			
			String degree = CommonUtils.getDegreeName(context, nin.getDegree());
			String category = nin.getMajor();
			if(category == null) {
				category = "";
			}
			int startYear = nin.getAdmyear();
			int endYear = nin.getGraduateyear();
			// Fields are joined with "  |  " only when something follows, and a missing year (0)
			// prints as "?". For example, degree "B", no major, admission 2010 and graduation 0
			// give "B  |  2010 - ?".
			if(CommonUtils.isNotEmpty(degree) && (CommonUtils.isNotEmpty(category) || (startYear != 0 || endYear != 0))) {
				degree += "  |  ";
			}
			if(CommonUtils.isNotEmpty(category) && (startYear != 0 || endYear != 0)) {
				category += "  |  ";
			}
			
			if(startYear != 0) {
				if(endYear != 0) {
					detailTextView.setText(degree + category + startYear + " - " + endYear );
				} else {
					detailTextView.setText(degree + category + startYear + " - " + "?" );
				}
			} else {
				if(endYear != 0) {
					detailTextView.setText(degree + category + "?" + " - " + endYear );
				} else {
					detailTextView.setText(degree + category);
				}
			}
			
			setVerifyStatus(verifyTextView, nin.getStatus());			
		}
	}

	/**
	 * Sends the current user's id as userid and the viewed user's id as oid, with the session key
	 * and type 12. The result goes to SummaryResponseListener.
	 */
	public void loadDetailInfo() {
		SummaryParser summaryParser = new SummaryParser();
		Map<String, String> summaryParameters = new HashMap<String, String>();
		summaryParameters.put("userid", String.valueOf(currentUserId));
		summaryParameters.put("oid", String.valueOf(targetUserId));
		summaryParameters.put("key", userKey);
		summaryParameters.put("type", String.valueOf(12));
		getDataFromServer(new Request(ApiUrls.PHOTO_SUMMARY_URL, summaryParameters, summaryParser),
				new SummaryResponseListener(FriendHomepageActivity.this), null);
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
	}

	/**
	 * Runs after initComponents has built the views. The homepage request sends the viewed user's
	 * id as userid and the viewer's id as currentUserId, the reverse of loadDetailInfo's naming.
	 * The title progress shown here is for that request.
	 */
	@Override
	public void doProgress() {
		loadAvatar();
		loadDetailInfo();
		HomepageRequestBody homepageParser = new HomepageRequestBody();
		Map<String, String> homepageParameters = new HashMap<String, String>();
		homepageParameters.put("userid", String.valueOf(targetUserId));
		homepageParameters.put("currentUserId", String.valueOf(currentUserId));
		Request homepageRequest = new Request(ApiUrls.USER_HOMEPAGE, homepageParameters, homepageParser);
		titleWidget.showProgress();
		getDataFromServer(homepageRequest, new HomepageResponseListener(
				FriendHomepageActivity.this), null);
	}
	
	/**
	 * The order matters. Image options must exist before initCoverHeader, intent values such as
	 * userSex must be read before any view is coloured, and listView must be found before headers
	 * are added. Headers appear in the order cover, photo grid, guide tabs, info, gallery. On
	 * platform versions before API 19, ListView accepts headers and footers only before
	 * setAdapter, so all of them are added first.
	 */
	@Override
	public void initComponents() {
		photoUrls = new ArrayList<String>();
		galleryUrls = new ArrayList<String>();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		associationImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.drawable.yuanfen_photo_small)
		.showImageOnFail(R.drawable.yuanfen_photo_small)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Opens the "timeline" ACache store for this context.
		timelineStore = ACache.get(context, "timeline");

		tagTextSize = DimenUtils.getDimenDp(context, R.dimen.tag_text_size);
		tagTextColor = getResources().getColor(R.color.white);
		Log.d("jdoe", "textsize (px): " + tagTextSize);
		tagMargin = DimenUtils.getDimenPx(context, R.dimen.myhp_tag_margin);
		timeFontSize = DimenUtils.getDimenDp(context, R.dimen.timeline_list_item_time_font_size);
		timeFontSizeSecondary = DimenUtils.getDimenDp(context, R.dimen.timeline_list_item_time_font_size_secondary);

		Intent intent = getIntent();
		targetUserId = intent.getLongExtra("intent_user_id", -100L);
		conversationTitle = getString(R.string.conversation);
		taPath = intent.getStringExtra("ta_path");
		currentUserId = UserSession.getUserId(context);
		userKey = UserSession.getUserKey(context);
		userSex = intent.getIntExtra("intent_user_sex", 1);

		layoutInflater = LayoutInflater.from(context);

		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.information_title);
		titleWidget.setTitle(getResources().getString(R.string.self_infomation_str));
		titleWidget.setLeftButton(R.drawable.head_back1, new FriendHomepageBackClickListener(this));
		// The report button is omitted for target id 16458, the same id that loadAvatar treats
		// separately.
		if(targetUserId != 16458) {
			titleWidget.setRightButton("举报",new ReportClickListener(this));
		}
		titleWidget.setLineVisible(View.GONE);
		// Overwritten straight away by the pink or blue background chosen from userSex.
		titleWidget.setBackgroundRes(R.color.transparent);
		if(userSex == 0){
			titleWidget.setBackgroundRes(R.color.telvara_pink);
		}else {
			titleWidget.setBackgroundRes(R.color.telvara_blue);
		}

		listView = (LoadMoreListView) findViewById(R.id.listView1);
		listParent = findViewById(R.id.list1_parent);
		stickHeader = findViewById(R.id.stick_header);
		initTabs();
		
		initCoverHeader();
		initSelfPhotoHeader();
		
		initGuideHeader();
		infoTab.setOnClickListener(tabClickListener);
		infoTabHeader.setOnClickListener(tabClickListener);
		galleryTab.setOnClickListener(tabClickListener);
		galleryTabHeader.setOnClickListener(tabClickListener);
		timelineTab.setOnClickListener(tabClickListener);
		timelineTabHeader.setOnClickListener(tabClickListener);
		initInfoView();
		initGalleryHeader();
		initFooter();
		
		newsfeedItems = new ArrayList<NewsfeedItem>();
		feedItems = new ArrayList<NewsfeedItem>();
		listAdapter = new TimelineAdapter(this, feedItems);
		listView.setAdapter(listAdapter);
		// The list starts on the info tab, which has no footer and no paging, to match
		// currentTab's initial value.
		listView.removeFooterView(footerView);
		listView.disableLoadMore();
		listView.setOnLoadListener(this);
		listView.setOnScrollListener(new FriendHomepageScrollListener(this));
		listView.setOnItemClickListener(new FriendHomepageTimelineItemClickListener(this));
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.my_homepage_activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing changes unless the caller set refresh_back and a
		// position other than -1. The item is then replaced through the adapter, and only when
		// newsfeedItems is non-empty.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if(data != null && newsfeedItems != null && newsfeedItems.size() > 0) {
				boolean refreshBack = data.getBooleanExtra("refresh_back", false);
				if(refreshBack) {
					int position = data.getIntExtra("position", -1);
					if(position != -1) {
						NewsfeedItem nfi2 = (NewsfeedItem) data.getSerializableExtra("data");
						listAdapter.updateItem(position, nfi2);
					} 
				} 
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Raw AsyncTask: the first argument must be a String id, fetched with a GET to
	 * SERVER_URL/event/<id>/ on a background thread.
	 */
	class EventFetchTask extends AsyncTask {

		protected String fetch(String... params) {
			return HttpUtils.get(AppConfig.SERVER_URL + "/event/" + params[0].toString() + "/");
		}
		

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetch((String) arg0[0]);
		}

		protected void onResult(String result) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs UiPostRunnable at
			// once instead of queueing it.
			FriendHomepageActivity.this.runOnUiThread(new UiPostRunnable(this, result));
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}
	}

}
