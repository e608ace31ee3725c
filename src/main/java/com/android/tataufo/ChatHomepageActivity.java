/*
 * Shows another user's homepage inside one LoadMoreListView whose stacked header views hold the
 * avatar banner, an eight-slot photo grid, an in-list copy of the tab bar, the profile and
 * association section, and a time-gallery grid, with a footer for timeline mode. initComponents
 * reads the intent extras and builds those headers in a fixed order before attaching feedAdapter.
 * doProgress then loads the avatar and requests the timeline and the profile. switchMode moves
 * between info, timeline and gallery modes, recoloring both tab copies and showing only that
 * mode's section. feedItems backs feedAdapter, timeLinePhotos backs timeGalleryAdapter, and
 * photoUrls feeds the photo slots.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.model.Association;
import com.android.telvara.model.DetailInfo;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.TimeLinePhoto;
import com.android.tataufo.model.UserBasicInfo;
import com.android.tataufo.parser.TimelineParser;
import com.android.tataufo.parser.UserInfoParams;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.ImageFileLoader;
import com.telvara.tatalib.util.Logger;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.LoadMoreListView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.TimelineAdapter;
import com.android.tataufo.widget.adapters.TimeGalleryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnLoadMoreListener so that the list's load-more gesture reaches onLoadMore, which
 * reloads the whole homepage rather than appending a page.
 */
