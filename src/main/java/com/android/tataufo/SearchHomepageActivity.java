/*
 * Shows another user's homepage in one LoadMoreListView whose stacked header views hold a blurred
 * avatar header, up to eight photos, a tab bar, an info section with tags and up to three
 * associations, and a gallery grid, while the list rows are timeline items. initComponents reads
 * the target user from the intent, builds every header in a fixed order and wires listeners, after
 * which doProgress requests the homepage data and separate callback, listener and loader classes
 * call back into the package-visible fields and methods here. switchTab keeps the tab bar and its
 * guide copy in step and adds or removes the timeline footer. The sex value picked from the intent
 * decides between the pink and blue theme throughout.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.telvara.model.Association;
import com.android.telvara.model.DetailInfo;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.UserBasicInfo;
import com.android.tataufo.parser.HomepageRequestBody;
import com.android.tataufo.parser.PairRequestBody;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.LogUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.LoadMoreListView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.GalleryAdapter;
import com.android.tataufo.widget.adapters.TimelineAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.app.proto.gallery.nano.GalleryItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Homepage activity for user information display
 * 
 */
public class SearchHomepageActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	/**
	 * Kept as a field so helper code and listeners built with this activity can reach a Context
	 * without casting.
	 */
	Context context = this;

	private TextView infoTab, timelineTab, galleryTab;
	private TextView guideInfoTab, guideTimelineTab, guideGalleryTab;
	View infoHeader, timelineFooter;
	private View galleryHeader;
	ImageView avatarImage, blurImage;
	private ImageView colorBackground, photoStatusImage;
	ImageView[] photoImages;
	RelativeLayout[] photoProgress;
	private RelativeLayout[] photoGrids;
	private LinearLayout infoLayout, galleryLayout;
	private Spinner gallerySpinner;
	TextView pageView;
	FlowLayout tagsLayout;
	TextView birthdayText;
	TextView constellationText;
	TextView schoolText;
	private TextView registYearText, registDateText;
	private TextView attendYearText, attendDetailText;
	Button addFriendButton;
	/**
	 * userId and privateKey come from the session in loadIds, and hisId is the profile being
	 * viewed; comparing userId with hisId decides whether the score views in the info header may
	 * show.
	 */
	long userId, hisId;
	String privateKey;
	int sex = 1;
	private float tagTextSize;
	private int tagTextColor, tagMargin;
	/**
	 * Set to -1 to mean no tag background picked yet; showTags resets it to -1 so each rendering
	 * starts the background sequence again.
	 */
	private int tagBackgroundIndex = -1;
	/**
	 * Starts at the same value as defaultId.
	 */
	String lastId = "9999999999999";
	ArrayList<NewsfeedItem> feedItems;
	private ArrayAdapter<String> galleryAdapter;
	GalleryAdapter photoGalleryAdapter = null;
	ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
	private final String defaultId = "9999999999999";
	/**
	 * photoUrls holds relative image paths, prefixed with AppConfig.IMAGE_HOST when shown;
	 * localPhotoUrls is rebuilt from it each time openImagePager runs.
	 */
	List<String> photoUrls, localPhotoUrls;
	MyCustomButtonTitleWidget titleWidget;
	String conversationLabel;
	// /////////for association info////////////
	private RelativeLayout associationTitle;
	private LinearLayout associationLayout1, associationLayout2,
			associationLayout3;
	private ImageView associationIcon1, associationIcon2, associationIcon3;
	private TextView associationName1, associationName2, associationName3;
	private TextView associationPermission11, associationPermission12;
	private TextView associationPermission21, associationPermission22;
	private TextView associationPermission31, associationPermission32;
	private TextView associationCategory1, associationCategory2,
			associationCategory3;
	private ImageView associationLevel1, associationLevel2, associationLevel3;
	/**
	 * Last list passed to showAssociations, kept so click listeners can look up the association
	 * behind each of the three rows.
	 */
	ArrayList<Association> associations;

	// ///////for ImageLoader////////////
	private ImageLoader imageLoader;
	private DisplayImageOptions photoOptions, coverOptions;
	// /////////////////////////////////////

	// ///////for tabs/////////
	// tabs indices
	private final int tabInfo = 0;
	private final int tabTimeline = 1;
	private final int tabGallery = 2;
	/**
	 * Only switchTab changes this, and it compares against it to skip work when the tapped tab is
	 * already active.
	 */
	int currentTab = tabInfo; // initial tab is info tab

	// indicate the source of this homepage
	int source = 0;
	// /////////////////////////////////////

	// ////////// for timeline//////////////
	ArrayList<NewsfeedItem> timelineItems;
	TimelineAdapter timelineAdapter;
	LoadMoreListView listView;
	View stickHeader;
	private View infoLine, timeLine, galleryLine;
	private View headView;
	private View selfPhotoView;
	String defaultString = "";
	private View guideHeader;
	private View guideInfoLine, guideTimeLine, guideGalleryLine;
	private int timeFontSizeTop, timeFontSizeSecondary;
	private View listParent;
	org.afinal.simplecache.ACache timelineStore;
	UserBasicInfo userInfo;
	int selectedIndex = -1;
	/**
	 * Read by switchTab: when true the timeline tab shows the load-more footer instead of the
	 * static timeline footer.
	 */
	boolean hasMore = false;
	boolean loading = false;
	String avatarUrl;

	/**
	 * The list's load-more callback here only starts the header blur thread.
	 */
	@Override
	public void onLoadMore() {
		blurHeader();
	}

	/**
	 * Fetches one event as raw JSON on a background thread; the first execute argument is the
	 * event id, turned into a string and placed in the path as SERVER_URL + "/event/" + id + "/".
	 */
	class FetchEventTask extends AsyncTask {

		/**
		 * Blocking HTTP GET; must run off the main thread, which doInBackground provides.
		 */
		protected String fetchEvent(String... params) {
			String json = HttpUtils.get(AppConfig.SERVER_URL + "/event/"
					+ params[0].toString() + "/");
			return json;
		}

		/**
		 * Only the first parameter is used; a missing or null first argument fails on toString.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			String json = fetchEvent(params[0].toString());
			return json;
		}

		/**
		 * Hands the JSON string to SearchHomepageEventRunnable on the UI thread; onPostExecute
		 * already runs there, so runOnUiThread runs it at once.
		 */
		protected void showEvent(String Event) {
			SearchHomepageActivity.this.runOnUiThread(new SearchHomepageEventRunnable(this, Event));

		}

		/**
		 * The result is the JSON string from doInBackground, so the cast holds.
		 */
		@Override
		protected void onPostExecute(Object object) {
			showEvent((String) object);
		}

	}

	/**
	 * Marks the title bar busy and relabels the gallery "more" text before queuing
	 * SearchHomepageGalleryLoader with the spinner position and mode on the shared TaskExecutor;
	 * the loader is expected to restore both when it finishes.
	 */
	void loadPage(String mode, int position) {
		titleWidget.showProgress();
		galleryAddMore.setText(R.string.loading);
		TaskExecutor.getInstance().execute(
				new SearchHomepageGalleryLoader
				(this, position,mode));

	}

	/**
	 * This function is used to switch between different tabs.
	 * 
	 * @param tabId
	 *            the id of tab user want to switch to.
	 */
	void switchTab(int tabId) {
		// Highlight color for the new tab: pink when sex is 0, blue for any other value.
		int colorId;
		if (sex == 0)
			colorId = getResources().getColor(R.color.telvara_pink);
		else
			colorId = getResources().getColor(R.color.telvara_blue);

		// Tapping the active tab does nothing, so the footer changes below never run twice for the
		// same tab.
		if (currentTab != tabId) {
			// Switch
			// Old section changes to invisible
			if (currentTab == tabInfo) {
				infoTab.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				infoLine.setVisibility(View.INVISIBLE);
				guideInfoTab.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				guideInfoLine.setVisibility(View.INVISIBLE);
				infoLayout.setVisibility(View.GONE);
			} else if (currentTab == tabTimeline) {
				timelineTab.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				timeLine.setVisibility(View.INVISIBLE);
				guideTimelineTab.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				guideTimeLine.setVisibility(View.INVISIBLE);
			} else if (currentTab == tabGallery) {
				galleryTab.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				galleryLine.setVisibility(View.INVISIBLE);
				galleryLayout.setVisibility(View.GONE);
				guideGalleryTab.setTextColor(getResources().getColor(
						R.color.bbs_outside_body));
				guideGalleryLine.setVisibility(View.INVISIBLE);
			}

			// new section changes to visible
			if (tabId == tabInfo) {
				// Resetting the adapter items keeps the list contents the same whichever tab is
				// shown; only header visibility and footers change.
				infoTab.setTextColor(colorId);
				infoLine.setVisibility(View.VISIBLE);
				timelineAdapter.setItems(timelineItems);
				guideInfoTab.setTextColor(colorId);
				guideInfoLine.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);

				// The info and gallery tabs show neither footer, so both are taken away when
				// entering them.
				listView.removeFooterView(timelineFooter);
				listView.hideLoadMoreFooter();

			} else if (tabId == tabTimeline) {
				timelineTab.setTextColor(colorId);
				timeLine.setVisibility(View.VISIBLE);
				guideTimelineTab.setTextColor(colorId);
				guideTimeLine.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.GONE);
				// With hasMore set, the load-more footer is shown. Otherwise the timeline footer is
				// added back. Leaving for the info or gallery tab removes the timeline footer
				// again, so each switch adds it at most once.
				if (!hasMore)
					listView.addFooterView(timelineFooter);
				else
					listView.showLoadMoreFooter();

			} else if (tabId == tabGallery) {
				galleryTab.setTextColor(colorId);
				galleryLine.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.VISIBLE);
				timelineAdapter.setItems(timelineItems);
				guideGalleryTab.setTextColor(colorId);
				guideGalleryLine.setVisibility(View.VISIBLE);
				listView.removeFooterView(timelineFooter);
				listView.hideLoadMoreFooter();
				// Restores the spinner to the last chosen filter without animation;
				// galleryPosition is 0 until it is changed.
				gallerySpinner.setSelection(galleryPosition, false);
			}

			// Updated only after the old tab was hidden and the new one shown, since the hiding
			// branch above reads the previous value.
			currentTab = tabId;
			// Requests a redraw of the list container from any thread after the visibility
			// changes.
			listParent.postInvalidate();
		}
	}

	/**
	 * Fills up to three association rows from the list, index 0 into row 1, index 1 into row 2 and
	 * index 2 into row 3; items past the third are not shown.
	 */
	void showAssociations(ArrayList<Association> associations) {
		this.associations = associations;
		// An empty or null list hides the title and all three rows and still stores the value in
		// the field.
		if (associations == null || associations.size() <= 0) {
			associationTitle.setVisibility(View.GONE);
			associationLayout1.setVisibility(View.GONE);
			associationLayout2.setVisibility(View.GONE);
			associationLayout3.setVisibility(View.GONE);

			return;
		}

		associationTitle.setVisibility(View.VISIBLE);
		// Rows are filled from the third back to the first; each branch runs only when the list
		// has enough items, so with two items row 3 is left as it was.
		if (associations.size() > 2) {
			Association association = associations.get(2);
			associationLayout3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(AppConfig.IMAGE_HOST + "/"
					+ association.getCoverUrl(), associationIcon3, coverOptions);
			associationName3.setText(association.getName());
			int permission = association.getPermission();
			// Permissions 0, 2 and 3 show one badge whose text and background come from the same
			// index; permission 1 shows two badges from indices 2 and 3; any other value hides
			// both badges.
			if (permission == 0
					|| permission == 2
					|| permission == 3) {
				associationPermission31.setVisibility(View.VISIBLE);
				associationPermission32.setVisibility(View.GONE);
				associationPermission31.setText(AppConfig.PERMISSION_NAMES[permission]);
				associationPermission31.setBackgroundDrawable(context
						.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission]));

			} else if (permission == 1) {
				// For permission 1 the badges use PERMISSION_NAMES[2] and [3], so those arrays
				// need at least four entries.
				associationPermission31.setVisibility(View.VISIBLE);
				associationPermission32.setVisibility(View.VISIBLE);
				associationPermission31.setText(AppConfig.PERMISSION_NAMES[permission + 1]);
				associationPermission32.setText(AppConfig.PERMISSION_NAMES[permission + 2]);
				associationPermission31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission+1]));
				associationPermission32.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission+2]));
			} else {
				associationPermission31.setVisibility(View.GONE);
				associationPermission32.setVisibility(View.GONE);
			}
			associationCategory3.setText(association.getCategoryName());
			CommonUtils.setLevelIcon(associationLevel3,
					association.getCurrent_level());
		}
		// Same steps as the row above, for the second association.
		if (associations.size() > 1) {
			Association association = associations.get(1);
			associationLayout2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(AppConfig.IMAGE_HOST + "/"
					+ association.getCoverUrl(), associationIcon2, coverOptions);
			associationName2.setText(association.getName());
			int permission = association.getPermission();
			if (permission == 0
					|| permission == 2
					|| permission == 3) {
				associationPermission21.setVisibility(View.VISIBLE);
				associationPermission22.setVisibility(View.GONE);
				associationPermission21.setText(AppConfig.PERMISSION_NAMES[permission]);
				associationPermission21.setBackgroundDrawable(context
						.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission]));

			} else if (permission == 1) {
				associationPermission21.setVisibility(View.VISIBLE);
				associationPermission22.setVisibility(View.VISIBLE);
				associationPermission21.setText(AppConfig.PERMISSION_NAMES[permission + 1]);
				associationPermission22.setText(AppConfig.PERMISSION_NAMES[permission + 2]);
				associationPermission21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission+1]));
				associationPermission22.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission+2]));
			} else {
				associationPermission21.setVisibility(View.GONE);
				associationPermission22.setVisibility(View.GONE);
			}
			associationCategory2.setText(association.getCategoryName());
			CommonUtils.setLevelIcon(associationLevel2,
					association.getCurrent_level());
		}
		// Same steps again for the first association, which the size check above guarantees
		// exists.
		if (associations.size() > 0) {
			Association association = associations.get(0);
			associationLayout1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(AppConfig.IMAGE_HOST + "/"
					+ association.getCoverUrl(), associationIcon1, coverOptions);
			associationName1.setText(association.getName());
			int permission = association.getPermission();
			if (permission == 0
					|| permission == 2
					|| permission == 3) {
				associationPermission11.setVisibility(View.VISIBLE);
				associationPermission12.setVisibility(View.GONE);
				associationPermission11.setText(AppConfig.PERMISSION_NAMES[permission]);
				associationPermission11.setBackgroundDrawable(context
						.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission]));

			} else if (permission == 1) {
				associationPermission11.setVisibility(View.VISIBLE);
				associationPermission12.setVisibility(View.VISIBLE);
				associationPermission11.setText(AppConfig.PERMISSION_NAMES[permission + 1]);
				associationPermission12.setText(AppConfig.PERMISSION_NAMES[permission + 2]);
				associationPermission11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission+1]));
				associationPermission12.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.PERMISSION_BACKGROUNDS[permission+2]));
			} else {
				associationPermission11.setVisibility(View.GONE);
				associationPermission12.setVisibility(View.GONE);
			}
			associationCategory1.setText(association.getCategoryName());
			CommonUtils.setLevelIcon(associationLevel1,
					association.getCurrent_level());
		}
	}

	/**
	 * This function open imagepager to view a big image by given image url
	 * (image in a big size)
	 * 
	 * @param pIndex
	 *            index of this image in the total list
	 */
	final void openImagePager(int pIndex) {
        // Converts the stored relative photo paths to full-size URLs, then copies them into a
        // String array because the pager receives them as an array extra.
        localPhotoUrls = DateUtils.toFullSizeUrls(photoUrls);
		// A null conversion result becomes an empty list, so the pager opens with no images
		// instead of failing here.
		if (localPhotoUrls == null)
			localPhotoUrls = new ArrayList<String>();
		String[] imageUrls = new String[localPhotoUrls.size()];
		for (int i = 0; i < imageUrls.length; i++)
			imageUrls[i] = localPhotoUrls.get(i);
		// ImagePagerActivity gets the URL array and the start index; pIndex is passed as is and is
		// not checked against the array length.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.telvara.IMAGES", imageUrls);
		intent.putExtra("com.telvara.IMAGE_POSITION", pIndex);
		startActivity(intent);
	}

	/**
	 * Inflates the info section, adds it as a list header and caches its widgets, including the
	 * three association rows that showAssociations fills.
	 */
	private void initInfoHeader() {
		infoHeader = View.inflate(this, R.layout.search_homepage_info, null);
		infoLayout = (LinearLayout) infoHeader
				.findViewById(R.id.search_homepage_info_layout);
		// Header views show in the order they are added, so this one comes after the head, photo
		// and guide headers added earlier in initComponents.
		listView.addHeaderView(infoHeader);

		tagsLayout = (FlowLayout) infoHeader.findViewById(R.id.info_tags);
		birthdayText = (TextView) infoHeader
				.findViewById(R.id.information_birthday);
		constellationText = (TextView) infoHeader
				.findViewById(R.id.information_constellation);
		schoolText = (TextView) infoHeader.findViewById(R.id.information_school);
		addFriendButton = (Button) infoHeader
				.findViewById(R.id.add_btn_friend);
		// These two views are looked up in the activity layout rather than in infoHeader.
		LinearLayout liang = (LinearLayout) findViewById(R.id.information_fen);
		RelativeLayout pingfen = (RelativeLayout) findViewById(R.id.information_pingfen);
		SharedPreferences sp = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// The stored "verify" value defaults to -1 when absent, which counts as not verified.
		int verInt = sp.getInt("verify", -1);
		// The score views show only when viewing someone else and the stored value is exactly 1;
		// they are hidden on one's own page and for any other value.
		if (userId != hisId) {
			if (1 == verInt) {
				liang.setVisibility(View.VISIBLE);
				pingfen.setVisibility(View.VISIBLE);
			} else {
				liang.setVisibility(View.GONE);
				pingfen.setVisibility(View.GONE);
			}
		} else {
			liang.setVisibility(View.GONE);
			pingfen.setVisibility(View.GONE);
		}
		// Sex 0 swaps the send image to its pink version and uses the red title bar, which
		// replaces the background initComponents set.
		if (sex == 0) {
			ImageView sendImage = (ImageView) infoHeader
					.findViewById(R.id.send_search_image);

			sendImage.setImageResource(R.drawable.pink_send_like_info);
			titleWidget.setBackgroundRes(R.color.red_color);
		} else {
			titleWidget.setBackgroundRes(R.color.navbar_bg);
		}
		// initialize association info
		associationTitle = (RelativeLayout) infoHeader
				.findViewById(R.id.sig_info_title);
		associationLayout1 = (LinearLayout) infoHeader
				.findViewById(R.id.sig_info_layout1);
		associationName1 = (TextView) infoHeader.findViewById(R.id.sig_name1);
		associationIcon1 = (ImageView) infoHeader.findViewById(R.id.sig_icon1);
		associationPermission11 = (TextView) infoHeader
				.findViewById(R.id.my_actor11);
		associationPermission12 = (TextView) infoHeader
				.findViewById(R.id.my_actor12);
		associationCategory1 = (TextView) infoHeader
				.findViewById(R.id.sig_category1);

		associationLevel1 = (ImageView) infoHeader.findViewById(R.id.sig_level1);
		associationLayout2 = (LinearLayout) infoHeader
				.findViewById(R.id.sig_info_layout2);
		associationName2 = (TextView) infoHeader.findViewById(R.id.sig_name2);
		associationIcon2 = (ImageView) infoHeader.findViewById(R.id.sig_icon2);
		associationPermission21 = (TextView) infoHeader
				.findViewById(R.id.my_actor21);
		associationPermission22 = (TextView) infoHeader
				.findViewById(R.id.my_actor22);
		associationCategory2 = (TextView) infoHeader
				.findViewById(R.id.sig_category2);
	
		associationLevel2 = (ImageView) infoHeader.findViewById(R.id.sig_level2);
		associationLayout3 = (LinearLayout) infoHeader
				.findViewById(R.id.sig_info_layout3);
		associationName3 = (TextView) infoHeader.findViewById(R.id.sig_name3);
		associationIcon3 = (ImageView) infoHeader.findViewById(R.id.sig_icon3);
		associationPermission31 = (TextView) infoHeader
				.findViewById(R.id.my_actor31);
		associationPermission32 = (TextView) infoHeader
				.findViewById(R.id.my_actor32);
		associationCategory3 = (TextView) infoHeader
				.findViewById(R.id.sig_category3);
		associationLevel3 = (ImageView) infoHeader.findViewById(R.id.sig_level3);
	}

	/**
	 * Caches the eight photo slots, each made of an image, a progress overlay and a grid cell, in
	 * parallel arrays indexed 0 to 7, then adds the photo block as a list header.
	 */
	private void initPhotoHeader() {
		selfPhotoView = View.inflate(this, R.layout.homepage_self_photo, null);
		// The array size 8 matches the limit in showPhotos; indices in the three arrays must stay
		// aligned for the loading listener and hiding loop.
		photoImages = new ImageView[8];
		photoImages[0] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_1);
		photoImages[1] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_2);
		photoImages[2] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_3);
		photoImages[3] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_4);
		photoImages[4] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_5);
		photoImages[5] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_6);
		photoImages[6] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_7);
		photoImages[7] = (ImageView) selfPhotoView
				.findViewById(R.id.information_photo_8);

		photoProgress = new RelativeLayout[8];
		photoProgress[0] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_1);
		photoProgress[1] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_2);
		photoProgress[2] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_3);
		photoProgress[3] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_4);
		photoProgress[4] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_5);
		photoProgress[5] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_6);
		photoProgress[6] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_7);
		photoProgress[7] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.information_pb_8);

		photoGrids = new RelativeLayout[8];
		photoGrids[0] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_1);
		photoGrids[1] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_2);
		photoGrids[2] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_3);
		photoGrids[3] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_4);
		photoGrids[4] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_5);
		photoGrids[5] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_6);
		photoGrids[6] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_7);
		photoGrids[7] = (RelativeLayout) selfPhotoView
				.findViewById(R.id.info_grl_8);
		// Added after the avatar header, so the photos sit directly below it.
		listView.addHeaderView(selfPhotoView);
	}

	/**
	 * Caches the tab bar in the activity layout and themes it; only the info tab gets a text color
	 * here because it is the starting tab.
	 */
	private void initTabs() {
		infoTab = (TextView) findViewById(R.id.info);
		infoLine = findViewById(R.id.info_line);
		timelineTab = (TextView) findViewById(R.id.timeline);
		timeLine = findViewById(R.id.time_line);
		galleryTab = (TextView) findViewById(R.id.gallery);
		galleryLine = findViewById(R.id.gallery_line);
		// Sex 0 gets pink lines, any other value blue; all three underline views are themed now
		// because switchTab only toggles their visibility.
		if (sex == 0) {
			infoTab.setTextColor(getResources().getColor(
					R.color.telvara_pink));
			infoLine
					.setBackgroundResource(R.drawable.pink_line);
			timeLine
					.setBackgroundResource(R.drawable.pink_line);
			galleryLine
					.setBackgroundResource(R.drawable.pink_line);
		} else {
			infoTab.setTextColor(getResources().getColor(
					R.color.telvara_blue));
			infoLine
					.setBackgroundResource(R.drawable.blue_line);
			timeLine
					.setBackgroundResource(R.drawable.blue_line);
			galleryLine
					.setBackgroundResource(R.drawable.blue_line);
		}

	}

	/**
	 * Builds the top header with the avatar, blur target, theme-colored overlay and page view
	 * counter, and adds it as the first list header.
	 */
	private void initHeadView() {
		headView = View.inflate(this, R.layout.homepage_head, null);
		blurImage = (ImageView) headView.findViewById(R.id.blurImageView);
		avatarImage = (ImageView) headView.findViewById(R.id.iform_photo);
		// The avatar loads right away when the intent carried an avatar path; otherwise the image
		// view stays empty until later data fills it.
		if (CommonUtils.isNotEmpty(avatarUrl))
			imageLoader.displayImage(AppConfig.IMAGE_HOST + "/" + avatarUrl,
					avatarImage, photoOptions);
		photoStatusImage = (ImageView) headView.findViewById(R.id.photo_status);
		// Always hidden on this page.
		photoStatusImage.setVisibility(View.GONE);
		colorBackground = (ImageView) headView.findViewById(R.id.color_bacground);
		if (sex == 0)
			colorBackground.setBackgroundResource(R.color.telvara_pink_low_trans);
		else
			colorBackground.setBackgroundResource(R.color.telvara_blue_low_trans);
		pageView = (TextView) headView.findViewById(R.id.page_view);
		// Must be the first addHeaderView call so the avatar stays at the top of the list.
		listView.addHeaderView(headView);
	}

	/**
	 * Themes the tab copy inside the guide header the same way initTabs themes the main tab bar;
	 * switchTab updates both sets together.
	 */
	private void initGuideTabs() {
		guideInfoTab = (TextView) guideHeader.findViewById(R.id.info);
		guideInfoLine = guideHeader.findViewById(R.id.info_line);
		guideTimelineTab = (TextView) guideHeader.findViewById(R.id.timeline);
		guideTimeLine = guideHeader.findViewById(R.id.time_line);
		guideGalleryTab = (TextView) guideHeader.findViewById(R.id.gallery);
		guideGalleryLine = guideHeader.findViewById(R.id.gallery_line);
		if (sex == 0) {
			guideInfoTab.setTextColor(getResources().getColor(
					R.color.telvara_pink));
			guideInfoLine
					.setBackgroundResource(R.drawable.pink_line);
			guideTimeLine
					.setBackgroundResource(R.drawable.pink_line);
			guideGalleryLine
					.setBackgroundResource(R.drawable.pink_line);
		} else {
			guideInfoTab.setTextColor(getResources().getColor(
					R.color.telvara_blue));
			guideInfoLine
					.setBackgroundResource(R.drawable.blue_line);
			guideTimeLine
					.setBackgroundResource(R.drawable.blue_line);
			guideGalleryLine
					.setBackgroundResource(R.drawable.blue_line);
		}
	}

	/**
	 * Inflates the timeline footer showing registration and enrollment details, which
	 * showDetailInfo fills later.
	 */
	private void initFooter() {

		timelineFooter = View.inflate(this,
				R.layout.timeline_list_item_footer, null);
		registYearText = (TextView) timelineFooter
				.findViewById(R.id.regist_year);
		registDateText = (TextView) timelineFooter
				.findViewById(R.id.regist_date);
		attendYearText = (TextView) timelineFooter
				.findViewById(R.id.attend_year);
		attendDetailText = (TextView) timelineFooter
				.findViewById(R.id.attend_detail);
		// Added before the adapter is set because older Android versions allow footers only then;
		// initComponents removes it again right after setAdapter, and switchTab adds it back for
		// the timeline tab.
		listView.addFooterView(timelineFooter);
	}

	/**
	 * Label tapped to load more gallery items; loadPage shows a loading text in it.
	 */
	TextView galleryAddMore;

	/**
	 * Built during construction, before initComponents runs, and shared by all six tab views so
	 * each routes to switchTab through the listener.
	 */
	View.OnClickListener tabClickListener = new SearchHomepageTabClickListener(this);

	/**
	 * Builds the gallery header with a three-entry filter spinner and a grid bound to
	 * galleryItems, hidden until the gallery tab opens.
	 */
	@SuppressLint("InflateParams")
	private void initGalleryHeader() {
		galleryHeader = LayoutInflater.from(this).inflate(
				R.layout.time_line_photo_header, null, false);
		galleryLayout = (LinearLayout) galleryHeader
				.findViewById(R.id.gallery_layout);
		galleryLayout.setVisibility(View.GONE);
		gallerySpinner = (Spinner) galleryHeader
				.findViewById(R.id.gallery_spinner);
		galleryAddMore = (TextView) galleryHeader
				.findViewById(R.id.gallery_add_more);
		// Spinner positions 0, 1 and 2 follow the order of these labels, which the spinner
		// listener and galleryPosition depend on.
		List<String> mList = new ArrayList<String>();
		String[] tmp = { "全部图片", "社区图片", "个人新鲜事图片" };
		for (String t : tmp)
			mList.add(t);
		galleryAdapter = new ArrayAdapter<String>(context,
				R.layout.gallery_spinner_title, mList);
		galleryAdapter.setDropDownViewResource(R.layout.gallery_spinner_item);
		gallerySpinner.setAdapter(galleryAdapter);
		// The grid adapter wraps the galleryItems list itself, so loaders can add to that list and
		// then refresh the adapter.
		photoGalleryAdapter = new GalleryAdapter(this, galleryItems);
		timeGalleryGrid = (GridView) galleryHeader
				.findViewById(R.id.grid_time_Gallery);
		timeGalleryGrid.setAdapter(photoGalleryAdapter);
		// Added last among the headers, below the info section.
		listView.addHeaderView(galleryHeader);
		gallerySpinner.setOnItemSelectedListener(new SearchHomepageGallerySpinnerListener(this));

		timeGalleryGrid.setOnItemClickListener(new GalleryItemClickListener(this));

		galleryAddMore.setOnClickListener(new SearchHomepageGalleryMoreListener(this));
	}

	/**
	 * Sends a pair request for the viewed user with the page source, showing the submitting text
	 * while the call runs and handing the reply to SearchHomepagePairCallback.
	 */
	public void submitPair() {
		PairRequestBody requestBody = new PairRequestBody();
		Map<String, String> params = new HashMap<String, String>();
		// Ids are turned into strings with "" + value because the request parameters are a String
		// map.
		params.put("pairid", "" + hisId);
		params.put("source", "" + source);
		// The same key is sent under both "privatekey" and "key".
		params.put("privatekey", privateKey);
		params.put("key", privateKey);
		params.put("userid", "" + userId);
		Request request = new Request(ApiUrls.ADD_PAIR, params, requestBody);
		getDataFromServer(request, new SearchHomepagePairCallback
		(this), R.string.submitting);

	}

	/**
	 * Loads each photo path into its slot, at most eight, and hides the grid cells past the last
	 * photo.
	 */
	final void showPhotos() {
		// SearchHomepagePhotoLoadingListener gets the slot index, kept in a final copy, so it can
		// update the matching progress overlay and image.
		for (int j = 0; j < photoUrls.size() && j < 8; j++) {
			final int i = j;
			imageLoader.displayImage(AppConfig.IMAGE_HOST + "/" + photoUrls.get(i),
					photoImages[i], photoOptions, new SearchHomepagePhotoLoadingListener
					(this, i));

		}
		// With 3 photos this hides cells 3 to 7; with 8 or more the loop starts at or past 8 and
		// hides nothing.
		for (int j = photoUrls.size(); j < photoGrids.length; j++) {
			photoGrids[j].setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the blur on its own thread so the main thread is not blocked; SearchHomepageBlurThread
	 * gets this activity to call blurBitmap and reach the views.
	 */
	private void blurHeader() {
		SearchHomepageBlurThread thread = new SearchHomepageBlurThread(
				this);
		thread.start();
	}

	/**
	 * Returns a blurred copy of the bitmap with the same size in ARGB_8888, using the RenderScript
	 * support library's intrinsic blur.
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {

		Bitmap outputBitmap = null;
		// Errors are caught as well as exceptions: if createBitmap fails the method returns null,
		// and if a later step fails it returns the new bitmap without the blur.
		try {
			outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// Uses the application context so the RenderScript context does not keep this activity
			// alive.
			final RenderScript renderScript = RenderScript.create(getApplicationContext());
			final Allocation tmpIn = Allocation.createFromBitmap(renderScript,
					bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			final Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
			final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript,
					Element.U8_4(renderScript));
			// 25 is the largest radius ScriptIntrinsicBlur allows.
			theIntrinsic.setRadius(25.0f);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			// The blur writes into tmpOut; copying it into outputBitmap is what puts the result in
			// the returned bitmap.
			tmpOut.copyTo(outputBitmap);
			renderScript.destroy();
		} catch (Error e) {
		} catch (Exception e) {

		}
		// Callers must handle a null result.
		return outputBitmap;
	}

	/**
	 * Must run before initInfoHeader and any request, since those read userId and privateKey.
	 */
	public void loadIds() {
		userId = UserSession.getUserId(context);
		privateKey = UserSession.getUserKey(context);
	}

	/**
	 * Records the chosen index so showTags can pass it to nextBackgroundIndex for the next tag;
	 * num must be a valid index into TAG_BACKGROUNDS.
	 */
	public void setTagBackground(TextView tag, int num) {
		tagBackgroundIndex = num;
		tag.setBackgroundResource(AppConfig.TAG_BACKGROUNDS[num]);
	}

	/**
	 * Fills the timeline footer from the detail data: registration date, enrollment year, then a
	 * school line.
	 */
	protected void showDetailInfo(DetailInfo detail) {
		String regtime = detail.getRegtime();
		if (regtime != null) {
			// regtime holds seconds and Date wants milliseconds, hence the multiply by 1000; a
			// non-numeric value throws NumberFormatException from Long.valueOf.
			String registString = DateUtils.formatDate(new Date(Long.valueOf(regtime) * 1000));
			// Only a formatted string of exactly 9 characters is used: characters 0 to 3 go to the
			// year view, and the remaining 5 go to the date view, the first 2 at the larger size
			// and the last 3 at the smaller one. Any other length leaves both views unchanged.
			if (registString != null && registString.length() == 9) {
				registYearText.setText(registString.subSequence(0, 4));
				String mmdd = registString.substring(4, registString.length());
				SpannableString spanText = new SpannableString(mmdd);
				spanText.setSpan(new AbsoluteSizeSpan(timeFontSizeTop, true), 0, 2,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spanText.setSpan(new AbsoluteSizeSpan(timeFontSizeSecondary, true), 2,
						mmdd.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				registDateText.setText(spanText);
			}
		}
		// A four-character enrollment year is shown as is; a null or differently sized value falls
		// back to a fixed text.
		if (detail.getAdmyear() != null && detail.getAdmyear().length() == 4) {
			attendYearText.setText(detail.getAdmyear());

		} else {
			attendYearText.setText("那年");
		}

		// Joined without checks, so a null part appears as the text "null".
		attendDetailText.setText(
				"入学" + detail.getUniversity() + " " + detail.getCategory() + detail.getGraduate());
	}

	/**
	 * Rebuilds the tag chips in the given layout, one TextView per tag, each with a background
	 * taken from a sequence and a click listener.
	 */
	public void showTags(FlowLayout tagsLayout, String[] tags) {
		// Null or empty input returns before clearing, so earlier tags stay on screen.
		if (tags == null || (tags != null && tags.length == 0))
			return;
		if (tagsLayout.getChildCount() != 0) {
			tagsLayout.removeAllViews();
		}
		// Resetting to -1 makes each call start the background sequence at the same point, so the
		// same tags get the same colors.
		if (tagBackgroundIndex != -1) {
			tagBackgroundIndex = -1;
		}
		for (int i = 0; i < tags.length; i++) {
			final TextView tag = new TextView(context);
			// nextBackgroundIndex gets the previous index and setTagBackground stores the result,
			// so each tag advances the sequence.
			this.setTagBackground(tag, CommonUtils.nextBackgroundIndex(tagBackgroundIndex));
			tag.setTextColor(tagTextColor);
			tag.setTextSize(tagTextSize);

			tag.setGravity(Gravity.CENTER);

			tag.setSingleLine(true);
			tag.setEllipsize(TextUtils.TruncateAt.END);

			tag.setText(tags[i]);
			tag.setOnClickListener(new SearchHomepageTagClickListener(this,tag));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Top and left margins only, so chips in a row are spaced from the one before them and
			// from the row above.
			params.setMargins(tagMargin, tagMargin, 0, 0);

			// Inserting at the current child count appends, keeping tag order.
			tagsLayout.addView(tag, tagsLayout.getChildCount(), params);
			LogUtils.debug("huibin", "///////// Tag added to tags /////////");
		}

	}

	/**
	 * Called after initComponents, whose initInfoHeader sets the button and the three association
	 * rows that get listeners here.
	 */
	@Override
	public void addListeners() {
		addFriendButton.setOnClickListener(new SearchHomepageAddFriendListener
		(this));
		associationLayout1.setOnClickListener(new SearchHomepageFirstSigListener
		(this));
		associationLayout2.setOnClickListener(new SearchHomepageSecondSigListener
		(this));
		associationLayout3.setOnClickListener(new SearchHomepageThirdSigListener
		(this));
	}

	

	/**
	 * Selected gallery spinner position, restored by switchTab when the gallery tab opens.
	 */
	int galleryPosition = 0;
	GridView timeGalleryGrid;

	/**
	 * Built as a field so it is bound to the thread that constructs the activity, the main thread.
	 */
	Handler handler = new SearchHomepageHandler(this);

	/**
	 * Requests the viewed user's homepage with the same ids and key as submitPair minus the
	 * source; SearchHomepageInfoCallback handles the reply and no progress text is passed.
	 */
	@Override
	public void doProgress() {
		HomepageRequestBody requestBody = new HomepageRequestBody();
		Map<String, String> params = new HashMap<String, String>();
		// hisId is -100 when the intent carried no "his_id".
		params.put("pairid", String.valueOf(hisId));
		params.put("privatekey", privateKey);
		params.put("key", privateKey);
		params.put("userid", "" + userId);
		Request request = new Request(
				ApiUrls.USER_HOMEPAGE, params, requestBody);
		// The title bar shows progress now; the callback is expected to hide it.
		titleWidget.showProgress();
		getDataFromServer(request, new SearchHomepageInfoCallback(this), null);
	}

	/**
	 * The order here matters: intent values and ids first, since theming and initInfoHeader read
	 * sex, userId and hisId; the list view before any init method that adds headers; all headers
	 * and the footer before setAdapter.
	 */
	@Override
	public void initComponents() {

		photoUrls = new ArrayList<String>();
		Intent intent = getIntent();
		// Absent extras give -100 for the viewed id, source 0, a null avatar path and sex 0.
		hisId = intent.getLongExtra("his_id", -100);
		conversationLabel = getString(R.string.conversation);
		source = intent.getIntExtra("source", 0);
		avatarUrl = intent.getStringExtra("avatar_url");
		// Overrides the field default of 1, so a missing extra means sex 0 and the pink theme.
		sex = intent.getIntExtra("intent_user_sex", 0);
		// Loaded before the headers are built because initInfoHeader compares userId with hisId.
		loadIds();

		imageLoader = ImageLoader.getInstance();

		// Photo options set no placeholder; the cover options below show the small placeholder
		// while loading and on failure.
		photoOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Used for association covers in showAssociations.
		coverOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.yuanfen_photo_small)
				.showImageOnFail(R.drawable.yuanfen_photo_small)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Disk cache named "timeline" for this activity's data.
		timelineStore = org.afinal.simplecache.ACache.get(this, "timeline");

		// Tag size is kept in dp because TextView.setTextSize takes scaled pixels, while the
		// margin below is kept in pixels for LayoutParams.
		tagTextSize = DimenUtils
				.getDimenDp(this, R.dimen.tag_text_size);
		tagTextColor = getResources().getColor(R.color.white);
		Log.d("huibin", "textsize (px): " + tagTextSize);
		tagMargin = DimenUtils
				.getDimensionPx(this, R.dimen.myhp_tag_margin);
		timeFontSizeTop = DimenUtils
				.getDimenDp(context,
						R.dimen.timeline_list_item_time_font_size);
		timeFontSizeSecondary = DimenUtils
				.getDimenDp(context,
						R.dimen.timeline_list_item_time_font_size_secondary);
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.information_title);
		titleWidget.setTitle(getString(R.string.self_infomation_str));
		titleWidget.setLeftButton(R.drawable.head_back1,
				new SearchHomepageBackListener
				(this));
		titleWidget.setLineVisible(View.GONE);
		titleWidget.setBackgroundRes(R.color.transparent);
		titleWidget.setRightButton(getResources().getString(R.string.report_str),
				new SearchHomepageReportListener
				(this));

		// Replaces the transparent background set above with the theme color.
		if (sex == 0)
			titleWidget.setBackgroundRes(R.color.telvara_pink);
		else
			titleWidget.setBackgroundRes(R.color.telvara_blue);

		// Must be found before the init methods below, which add their views to it as headers and
		// footer.
		listView = (LoadMoreListView) findViewById(R.id.listView1);
		listParent = findViewById(R.id.list1_parent);
		stickHeader = findViewById(R.id.stick_header);
		// Header order in the list becomes avatar head, photos, guide tabs, info, gallery.
		initTabs();
		initHeadView();
		initPhotoHeader();
		// The guide header holds a second copy of the tab bar, which initGuideTabs themes.
		guideHeader = View.inflate(this, R.layout.guide_header, null);
		listView.addHeaderView(guideHeader);
		initGuideTabs();
		// The same listener serves both tab sets, so tapping a tab in either switches both.
		infoTab.setOnClickListener(tabClickListener);
		guideInfoTab.setOnClickListener(tabClickListener);
		galleryTab.setOnClickListener(tabClickListener);
		guideGalleryTab.setOnClickListener(tabClickListener);
		timelineTab.setOnClickListener(tabClickListener);
		guideTimelineTab.setOnClickListener(tabClickListener);
		// Builds the info section; addListeners later relies on the button and association rows
		// cached here.
		initInfoHeader();
		initGalleryHeader();
		initFooter();
		// timelineItems is the list the adapter shows and switchTab resets onto the adapter.
		feedItems = new ArrayList<NewsfeedItem>();
		timelineItems = new ArrayList<NewsfeedItem>();
		timelineAdapter = new TimelineAdapter(this, timelineItems);
		// Set after every header and the footer are added, as older Android versions require.
		listView.setAdapter(timelineAdapter);
		// Starts on the info tab, so neither footer shows until switchTab enters the timeline tab.
		listView.removeFooterView(timelineFooter);
		listView.hideLoadMoreFooter();
		// This activity is the load-more listener, so onLoadMore above runs when the list asks for
		// more.
		listView.setOnLoadListener(this);
		listView.setOnScrollListener(new SearchHomepageScrollListener(this));
		listView.setOnItemClickListener(new SearchHomepageItemClickListener(this));
	}

	/**
	 * BaseActivity calls this to set the layout, so findViewById in initComponents depends on it
	 * running first.
	 */
	@Override
	public void loadContentView() {
		setContentView(R.layout.my_homepage_activity);
	}

	/**
	 * This function is used to receive data from other activities.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 10 reloads the homepage whatever the result code, so changes made on the
		// returned screen show up.
		if (requestCode == 10)
			doProgress();
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Pairs with onResume so the analytics library can track time spent on this page.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Pairs with onPause for the analytics session.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