public class ChatHomepageActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	
	/**
	 * Captured while the activity is being constructed and used wherever a Context is needed for
	 * resources, image loading and UserSession lookups.
	 */
	Context context = ChatHomepageActivity.this;
	
	MyCustomButtonTitleWidget titleWidget;
	// top bar
	private View headView;
	private TextView infoTabHeader;
	private TextView timelineTabHeader;
	private TextView galleryTabHeader;
	private View infoLineHeader;
	private View timeLineHeader;
	private View galleryLineHeader;
	private View guideHeaderView;
	// information start
	TextView pageViewText;
	private View chatInfoView;
	private LinearLayout infoLayout;
	TextView birthdayView;
	TextView heightView;
	TextView hometownView;
	TextView schoolView;
	TextView admYearView;
	TextView signatureView;
	TextView subjectView;
	private RelativeLayout sigInfoTitle;
	private LinearLayout sigInfoLayout1;
	private LinearLayout sigInfoLayout2;
	private LinearLayout sigInfoLayout3;
	private ImageView sigIcon1;
	private ImageView sigIcon2;
	private ImageView sigIcon3;

	private TextView sigName1;
	private TextView sigName2;
	private TextView sigName3;

	private TextView myActor11;
	private TextView myActor12;
	private TextView myActor21;
	private TextView myActor22;
	private TextView myActor31;
	private TextView myActor32;
	private TextView sigCategory1;
	private TextView sigCategory2;
	private TextView sigCategory3;
	private ImageView avatarView; // 小头像
	private ImageView photoStatusView; // 照片状态
	ImageView blurImageView; // 模糊背景
	private ImageView colorBackgroundView; // 即彩色背景层
	
	private Button newConversationButton;
	ArrayList<Association> associations;
	// 标签
	FlowLayout tagsLayout;
	
	/**
	 * Tag styling values are read once in initComponents and applied to every tag view that
	 * addTags creates.
	 */
	private int tagTextColor;
	private float tagTextSize;
	private int tagMargin;
	
	private DisplayImageOptions coverImageOptions;
	// information footer
	private TextView registYearView;
	private TextView registDateView;
	private TextView attendYearView;
	private TextView attendDetailView;
	private TextView birthdayYearView;
	private TextView birthdayDateView;
	private TextView birthdayDetailView;
	private int timeFontSize;
	private int timeFontSizeSecondary;
	// information photo 
	private View photoHeaderView;
	private View photoSelfView;
	/**
	 * These three arrays share their indexes: slot i uses infoPhotos[i] for the image,
	 * infoPhotoProgress[i] for its progress view and infoPhotoGrids[i] for the cell that
	 * loadPhotos hides when there is no photo.
	 */
	ImageView[] infoPhotos;
	RelativeLayout[] infoPhotoProgress;
	private RelativeLayout[] infoPhotoGrids;
	private GridView timeGallery;
	//  List
	LoadMoreListView listView;
	private View listParent;
	View stickHeader;
	// tab
	private TextView infoTab;
	private TextView timelineTab;
	private TextView galleryTab;
	private View infoLine;
	private View timeLine;
	private View galleryLine;
	
	/**
	 * Opened under the name "timeline" in initComponents.
	 */
	org.afinal.simplecache.ACache timelineStore; // 本地存储
	
	/**
	 * Paths relative to AppConfig.imageServerUrl; loadPhotos shows them in the grid and
	 * openImagePager converts them to full-size urls.
	 */
	List<String> photoUrls;
	List<String> photoPaths;
	
	private DisplayImageOptions photoOptions;
	
	private ImageLoader imageLoader;
	
	/**
	 * Id of the profile being viewed, read from the "intent_user_id" extra; it falls back to -100
	 * when the extra is missing.
	 */
	long userId;
	String conversationTitle;
	String taPath;
	long currentUserId;
	private String accessKey;
	UserBasicInfo userInfo;
	/**
	 * 0 selects the pink theme and any other value selects blue; the default of 1 gives blue when
	 * the "intent_user_sex" extra is absent.
	 */
	int userSex = 1;
	/**
	 * Index of the last tag background used. addTags resets it to -1 before a rebuild so
	 * CommonUtils.nextBackgroundIndex starts from the same point every time.
	 */
	private int selectedTag = -1;
	/**
	 * The same list instance is handed to TimeGalleryAdapter, so parseTimelineJson refills what
	 * the gallery grid displays.
	 */
	ArrayList<TimeLinePhoto> timeLinePhotos = new ArrayList<>();
	TimeGalleryAdapter timeGalleryAdapter = null;
	
	private final String unknownTime = "9999999999999";
	String placeholderTime = unknownTime;
	
	/**
	 * Mode ids compared by switchMode; currentMode starts in info mode, matching the tab colors
	 * set in initTabs and addGuideHeader.
	 */
	private final int modeInfo = 0;
	private final int modeTimeline = 1;
	private final int modeGallery = 2;
	int currentMode = modeInfo;
	
	/**
	 * Read when timeline mode is entered: true re-adds footerView to the list, false shows the
	 * list's own load-more footer instead.
	 */
	boolean hasMoreFooter = false;
	View footerView;
	
	boolean isLoadingMore = false;
	/**
	 * onActivityResult applies a returned item only while newsItems is non-empty; feedItems is the
	 * list given to feedAdapter.
	 */
	ArrayList<NewsfeedItem> newsItems;
	ArrayList<NewsfeedItem> feedItems;
	TimelineAdapter feedAdapter;
	
	/**
	 * Recolors the tab bar and swaps the visible section. The theme color is chosen first, then
	 * the old mode's tab text in both copies is grayed and its underline hidden, and then the new
	 * mode's tab is colored and its section shown. For example, going from info to gallery hides
	 * infoLayout, shows timeGallery and removes both footers. Info and gallery modes reset the
	 * adapter to feedItems, while timeline mode leaves the adapter's items as they are.
	 */
	void switchMode(int mode) {
		int color = 0;
		if (userSex == 0) {
			color = getResources().getColor(R.color.telvara_pink);
		} else {
			color = getResources().getColor(R.color.telvara_blue);
		}
		// Selecting the current mode again changes nothing, so repeated taps on the active tab
		// cost no work.
		if (currentMode != mode) {
			if (currentMode == modeInfo) {
				infoTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				infoLine.setVisibility(View.INVISIBLE);
				infoTabHeader.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				infoLineHeader.setVisibility(View.INVISIBLE);
				infoLayout.setVisibility(View.GONE);
			} else if (currentMode == modeTimeline) {
				timelineTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				timeLine.setVisibility(View.INVISIBLE);
				timelineTabHeader.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				timeLineHeader.setVisibility(View.INVISIBLE);
			} else if (currentMode == modeGallery) {
				galleryTab.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				galleryLine.setVisibility(View.INVISIBLE);
				timeGallery.setVisibility(View.GONE);
				galleryTabHeader.setTextColor(getResources().getColor(R.color.bbs_outside_body));
				galleryLineHeader.setVisibility(View.INVISIBLE);
			}
			if (mode == modeInfo) {
				infoTab.setTextColor(color);
				infoLine.setVisibility(View.VISIBLE);
				feedAdapter.setItems(feedItems);
				infoTabHeader.setTextColor(color);
				infoLineHeader.setVisibility(View.VISIBLE);
				timeGallery.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
				// Info and gallery modes show no footer at all, so both the custom footer and the
				// load-more footer are removed.
				listView.removeFooterView(footerView);
				listView.hideLoadMoreFooter();
			} else if (mode == modeTimeline) {
				timelineTab.setTextColor(color);
				timeLine.setVisibility(View.VISIBLE);
				timelineTabHeader.setTextColor(color);
				timeLineHeader.setVisibility(View.VISIBLE);
				timeGallery.setVisibility(View.GONE);
				// Only one of the two footers is shown in timeline mode, chosen by hasMoreFooter.
				if (hasMoreFooter) {
					listView.addFooterView(footerView);
				} else {
					listView.showLoadMoreFooter();
				}
			} else if (mode == modeGallery) {
				galleryTab.setTextColor(color);
				galleryLine.setVisibility(View.VISIBLE);
				timeGallery.setVisibility(View.VISIBLE);
				feedAdapter.setItems(feedItems);
				galleryTabHeader.setTextColor(color);
				galleryLineHeader.setVisibility(View.VISIBLE);
				listView.removeFooterView(footerView);
				listView.hideLoadMoreFooter();
			}
			// Updated only after both halves have run, because the next call reads currentMode to
			// decide which tab to deactivate.
			currentMode = mode;
			// postInvalidate schedules a redraw of the list's parent, so that section visibility
			// changes made above are drawn together.
			listParent.postInvalidate();
		}
	}
	
    /**
     * Rebuilds timeLinePhotos from a JSON object whose "data" array holds timeline entries. Each
     * entry's "activity_id" is sliced: characters 10 to 22 become the stored id and everything
     * from index 23 on is parsed as the type. Type 10 fills the title and content from thread
     * fields and sets pageType 0, type 11 uses event fields and sets pageType 1, and any other
     * type keeps pageType -1. A missing "data" key throws inside the outer try, so the old list is
     * kept.
     */
    void parseTimelineJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray data = root.getJSONArray("data");
            // title and content keep the previous item's values for unknown types
            String title = "";
            String content = "";
            // The old photos are cleared only when the new array has entries, so an empty response
            // leaves the gallery showing the previous data. Because getJSONArray throws rather
            // than returning null, the loop below runs only on a real array.
            if (data != null && data.length() > 0) {
                timeLinePhotos.clear();
            }
            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject item = data.getJSONObject(i);
                    TimeLinePhoto timeLinePohto = new TimeLinePhoto();
                    String activity_id = item.getString("activity_id");
                    // For an activity_id of 25 characters, the last two characters become typeId
                    // and the 13 characters before them become the id. A shorter string throws
                    // here and the entry is skipped.
                    String typeId = activity_id.substring(23);
                    String id = activity_id.substring(10, 23);
                    int type = Integer.parseInt(typeId);
                    long time = item.getLong("time");
                    String url = item.getString("url");
                    JSONObject extra_context = item.getJSONObject("extra_context");
                    // -1 marks an entry that is neither a thread nor an event.
                    int pageType = -1;
                    switch(type) {
                    case 10:
                        title = extra_context.getString("threadTitle");
                        content = extra_context.getString("threadDesc");
                        timeLinePohto.setForumname(extra_context.getString("forumTitle")); // 帖子
                        pageType = 0;
                        break;
                    case 11:
                        title = extra_context.getString("eventTitle");
                        content = extra_context.getString("eventDesc"); // 活动
                        pageType = 1;
                        break;
                    default:
                        break;
                    }
                    timeLinePohto.setActivity_id(id);
                    timeLinePohto.setContent(content);
                    timeLinePohto.setTime(time);
                    timeLinePohto.setTitle(title);
                    timeLinePohto.setType(pageType);
                    timeLinePohto.setUrl(url);
                    timeLinePhotos.add(timeLinePohto);
                } catch (Exception e) {
                    // A bad entry, such as one with a missing key, a non-numeric type or an
                    // activity_id that is too short, is dropped, and the remaining entries are
                    // still parsed.
                    continue;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
	
	/**
	 * Fills up to three association slots from the list; entries past the third are ignored. A
	 * null or empty list hides the title and all three slots. Each slot loads its cover from the
	 * image server and sets the name and category, and its permission picks the role badges. 0, 2
	 * or 3 shows one badge using ROLE_NAMES and ROLE_BACKGROUNDS at that index. 1 shows two badges
	 * using indexes 2 and 3. Any other value hides both badges.
	 */
	void showAssociations(ArrayList<Association> associations) {
		this.associations = associations;
		if (associations == null || associations.size() <= 0) {
			sigInfoTitle.setVisibility(View.GONE);
			sigInfoLayout1.setVisibility(View.GONE);
			sigInfoLayout2.setVisibility(View.GONE);
			sigInfoLayout3.setVisibility(View.GONE);
		} else {
			sigInfoTitle.setVisibility(View.VISIBLE);
			if (associations.size() > 2) {
				sigInfoLayout3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.imageServerUrl + "/" + associations.get(2).getCoverUrl(), sigIcon3, coverImageOptions);
				this.sigName3.setText(associations.get(2).getName());
				int s3 = associations.get(2).getPermission();
				if (s3 == 0 || s3 == 2 || s3 == 3) {
					this.myActor31.setVisibility(View.VISIBLE);
					this.myActor32.setVisibility(View.GONE);
					this.myActor31.setText(AppConfig.ROLE_NAMES[s3]);
					this.myActor31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s3]));
				} else if (s3 == 1) {
					this.myActor31.setVisibility(View.VISIBLE);
					this.myActor32.setVisibility(View.VISIBLE);
					// Permission 1 maps to two roles: with s3 = 1, the first badge uses index 2
					// and the second uses index 3 of both AppConfig arrays.
					this.myActor31.setText(AppConfig.ROLE_NAMES[s3 + 1]);
					this.myActor32.setText(AppConfig.ROLE_NAMES[s3 + 2]);
					this.myActor31.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s3 + 1]));
					this.myActor32.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s3 + 2]));
				} else {
					this.myActor31.setVisibility(View.GONE);
					this.myActor32.setVisibility(View.GONE);
				}
				this.sigCategory3.setText(associations.get(2).getCategoryName());
			}
			if (associations.size() > 1) {
				this.sigInfoLayout2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.imageServerUrl + "/" + associations.get(1).getCoverUrl(), sigIcon2, coverImageOptions);
				this.sigName2.setText(associations.get(1).getName());
				int s2 = associations.get(1).getPermission();
				if (s2 == 0 || s2 == 2 || s2 == 3) {
					this.myActor21.setVisibility(View.VISIBLE);
					this.myActor22.setVisibility(View.GONE);
					this.myActor21.setText(AppConfig.ROLE_NAMES[s2]);
					this.myActor21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s2]));
				} else if (s2 == 1) {
					this.myActor21.setVisibility(View.VISIBLE);
					this.myActor22.setVisibility(View.VISIBLE);
					this.myActor21.setText(AppConfig.ROLE_NAMES[s2 + 1]);
					this.myActor22.setText(AppConfig.ROLE_NAMES[s2 + 2]);
					this.myActor21.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s2 + 1]));
					this.myActor22.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s2 + 2]));
				} else {
					this.myActor21.setVisibility(View.GONE);
					this.myActor22.setVisibility(View.GONE);
				}
				this.sigCategory2.setText(associations.get(1).getCategoryName());
			}
			if (associations.size() > 0) {
				this.sigInfoLayout1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(AppConfig.imageServerUrl + "/" + associations.get(0).getCoverUrl(), sigIcon1, coverImageOptions);
				this.sigName1.setText(associations.get(0).getName());
				int s = associations.get(0).getPermission();
				if (s == 0 || s == 2 || s == 3) {
					this.myActor11.setVisibility(View.VISIBLE);
					this.myActor12.setVisibility(View.GONE);
					this.myActor11.setText(AppConfig.ROLE_NAMES[s]);
					this.myActor11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s]));
				} else if (s == 1) {
					this.myActor11.setVisibility(View.VISIBLE);
					this.myActor12.setVisibility(View.VISIBLE);
					this.myActor11.setText(AppConfig.ROLE_NAMES[s + 1]);
					this.myActor12.setText(AppConfig.ROLE_NAMES[s + 2]);
					this.myActor11.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s + 1]));
					this.myActor12.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.ROLE_BACKGROUNDS[s + 2]));
				} else {
					this.myActor11.setVisibility(View.GONE);
					this.myActor12.setVisibility(View.GONE);
				}
				this.sigCategory1.setText(associations.get(0).getCategoryName());
			}
		}
	}

	/**
	 * Opens ImagePagerActivity on the photo at the given position. The urls are converted to full
	 * size each time this is called, and a null result becomes an empty list, so the pager then
	 * receives a zero-length array. position is passed unchanged and is expected to index into
	 * that array.
	 */
	final void openImagePager(int position) {
		photoPaths = DateUtils.toFullSizeUrls(photoUrls);
		if (photoPaths == null) {
			photoPaths = new ArrayList<String>();
		}
		final String[] urls = new String[photoPaths.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = photoPaths.get(i);
		}
		final Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.telvara.IMAGES", urls);
		intent.putExtra("com.telvara.IMAGE_POSITION", position);
		startActivity(intent);
	}
	
	/**
	 * Fetches one event from AppConfig.SERVER_URL + "/event/<id>/" on the background thread, where
	 * params[0] is the event id and must be present. The response string, possibly null, is handed
	 * to EventResultRunnable on the UI thread.
	 */
	class EventTask extends AsyncTask<String, Void, String> {
		protected String fetchEventData(String... params) {
			String url = AppConfig.SERVER_URL + "/event/" + params[0].toString() + "/";
			return HttpUtils.get(url);
		}
		protected void showEventResult(String result) {
			runOnUiThread(new EventResultRunnable(this, result));
		}
		@Override
		protected String doInBackground(String... params) {
			return fetchEventData(params);
		}
		@Override
		protected void onPostExecute(String result) {
			showEventResult(result);
		}
	}
	
	// 初始化引导头布局
	private void addGuideHeader() {
		guideHeaderView = View.inflate(this, R.layout.guide_header, null);
		listView.addHeaderView(guideHeaderView);
		infoTabHeader = (TextView) guideHeaderView.findViewById(R.id.info);
		infoLineHeader = guideHeaderView.findViewById(R.id.info_line);
		timelineTabHeader = (TextView) guideHeaderView.findViewById(R.id.timeline);
		timeLineHeader = guideHeaderView.findViewById(R.id.time_line);
		galleryTabHeader = (TextView) guideHeaderView.findViewById(R.id.gallery);
		galleryLineHeader = guideHeaderView.findViewById(R.id.gallery_line);
		if (userSex == 0) {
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
	// 初始化top栏上的属性
	private void initTabs() {
		infoTab = (TextView) findViewById(R.id.info);
		infoLine = findViewById(R.id.info_line);
		timelineTab = (TextView) findViewById(R.id.timeline);
		timeLine = findViewById(R.id.time_line);
		galleryTab = (TextView) findViewById(R.id.gallery);
		galleryLine = findViewById(R.id.gallery_line);
		if (userSex == 0) {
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
	
	// 初始化个人头像
	private void addHeadView() {
		headView = View.inflate(this, R.layout.homepage_head, null);
		blurImageView =  (ImageView) headView.findViewById(R.id.blurImageView);
		avatarView = (ImageView) headView.findViewById(R.id.iform_photo);
		if (CommonUtils.isNotEmpty(taPath)) {
			imageLoader.displayImage(AppConfig.imageServerUrl + "/" + taPath, avatarView, photoOptions);
		}
		photoStatusView = (ImageView) headView.findViewById(R.id.photo_status);
		photoStatusView.setVisibility(View.GONE);
		colorBackgroundView = (ImageView)headView.findViewById(R.id.color_bacground);
		if (userSex == 0) {
			colorBackgroundView.setBackgroundResource(R.color.telvara_pink_low_trans);
		} else {
			colorBackgroundView.setBackgroundResource(R.color.telvara_blue_low_trans);
		};
		pageViewText = (TextView)headView.findViewById(R.id.page_view);
		listView.addHeaderView(headView);
	}
	// 添加自己头部图片的header
	private void addSelfPhotoHeader() {
		photoSelfView = View.inflate(this, R.layout.homepage_self_photo, null);
		infoPhotos = new ImageView[] {
			(ImageView) photoSelfView.findViewById(R.id.information_photo_1),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_2),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_3),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_4),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_5),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_6),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_7),
			(ImageView) photoSelfView.findViewById(R.id.information_photo_8)
		};

		infoPhotoProgress = new RelativeLayout[] {
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_1),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_2),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_3),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_4),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_5),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_6),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_7),
			(RelativeLayout) photoSelfView.findViewById(R.id.information_pb_8)
		};
		infoPhotoGrids = new RelativeLayout[] {
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_1),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_2),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_3),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_4),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_5),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_6),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_7),
			(RelativeLayout) photoSelfView.findViewById(R.id.info_grl_8)
		};
		listView.addHeaderView(photoSelfView);
	}
	// 添加底部脚的布局
	private void addInfoFooter() {
		footerView = View.inflate(this, R.layout.timeline_list_item_footer, null);
		registYearView = (TextView) footerView.findViewById(R.id.regist_year);
		registDateView = (TextView) footerView.findViewById(R.id.regist_date);
		attendYearView = (TextView) footerView.findViewById(R.id.attend_year);
		attendDetailView = (TextView) footerView.findViewById(R.id.attend_detail);
		birthdayYearView = (TextView) footerView.findViewById(R.id.birthday_year);
		birthdayDateView = (TextView) footerView.findViewById(R.id.birthday_date);
		birthdayDetailView = (TextView) footerView.findViewById(R.id.birthday_detail);
		listView.addFooterView(footerView);
	}
	
	//初始化时光相册的布局
	@SuppressLint("InflateParams")
    private void addTimeGalleryHeader() {
		photoHeaderView = LayoutInflater.from(this).inflate(
		                R.layout.time_line_photo_header, null, false);
		timeGalleryAdapter = new TimeGalleryAdapter(this, timeLinePhotos);
		timeGallery = (GridView) photoHeaderView.findViewById(R.id.grid_time_Gallery);
		timeGallery.setAdapter(timeGalleryAdapter);
		listView.addHeaderView(photoHeaderView);
		timeGallery.setVisibility(View.GONE);
		timeGallery.setOnItemClickListener(new GalleryItemClickListener(this));
	}
	
	@Override
	public void addListeners() {
		sigInfoLayout1.setOnClickListener(new ChatHomepageFirstAssocClickListener(this));
		sigInfoLayout2.setOnClickListener(new ChatHomepageSecondAssocClickListener(this));
		sigInfoLayout3.setOnClickListener(new ChatHomepageThirdAssocClickListener(this));
	}
	
	/**
	 * One listener instance serves all six tab views, both the top-bar copies and the guide-header
	 * copies.
	 */
	View.OnClickListener tabClickListener = new ChatHomepageTabClickListener(this);
	
	/**
	 * Created during construction together with the other field initializers, before any lifecycle
	 * callback runs.
	 */
	Handler handler = new UiHandler(this);
	
	/**
	 * Loads at most eight photos, one per slot, each with a listener that knows its slot index.
	 * Cells from photoUrls.size() up to the last slot are then hidden. For example, three urls
	 * load slots 0 to 2 and hide slots 3 to 7, while eight or more urls hide nothing.
	 */
	final void loadPhotos() {
		for (int i = 0; i < photoUrls.size() && i < 8; i++) {
			imageLoader.displayImage(AppConfig.imageServerUrl + "/" + photoUrls.get(i), infoPhotos[i], photoOptions, new ChatHomepagePhotoLoadListener(this, i));
		}
		for (int i = photoUrls.size(); i < this.infoPhotoGrids.length; i++) {
			this.infoPhotoGrids[i].setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initComponents() {
		photoUrls = new ArrayList<>();
		photoPaths = new ArrayList<>();
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses half the memory of ARGB_8888 per pixel but has no alpha channel; it is
		// shared by the avatar and the grid photos.
		photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Association covers show the same small placeholder while loading and after a failure.
		coverImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).showImageOnLoading(
						R.drawable.yuanfen_photo_small).showImageOnFail(
								R.drawable.yuanfen_photo_small)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		this.timelineStore = org.afinal.simplecache.ACache.get(context, "timeline");
		
		tagTextSize = DimenUtils.getTextSize(context, R.dimen.tag_text_size);
		tagTextColor = getResources().getColor(R.color.white);
		Log.d("rowan", "textsize (px): " + tagTextSize);
		tagMargin = DimenUtils.getPixelSize(context, R.dimen.myhp_tag_margin);
		timeFontSize = DimenUtils.getTextSize(this.activityContext, R.dimen.timeline_list_item_time_font_size);
		timeFontSizeSecondary = DimenUtils.getTextSize(this.activityContext,
				R.dimen.timeline_list_item_time_font_size_secondary);
	
		final Intent intent = getIntent();
        this.userId = intent.getLongExtra("intent_user_id", -100);
        this.conversationTitle = getString(R.string.conversation);
        this.taPath = intent.getStringExtra("ta_path");
        this.currentUserId = UserSession.getUserId(context);
        this.accessKey = UserSession.getUserKey(context);
        this.userSex = intent.getIntExtra("intent_user_sex", 1);

        titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.information_title);
		titleWidget.setTitle(getResources().getString(R.string.self_infomation_str));
		titleWidget.setLeftButton(R.drawable.head_back1, new ChatHomepageBackListener(this));
		// The report button is added for every viewed user id except 16458, the same id that
		// loadAvatar loads differently.
		if (userId != 16458) {
			titleWidget.setRightButton("举报", new ChatHomepageReportClickListener(this));
		}
		titleWidget.setLineVisible(View.GONE);
		titleWidget.setBackgroundRes(R.color.transparent);
		if (userSex == 0) {
			titleWidget.setBackgroundRes(R.color.telvara_pink);
		} else {
			titleWidget.setBackgroundRes(R.color.telvara_blue);
		}
		
		this.listView = (LoadMoreListView)findViewById(R.id.listView1);
		this.listParent = findViewById(R.id.list1_parent);
		stickHeader = findViewById(R.id.stick_header);
		initTabs();
		addHeadView();
		addSelfPhotoHeader();
        addGuideHeader();
        infoTab.setOnClickListener(tabClickListener);
        infoTabHeader.setOnClickListener(tabClickListener);
        galleryTabHeader.setOnClickListener(tabClickListener);
        galleryTab.setOnClickListener(tabClickListener);
        timelineTab.setOnClickListener(tabClickListener);
        timelineTabHeader.setOnClickListener(tabClickListener);
        initInfoHeader();
        addTimeGalleryHeader();
		addInfoFooter();
		
		newsItems = new ArrayList<>();
		feedItems = new ArrayList<>();
		feedAdapter = new TimelineAdapter(this, feedItems);
		listView.setAdapter(feedAdapter);
		// The load-more footer starts hidden because the page opens in info mode.
		listView.removeFooterView(footerView);
		listView.hideLoadMoreFooter();
		listView.setOnLoadListener(ChatHomepageActivity.this);
		
		listView.setOnScrollListener(new ChatHomepageScrollListener(this));
		listView.setOnItemClickListener(new ChatHomepageItemClickListener(this));
	}
	
	/**
	 * Records idx so that the next tag's background index is derived from this one; idx must be a
	 * valid index into AppConfig.tagBackgrounds.
	 */
	public void setTagBackground(TextView view, int idx) {
		selectedTag = idx;
		view.setBackgroundResource(AppConfig.tagBackgrounds[idx]);
	}
	/**
	 * 初始化信息栏头部布局
	 */
	public void initInfoHeader() {
		chatInfoView = View.inflate(this, R.layout.chat_homepage_info, null);
		infoLayout = (LinearLayout) chatInfoView.findViewById(R.id.chat_homepage_info_layout);
		listView.addHeaderView(chatInfoView);
		birthdayView = (TextView) chatInfoView.findViewById(R.id.information_birthday);
		heightView = (TextView) chatInfoView.findViewById(R.id.information_height);
		hometownView = (TextView) chatInfoView.findViewById(R.id.information_hometown);
		schoolView = (TextView) chatInfoView.findViewById(R.id.information_school);
		subjectView = (TextView) chatInfoView.findViewById(R.id.information_subject);
		admYearView = (TextView) chatInfoView.findViewById(R.id.information_adm_year);
		signatureView = (TextView) chatInfoView.findViewById(R.id.signatureContents);
		tagsLayout = (FlowLayout) chatInfoView.findViewById(R.id.info_tags); // tags
		
		sigInfoTitle = (RelativeLayout) chatInfoView.findViewById(R.id.sig_info_title);
		sigInfoLayout1 = (LinearLayout) chatInfoView.findViewById(R.id.sig_info_layout1);
		sigName1 = (TextView) chatInfoView.findViewById(R.id.sig_name1);
		sigIcon1 = (ImageView) chatInfoView.findViewById(R.id.sig_icon1);
		myActor11 = (TextView) chatInfoView.findViewById(R.id.my_actor11);
		myActor12 = (TextView) chatInfoView.findViewById(R.id.my_actor12);
		sigCategory1 = (TextView) chatInfoView.findViewById(R.id.sig_category1);
		
		sigInfoLayout2 = (LinearLayout) chatInfoView.findViewById(R.id.sig_info_layout2);
		sigName2 = (TextView) chatInfoView.findViewById(R.id.sig_name2);
		sigIcon2 = (ImageView) chatInfoView.findViewById(R.id.sig_icon2);
		myActor21 = (TextView) chatInfoView.findViewById(R.id.my_actor21);
		myActor22 = (TextView) chatInfoView.findViewById(R.id.my_actor22);
		sigCategory2 = (TextView) chatInfoView.findViewById(R.id.sig_category2);
		
		sigInfoLayout3 = (LinearLayout) chatInfoView.findViewById(R.id.sig_info_layout3);
		sigName3 = (TextView) chatInfoView.findViewById(R.id.sig_name3);
		sigIcon3 = (ImageView) chatInfoView.findViewById(R.id.sig_icon3);
		myActor31 = (TextView) chatInfoView.findViewById(R.id.my_actor31);
		myActor32 = (TextView) chatInfoView.findViewById(R.id.my_actor32);
		sigCategory3 = (TextView) chatInfoView.findViewById(R.id.sig_category3);
		newConversationButton = (Button) chatInfoView.findViewById(R.id.newConversation);
		newConversationButton.setOnClickListener(new NewConversationListener(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1000 with RESULT_OK are handled.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (data != null && newsItems != null && newsItems.size() > 0) {
				boolean refresh = data.getBooleanExtra("refresh_back", false);
				if (refresh) {
					int position = data.getIntExtra("position", -1);
					if(position != -1){
						NewsfeedItem newsItem = (NewsfeedItem)data.getSerializableExtra("data");
						feedAdapter.updateItem(position, newsItem);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
     * 读取头像
     */
	public void loadAvatar() {
		// 加载头像
		avatarView.setVisibility(View.VISIBLE);
		if (CommonUtils.isNotEmpty(taPath)) {
			avatarView.setOnClickListener(new AvatarClickListener(this));
			StringBuilder destDir = new StringBuilder();
			destDir.append(Environment.getExternalStorageDirectory());
			destDir.append(File.separator).append("telvara")
					.append(File.separator).append("selfinfo")
					.append(File.separator);
			ImageFileLoader downloader = new ImageFileLoader(
					destDir.toString());
			if (userId == 16458){
				downloader.loadImage(avatarView, AppConfig.imageServerUrl + "/" + taPath, new AvatarLoadCallback(this));
			} else {
				downloader.loadImage(avatarView, AppConfig.imageServerUrl + "/"
						+ CommonUtils.toAvatarPath(taPath), new AvatarLoadCallback(this));
			}
		} else {
			avatarView.setOnClickListener(null);
			ToastUtils.show(context, "获取头像失败", 0);
		}
	}
	
	/**
	 * Requests the viewed user's timeline with the viewer's id and key, the viewed user's id as
	 * "oid", and a fixed "type" of 12. The response is parsed by TimelineParser and handled by
	 * PhotosResponseHandler. It passes null where doProgress passes a loading string.
	 */
	public void fetchTimeline() {
		TimelineParser parser = new TimelineParser();
		Map<String, String> map = new HashMap<>();
		map.put("userid", String.valueOf(currentUserId));
		map.put("oid", String.valueOf(userId));
		map.put("key", accessKey);
		map.put("type", String.valueOf(12));
		Request request = new Request(ApiUrls.timelineUrl, map, parser);
		getDataFromServer(request, new PhotosResponseHandler(this), null);
	}

	
	@Override
	public void doProgress() {
		loadAvatar();
		
		fetchTimeline();
		
		final UserInfoParams infoParams = new UserInfoParams();
		final Map<String, String> params = new HashMap<>();
		params.put("userid", String.valueOf(this.userId));
		params.put("currentUserId", String.valueOf(this.currentUserId));
		Request request = new Request(ApiUrls.userInfoUrl, params, infoParams);
		getDataFromServer(request, new ProfileResponseHandler(this), R.string.loading);
	}

	/**
	 * Fills the footer's dates. regtime is taken as seconds and multiplied by 1000 for Date; a
	 * non-numeric value throws NumberFormatException here. A formatted date of exactly 9
	 * characters puts its first 4 in the year view, and the remaining 5 are split into 2 larger
	 * and 3 smaller characters. Any other length leaves the registration views unchanged. An
	 * admission year that is not exactly 4 characters long shows fixed fallback text.
	 */
	protected void showDetailInfo(DetailInfo details) {
		String regTime = details.getRegtime();
		if (regTime != null) {
			String dateString = DateUtils.formatRegisterDate(new Date(Long.valueOf(regTime) * 1000));
			if (dateString != null && dateString.length() == 9) {
				registYearView.setText(dateString.subSequence(0, 4));
				String dateStringSub = dateString.substring(4, dateString.length());
				Spannable spannable = new SpannableString(dateStringSub);
				spannable.setSpan(new AbsoluteSizeSpan(timeFontSize, true),
						0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new AbsoluteSizeSpan(timeFontSizeSecondary, true),
						2,dateStringSub.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				registDateView.setText(spannable);
			}
		}
		if (details.getAdmyear() != null && details.getAdmyear().length() == 4) {
			attendYearView.setText(details.getAdmyear());
		} else {
			attendYearView.setText("那年");
		}
		attendDetailView.setText("入学" + details.getUniversity() + " " + details.getCategory() + details.getGraduate());
		if (details.getBirthday() != null
				&& details.getBirthday().length() == 10) {
			birthdayYearView.setText(details.getBirthday().substring(0, 4));
			String birthdayString = details.getBirthday().substring(8, 10)
					+ details.getBirthday().substring(5, 7) + "月";
			Spannable spannable = new SpannableString(birthdayString);
			if (birthdayString.length() > 2) {
				spannable.setSpan(new AbsoluteSizeSpan(timeFontSize, true),
						0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new AbsoluteSizeSpan(timeFontSizeSecondary, true),
						2,birthdayString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			birthdayDateView.setText(spannable);
			birthdayDetailView.setText(details.getConstellation() + "的我出生了");
		}
	}
	
	/**
     * 添加tag标签的方法
     * 在里面填装入数据源，进行分离并设置样式
     *
     */
	public void addTags(FlowLayout layout, String[] tags) {
		if (tags == null || (tags != null && tags.length == 0)) {
			// nothing todo
		} else {
			if (layout.getChildCount() != 0) {
				layout.removeAllViews();
			}
			if (this.selectedTag != -1) {
				this.selectedTag = -1;
			}
			for (int i = 0; i < tags.length; i++) {
				TextView tinyTag = new TextView(activityContext);
				setTagBackground(tinyTag, CommonUtils.nextBackgroundIndex(selectedTag));
				tinyTag.setTextColor(tagTextColor);
				tinyTag.setTextSize(tagTextSize);
				tinyTag.setGravity(Gravity.CENTER);
				tinyTag.setSingleLine(true);
				tinyTag.setEllipsize(TextUtils.TruncateAt.END);
				tinyTag.setText(tags[i]);
				tinyTag.setOnClickListener(new ChatHomepageTagClickListener(this, tinyTag));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(tagMargin, tagMargin, 0, 0);
				layout.addView(tinyTag, layout.getChildCount(), params);
				Logger.debug("rowan", "///////// Tag added to tags /////////");
			}
		}
	}
	
	/**
	 * The progress dialog is shown on the calling thread before the work moves to RefreshThread.
	 */
	public void refreshData() {
		this.showProgressDialog();
		new RefreshThread(this).start();
	}
	
	/**
	 * Returns a blurred copy of the bitmap using RenderScript's intrinsic blur at radius 25, the
	 * largest radius that ScriptIntrinsicBlur accepts. The U8_4 element expects 4-byte pixels such
	 * as ARGB_8888. Every Exception and Error is swallowed. The caller then gets null if
	 * createBitmap failed, or a bitmap that may not have been blurred if a later step failed.
	 */
	public Bitmap blurBitmap(Bitmap bitmap){
	     
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = null;
        
        try{
        	outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         
	        //Instantiate a new Renderscript
	        RenderScript rs = RenderScript.create(getApplicationContext());
	         
	        //Create an Intrinsic Blur Script using the Renderscript
	        ScriptIntrinsicBlur blurScript =ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
	         
	        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
	        Allocation allIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	        // The output allocation copies the input's type, so it matches the input's size and
	        // element and can be copied into outBitmap.
	        Allocation allOut = Allocation.createTyped(rs, allIn.getType());
	         
	        //Set the radius of the blur
	        blurScript.setRadius(25.f);
	         
	        //Perform the Renderscript
	        blurScript.setInput(allIn);
	        // The blur runs over every pixel of allIn and writes into allOut; the result is in
	        // outBitmap only after copyTo.
	        blurScript.forEach(allOut);
	         
	        //Copy the final bitmap created by the out Allocation to the outBitmap
	        allOut.copyTo(outBitmap);
	         
	        //After finishing everything, we destroy the Renderscript.
	        rs.destroy();        	
        } catch(Exception e){
        	
        } catch(Error e){
        	
        }

        return outBitmap;
    }
	// 刷新用户主页
	@Override
	public void onLoadMore() {
		reloadData();
    }
	// 重新获取用户主页
	private void reloadData() {
		showProgressDialog();
		new ReloadThread(this).start();
	}

		@Override
		public void loadContentView() {
			this.setContentView(R.layout.my_homepage_activity);			
		}
}
