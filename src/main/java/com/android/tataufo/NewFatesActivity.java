/*
 * Runs the home screen: a newsfeed list whose header shows either a verification banner with a
 * three-page guide, or up to four daily match cards, plus a popup banner shown at most once per
 * day. The class overrides the base-class hooks loadContentView, initComponents, addListeners and
 * doProgress. The views, caches and adapters built in initComponents are dereferenced by
 * addListeners and doProgress, so those two need it to have run first. Match data comes from the
 * yuanfen cache read in initHeaderViews or from the server through requestFates and
 * FatesResponseHandler, and updateFateCards turns the matches array into cards and page dots.
 * Helper listeners, threads and the handler each receive this activity and work on its
 * package-visible fields.
 */
package com.android.tataufo;

import com.android.telvara.NoticeBannerWebActivity;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tataufo.listener.NotificationListener;
import com.android.telvara.model.LikeUserInfo;
import com.android.tataufo.model.MatchInfo;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.NotificationInfo;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.UserTag;
import com.android.tataufo.parser.MatchInfoParser;
import com.android.tataufo.util.ActionLogger;
import com.android.tataufo.util.ActivityStack;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.HttpUtils;
import com.talsavan.telvara.utility.ListScrollHelper;
import com.android.tataufo.util.NotificationChecker;
import com.android.tataufo.util.PermissionUtil;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.RoundedImageView;
import com.android.tataufo.widget.adapters.ActivityVisibility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class NewFatesActivity extends BaseActivity implements NotificationListener {

	/**
	 * The activity itself, typed as Context for helper calls; showImagePopup and doProgress cast
	 * it back to Activity and BaseActivity.
	 */
	Context activityContext = this;

	/* user data */
	long userId;
	String userKey;
	/**
	 * Starts at -1 and is set once by loadUserInfo; doProgress compares it with 1 to choose
	 * between the verification banner and the match cards.
	 */
	private int verifyState = -1;
	/**
	 * Written by showVerifyBanner with the stored verify value, or -3 when the last update was an
	 * unactivated school email.
	 */
	int lastVerify = -1;

	/**
	 * SharedPreferences key in "userinfo" holding the time, in epoch milliseconds, when the popup
	 * banner was last shown.
	 */
	private final String  bannerTimeKey = "bannertime";
	/**
	 * Set true in onAttachedToWindow and false in onPause.
	 */
	Boolean resumed = false;
	/**
	 * When true, notifyPending posts message 0x900 to handler.
	 */
	Boolean pendingNotify = false;
	Bitmap bannerBitmap = null;
	PopupWindow popupWindow = null;
	/**
	 * Filled by parseBanner; handleBannerClick reads the link target from this field.
	 */
	BannerInfo bannerItem = new BannerInfo();

	/* database caches */
	org.afinal.simplecache.ACache newsfeedDb;
	/**
	 * Opened in initComponents; initHeaderViews reads a MatchInfo array from it under the user id
	 * as a string key.
	 */
	org.afinal.simplecache.ACache yuanfenDb;

	/*Data receiving client*/
	private final String defaultTimestamp = "9999999999999";
	String timestamp = defaultTimestamp;
	/**
	 * The list handed to the newsfeed adapter in initComponents.
	 */
	private ArrayList<NewsfeedItem> newsfeedData = new ArrayList<NewsfeedItem>();
	ArrayList<NewsfeedItem> newsfeedItems;
	ActivityVisibility newsfeedAdapter;
	/**
	 * Set by refreshInBackground so a second call returns at once while it is true; a new refresh
	 * can start only after something sets it back to false.
	 */
	boolean refreshing = false;


	/*UI elements*/
	MyListView listView;
	View titleBar;
	TextView titleText;

	LinearLayout errorBannerLayout;
	private ImageView errorImage;
	private TextView errorTitle;
	private TextView errorContent;

	FloatingActionButton createNewsButton;

	private View headerView;
	private View footerView;
	private View nullFooterDisplay;
	LayoutInflater layoutInflater;

	RelativeLayout userGuideLayout;
	private ArrayList<View> guidePages;
	private ViewPager guideViewPager;
	ImageView guideLeftRadio;
	ImageView guideCenterRadio;
	ImageView guideRightRadio;

	RelativeLayout todayYuanfenLayout;
	private ViewPager fateInfosPager;
	/**
	 * Its page list is the fateCards list itself, so changes made to fateCards in updateFateCards
	 * change what the pager shows.
	 */
	private FateCardPagerAdapter fateCardAdapter; 
	ImageView  firstRadio;
	ImageView  secondRadio;
	ImageView  thirdRadio;
	ImageView  forthRadio;
	private ImageView  fatePhoto1;
	private ImageView  fatePhoto2;
	private ImageView  fatePhoto3;
	private ImageView  fatePhoto4;
	private ImageView  rematchIcon1;
	private ImageView  rematchIcon2;
	private ImageView  rematchIcon3;
	private ImageView  rematchIcon4;
	private TextView  niName1;
	private TextView  niName2;
	private TextView  niName3;
	private TextView  niName4;
	private TextView  constellation1;
	private TextView  constellation2;
	private TextView  constellation3;
	private TextView  constellation4;
	private TextView  school1;
	private TextView  school2;
	private TextView  school3;
	private TextView  school4;
	private TextView  major1;
	private TextView  major2;
	private TextView  major3;
	private TextView  major4;
	private View    fateCard1;
	private View    fateCard2;
	private View    fateCard3;
	private View    fateCard4;
	/**
	 * Card views in display order; it starts with only the first card, and updateFateCards adds or
	 * removes the other three to match the number of matches.
	 */
	private ArrayList<View> fateCards;
	/**
	 * Set to matches.length each time updateFateCards runs.
	 */
	int matchCount;
	/**
	 * Null until the cache or the server supplies matches; updateFateCards dereferences it, so it
	 * must be non-null before that call.
	 */
	MatchInfo[] matches;

	private ImageView noticeMessageIcon;
	ImageView noticeIndicator;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	// Lets the background refresh thread use the private parser.
	static ArrayList<NewsfeedItem> parseNewsfeedOf(NewFatesActivity activity, JSONObject data) {
		return activity.parseNewsfeed(data);
	}

	/**
	 * Turns the server's "data" array into newsfeed items. Each item gets its common fields, an
	 * optional like and reply block, then context fields chosen by a type index. Any required key
	 * missing from any item throws JSONException, which ends the whole parse and returns null, so
	 * one bad item loses the whole page rather than just that item.
	 */
	private ArrayList<NewsfeedItem> parseNewsfeed(JSONObject data) {
		try {
			JSONArray items = data.getJSONArray("data");
			ArrayList<NewsfeedItem> parsedData = new ArrayList<NewsfeedItem>();
			
			for (int i=0;i<items.length();i++){
				JSONObject item = items.getJSONObject(i);
				NewsfeedItem newsfeedItem = new NewsfeedItem();
				newsfeedItem.setActivity_id(item.getString("activity_id"));
				newsfeedItem.setVerb(item.getString("verb"));
				newsfeedItem.setActor_id(item.getString("actor_id"));
				newsfeedItem.setObject_id(item.getString("object_id"));
				// The like and reply block is read only when totalLikeCount is present; inside it,
				// replies, totalReplyCount and isLike are then required.
				if(item.has("totalLikeCount")){
					newsfeedItem.setTotalLikeCount(item.getInt("totalLikeCount"));
					// When the likes key is absent, the item gets an empty like-user array instead
					// of failing the whole parse.
					try {
						String likeUsersString = item.getString("likes");
						newsfeedItem.setLikeUserInfos(likeUsersString);
					} catch (JSONException e) {
						LikeUserInfo[] likeUserInfos = {};
						newsfeedItem.setLikeUserInfos(likeUserInfos);
					}
					newsfeedItem.setReplies(item.getString("replies"));
					newsfeedItem.setTotalReplyCount(item.getInt("totalReplyCount"));
					newsfeedItem.setLike(item.getInt("isLike"));
				}
				// A context object is required for every item, even for types whose case reads
				// nothing from it.
				JSONObject context = item.getJSONObject("context");
				String verb = item.getString("activity_id");
				// The index picks which case below reads the context; an index with no case leaves
				// the item with only its common fields.
				int type = CommonUtils.getActivityType(verb, AppConfig.VERBS);
				/* actor and object data */
				newsfeedItem.setAvatarurl(item.getString("avatarurl"));
				newsfeedItem.setUsername(item.getString("username"));
				newsfeedItem.setSex(item.getInt("sex"));
				newsfeedItem.setUniversity(item.getString("university"));
				newsfeedItem.setConstellation(item.getString("constellation"));
				/* object context data */
				switch(type){
				// Types 0, 8 and 9 read the same thread title, image list, forum title and
				// description.
				case 0:
					newsfeedItem.setThreadTitle(context.getString("threadTitle"));
					JSONArray threadImages = context.getJSONArray("threadImage");
					ArrayList<String> imageUrls = new ArrayList<String>();
					for(int j=0;j<threadImages.length();j++){
						JSONObject threadImage = threadImages.getJSONObject(j);
						imageUrls.add(threadImage.getString("url"));
					}
					newsfeedItem.setThreadImage(imageUrls);
					newsfeedItem.setForumTitle(context.getString("forumTitle"));
					newsfeedItem.setThreadDesc(context.getString("threadDesc"));
					break;
				// Types 1 and 2 share the event fields and event image list.
				case 1:
				case 2:
					newsfeedItem.setEventTitle(context.getString("eventTitle"));
					newsfeedItem.setEventDate(context.getString("eventDate"));
					newsfeedItem.setEventPlace(context.getString("eventPlace"));
					newsfeedItem.setEventDesc(context.getString("eventDesc"));
					newsfeedItem.setEventPoster(context.getString("eventPoster"));
					JSONArray eventImages = context.getJSONArray("eventImage");
					ArrayList<String> emageUrls = new ArrayList<String>();
					for(int j=0;j<eventImages.length();j++){
						JSONObject eventImage = eventImages.getJSONObject(j);
						emageUrls.add(eventImage.getString("url"));
					}
					newsfeedItem.setEventImage(emageUrls);
					break;
				// Each tag needs both a numeric id and a title.
				case 3:
					JSONArray tags = context.getJSONArray("tags");
					ArrayList<UserTag> newTags = new ArrayList<UserTag>();
					for(int j=0;j<tags.length();j++){
						UserTag tag = new UserTag();
						tag.setId(tags.getJSONObject(j).getLong("id"));
						tag.setTitle(tags.getJSONObject(j).getString("title"));
						newTags.add(tag);
					}
					newsfeedItem.setNew_tag(newTags);
					break;
				case 4:
					JSONArray photos = context.getJSONArray("photos");
					ArrayList<String> photoUrls = new ArrayList<String>();
					for(int j=0;j<photos.length();j++){
						photoUrls.add(photos.getJSONObject(j).getString("url"));
					}
					newsfeedItem.setPhoto_url(photoUrls);
					break;
				// Type 5 carries a single new avatar URL in the context's url field.
				case 5:
					newsfeedItem.setNew_avater_url(context.getString("url"));
					break;
				case 6:
					newsfeedItem.setStatus(context.getString("status"));
					break;
				case 7:
					newsfeedItem.setAvaURL(context.getString("avaURL"));
					newsfeedItem.setEventTitle(context.getString("eventTitle"));
					newsfeedItem.setEventURL(context.getString("eventURL"));
					newsfeedItem.setEventBackImageURL(context.getString("eventBackImageURL"));
					newsfeedItem.setActorName(context.getString("actorName"));
					newsfeedItem.setEventDesc(context.getString("eventDesc"));
					break;
				case 8:
				case 9:
					newsfeedItem.setThreadTitle(context.getString("threadTitle"));
					JSONArray sigThreadImages = context.getJSONArray("threadImage");
					ArrayList<String> sigImageUrls = new ArrayList<String>();
					for(int j=0;j<sigThreadImages.length();j++){
						JSONObject threadImage = sigThreadImages.getJSONObject(j);
						sigImageUrls.add(threadImage.getString("url"));
					}
					newsfeedItem.setThreadImage(sigImageUrls);
					newsfeedItem.setForumTitle(context.getString("forumTitle"));
					newsfeedItem.setThreadDesc(context.getString("threadDesc"));
					break;
				// Type 10 stores the SIG post content in the thread description and its images in
				// the thread image list.
				case 10:
					newsfeedItem.setSigCategory(context.getString("sigCategory"));
					newsfeedItem.setSigId(context.getString("sigId"));
					newsfeedItem.setSigActivityId(context.getString("sigActivityId"));
					newsfeedItem.setThreadDesc(context.getString("content"));
					JSONArray sigImages = context.getJSONArray("images");
					ArrayList<String> sigImagesUrl = new ArrayList<String>();
					for(int j=0;j<sigImages.length();j++){
						sigImagesUrl.add(sigImages.getJSONObject(j).getString("url"));
					}
					newsfeedItem.setThreadImage(sigImagesUrl);
					newsfeedItem.setSigName(context.getString("sigName"));
					break;
				// Type 11 has no image list; all of its fields are required strings.
				case 11:
					newsfeedItem.setEventTitle(context.getString("eventTitle"));
					newsfeedItem.setEventId(context.getString("eventId"));
					newsfeedItem.setEventPlace(context.getString("eventPlace"));
					newsfeedItem.setSigId(context.getString("sigId"));
					newsfeedItem.setSigActivityId(context.getString("sigActivityId"));
					newsfeedItem.setSigCategory(context.getString("sigCategory"));
					newsfeedItem.setEventDate(context.getString("eventDate"));
					newsfeedItem.setSigName(context.getString("sigName"));
					break;
				case 12:
					newsfeedItem.setSigCategory(context.getString("sigCategory"));
					newsfeedItem.setSigIconURL(context.getString("sigIconURL"));
					newsfeedItem.setSigId(context.getString("sigId"));
					newsfeedItem.setSigName(context.getString("sigName"));
					break;
				case 13:
					newsfeedItem.setSigCategory(context.getString("sigCategory"));
					newsfeedItem.setSigName(context.getString("sigName"));
					newsfeedItem.setPermission(context.getInt("permission"));
					newsfeedItem.setSigId(context.getString("sigId"));
					newsfeedItem.setSigIconURL(context.getString("sigIconURL"));
					break;
				// Type 14 reuses the thread description and thread image fields for its content
				// and images.
				case 14:
					newsfeedItem.setThreadDesc(context.getString("content"));
					JSONArray taskImages = context.getJSONArray("images");
					ArrayList<String> taskImagesUrl = new ArrayList<String>();
					for(int j=0;j<taskImages.length();j++){
						taskImagesUrl.add(taskImages.getJSONObject(j).getString("url"));
					}
					newsfeedItem.setThreadImage(taskImagesUrl);
					break;
				case 15:
					newsfeedItem.setVoteSubject(context.getString("voteSubject"));
					// voteItems is read as text and wrapped as {"voteItems":<text>} so it can be
					// parsed as an array. For example the text [{"title":"A"},{"title":"B"}]
					// yields the array {"A","B"}.
					String newSting = "{\""+"voteItems"+"\":"+context.getString("voteItems") + "}";
					String[] voteItems;
					JSONArray vItems = new JSONObject(newSting).getJSONArray("voteItems");
					voteItems = new String[vItems.length()];
					for(int j=0;j<vItems.length();j++){
						voteItems[j] = vItems.getJSONObject(j).getString("title");
					}
					newsfeedItem.setVoteItems(voteItems);
					newsfeedItem.setSigCategory(context.getString("sigCategory"));
					newsfeedItem.setSigId(context.getString("sigId"));
					newsfeedItem.setSigActivityId(context.getString("sigActivityId"));
					newsfeedItem.setSigName(context.getString("sigName"));
					newsfeedItem.setVoteAnonymous(context.getInt("voteAnonymous"));
					newsfeedItem.setVoteId(context.getString("voteId"));
					// voteEndtime is read as an int, so a value outside the int range fails the
					// parse.
					newsfeedItem.setVoteEndtime(context.getInt("voteEndtime"));
					// voteLink is optional: any failure here leaves it unset and the item is still
					// added.
					try {
						String str = context.getString("voteLink");
						newsfeedItem.setVoteLink(str);
					} catch (Exception e) {
						// voteLink may be missing
					}
					break;
				}
				parsedData.add(newsfeedItem);
			}
			return parsedData;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a match request for MATCH_URL carrying the user id and key, parsed by
	 * MatchInfoParser; the prompt text is passed to both getDataFromServer and the response
	 * handler.
	 */
	private void requestFates(String prompt) {
		MatchInfoParser parser = new MatchInfoParser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", userKey);
		Request r = new Request(ApiUrls.MATCH_URL, params, parser);
		getDataFromServer(r, new FatesResponseHandler(this, prompt), prompt);
	}

	/**
	 * Refreshes both halves of the screen: the match cards, and the newsfeed with a forced
	 * request.
	 */
	final void refreshFates(String prompt) {
		requestFates(prompt);
		refreshInBackground(true);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.new_yuanfen);
	}

	/**
	 * Needs listView found and yuanfenDb opened before it runs, since it adds the header to the
	 * list and reads cached matches; initComponents does both before calling it.
	 */
	private void initHeaderViews() {
		headerView = View.inflate(this, R.layout.new_fate_view, null);
		errorBannerLayout = (LinearLayout)headerView.findViewById(R.id.error_banner_layout);
		errorImage = (ImageView)headerView.findViewById(R.id.error_image);
		errorTitle = (TextView)headerView.findViewById(R.id.error_title);
		errorContent = (TextView)headerView.findViewById(R.id.eror_content);
		userGuideLayout = (RelativeLayout)headerView.findViewById(R.id.user_guide_layout);

		/*user guide for unloading fates*/
		layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Three fixed guide pages, shown by GuidePagerAdapter.
		guidePages = new ArrayList<View>();
		guidePages.add(layoutInflater.inflate(R.layout.fate_unload_guide1, null));
		guidePages.add(layoutInflater.inflate(R.layout.fate_unload_guide2, null));
		guidePages.add(layoutInflater.inflate(R.layout.fate_unload_guide3, null));
		guideLeftRadio = (ImageView)headerView.findViewById(R.id.guide_left_radio);
		guideCenterRadio = (ImageView)headerView.findViewById(R.id.guide_center_radio);
		guideRightRadio = (ImageView)headerView.findViewById(R.id.guide_right_radio);
		guideViewPager = (ViewPager)headerView.findViewById(R.id.guide_pages);
		guideViewPager.setAdapter(new GuidePagerAdapter());
		guideViewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		/*fate card views*/
		todayYuanfenLayout = (RelativeLayout)headerView.findViewById(R.id.today_yuanfen_layout);
		fateInfosPager = (ViewPager)headerView.findViewById(R.id.fate_infos_pagers);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// All four cards are inflated up front so their child views can be looked up once here,
		// but only the first is put into the pager's list.
		fateCard1 = inflater.inflate(R.layout.new_today_fate_view, null);
		fateCard2 = inflater.inflate(R.layout.new_today_fate_view, null);
		fateCard3 = inflater.inflate(R.layout.new_today_fate_view, null);
		fateCard4 = inflater.inflate(R.layout.new_today_fate_view, null);
		fateCards = new ArrayList<View>();
		fateCards.add(fateCard1);
		fateCardAdapter = new FateCardPagerAdapter(fateCards);
		fateInfosPager.setAdapter(fateCardAdapter);

		fatePhoto1  = (ImageView)fateCard1.findViewById(R.id.fate_photo);
		rematchIcon1 = (ImageView)fateCard1.findViewById(R.id.rematch_icon);
		niName1 = (TextView)fateCard1.findViewById(R.id.ni_name);
		constellation1 = (TextView)fateCard1.findViewById(R.id.constellation);
		school1 = (TextView)fateCard1.findViewById(R.id.school);
		major1 = (TextView)fateCard1.findViewById(R.id.major);

		fatePhoto2  = (ImageView)fateCard2.findViewById(R.id.fate_photo);
		rematchIcon2 = (ImageView)fateCard2.findViewById(R.id.rematch_icon);
		niName2 = (TextView)fateCard2.findViewById(R.id.ni_name);
		constellation2 = (TextView)fateCard2.findViewById(R.id.constellation);
		school2 = (TextView)fateCard2.findViewById(R.id.school);
		major2 = (TextView)fateCard2.findViewById(R.id.major);

		fatePhoto3  = (ImageView)fateCard3.findViewById(R.id.fate_photo);
		rematchIcon3 = (ImageView)fateCard3.findViewById(R.id.rematch_icon);
		niName3 = (TextView)fateCard3.findViewById(R.id.ni_name);
		constellation3 = (TextView)fateCard3.findViewById(R.id.constellation);
		school3 = (TextView)fateCard3.findViewById(R.id.school);
		major3 = (TextView)fateCard3.findViewById(R.id.major);

		fatePhoto4  = (ImageView)fateCard4.findViewById(R.id.fate_photo);
		rematchIcon4 = (ImageView)fateCard4.findViewById(R.id.rematch_icon);
		niName4 = (TextView)fateCard4.findViewById(R.id.ni_name);
		constellation4 = (TextView)fateCard4.findViewById(R.id.constellation);
		school4 = (TextView)fateCard4.findViewById(R.id.school);
		major4 = (TextView)fateCard4.findViewById(R.id.major);

		firstRadio = (ImageView)headerView.findViewById(R.id.first_radio);
		// All four page dots stay hidden until updateFateCards knows how many matches there are.
		firstRadio.setVisibility(View.GONE);
		secondRadio = (ImageView)headerView.findViewById(R.id.second_radio);
		secondRadio.setVisibility(View.GONE);
		thirdRadio = (ImageView)headerView.findViewById(R.id.third_radio);
		thirdRadio.setVisibility(View.GONE);
		forthRadio = (ImageView)headerView.findViewById(R.id.forth_radio);
		forthRadio.setVisibility(View.GONE);

		// The result is null when nothing is cached for this user, which doProgress checks before
		// calling updateFateCards.
		matches = (MatchInfo[]) yuanfenDb.getAsObject(String.valueOf(userId));
		fateInfosPager.setOnPageChangeListener(new FatePageChangeListener(this));

		/*add to listview header*/
		listView.addHeaderView(headerView);
	}

	/**
	 * Rebuilds the card pager from matches. Later cards are removed and missing ones reinserted at
	 * fixed indexes, so the list length equals the match count. For example, going from 1 match to
	 * 3 turns [c1] into [c1,c2] and then [c1,c2,c3]. The inserts must run in index order, or
	 * add(2, …) on a one-element list throws. With 0 or more than 4 matches, no branch runs: only
	 * the rematch icons are hidden and the pager is reset with the card list left as it was.
	 */
	final void updateFateCards() {
		matchCount = matches.length;
		rematchIcon1.setVisibility(View.GONE);
		rematchIcon2.setVisibility(View.GONE);
		rematchIcon3.setVisibility(View.GONE);
		rematchIcon4.setVisibility(View.GONE);
		// Card 1's school, constellation, major and photo are filled for any non-empty array; its
		// name is set inside each branch below.
		if(matches.length >= 1) {
			school1.setText(String.valueOf(matches[0].getUniversity()));
			constellation1.setText(String.valueOf(matches[0].getConstellation()));
			major1.setText(String.valueOf(matches[0].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[0].getAvatarurl(), fatePhoto1, imageOptions);
		}
		if(matches.length == 1) {
			firstRadio.setVisibility(View.GONE);
			secondRadio.setVisibility(View.GONE);
			thirdRadio.setVisibility(View.GONE);
			forthRadio.setVisibility(View.GONE);
			if(fateCards.contains(fateCard4)){
				fateCards.remove(fateCard4);
			}
			if(fateCards.contains(fateCard3)){
				fateCards.remove(fateCard3);
			}
			if(fateCards.contains(fateCard2)){
				fateCards.remove(fateCard2);
			}
			// A match type of 1 is what shows a card's rematch icon; the icons were all hidden
			// first, so a card whose match type changed does not keep a stale icon.
			if(matches[0].getMatchtype() == 1){
				rematchIcon1.setVisibility(View.VISIBLE);
			}
			niName1.setText(String.valueOf(matches[0].getUsername()));
		} else if (matches.length == 2) {
			firstRadio.setVisibility(View.VISIBLE);
			secondRadio.setVisibility(View.VISIBLE);
			thirdRadio.setVisibility(View.GONE);
			forthRadio.setVisibility(View.GONE);
			if(fateCards.contains(fateCard4)){
				fateCards.remove(fateCard4);
			}
			if(fateCards.contains(fateCard3)){
				fateCards.remove(fateCard3);
			}
			if(!fateCards.contains(fateCard2)){
				fateCards.add(1, fateCard2);
			}
			if(matches[0].getMatchtype() == 1){
				rematchIcon1.setVisibility(View.VISIBLE);
			}
			niName1.setText(String.valueOf(matches[0].getUsername()));
			if(matches[1].getMatchtype() == 1){
				rematchIcon2.setVisibility(View.VISIBLE);
			}
			niName2.setText(String.valueOf(matches[1].getUsername()));
			school2.setText(String.valueOf(matches[1].getUniversity()));
			constellation2.setText(String.valueOf(matches[1].getConstellation()));
			major2.setText(String.valueOf(matches[1].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[1].getAvatarurl(), fatePhoto2, imageOptions);
		} else if (matches.length == 3) {
			firstRadio.setVisibility(View.VISIBLE);
			secondRadio.setVisibility(View.VISIBLE);
			thirdRadio.setVisibility(View.VISIBLE);
			forthRadio.setVisibility(View.GONE);
			if(matches[0].getMatchtype() == 1){
				rematchIcon1.setVisibility(View.VISIBLE);
			}
			// Card 4 is dropped before cards 2 and 3 are inserted so the inserts at indexes 1 and
			// 2 land in order.
			if(fateCards.contains(fateCard4)){
				fateCards.remove(fateCard4);
			}
			if(!fateCards.contains(fateCard2)){
				fateCards.add(1, fateCard2);
			}
			if(!fateCards.contains(fateCard3)){
				fateCards.add(2, fateCard3);
			}
			niName1.setText(String.valueOf(matches[0].getUsername()));
			if(matches[1].getMatchtype() == 1){
				rematchIcon2.setVisibility(View.VISIBLE);
			}
			niName2.setText(String.valueOf(matches[1].getUsername()));
			school2.setText(String.valueOf(matches[1].getUniversity()));
			constellation2.setText(String.valueOf(matches[1].getConstellation()));
			major2.setText(String.valueOf(matches[1].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[1].getAvatarurl(), fatePhoto2, imageOptions);
			if(matches[2].getMatchtype() == 1){
				rematchIcon3.setVisibility(View.VISIBLE);
			}
			niName3.setText(String.valueOf(matches[2].getUsername()));
			school3.setText(String.valueOf(matches[2].getUniversity()));
			constellation3.setText(String.valueOf(matches[2].getConstellation()));
			major3.setText(String.valueOf(matches[2].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[2].getAvatarurl(), fatePhoto3, imageOptions);
		} else if (matches.length == 4) {
			firstRadio.setVisibility(View.VISIBLE);
			secondRadio.setVisibility(View.VISIBLE);
			thirdRadio.setVisibility(View.VISIBLE);
			forthRadio.setVisibility(View.VISIBLE);
			if(!fateCards.contains(fateCard2)){
				fateCards.add(1, fateCard2);
			}
			if(!fateCards.contains(fateCard3)){
				fateCards.add(2, fateCard3);
			}
			if(!fateCards.contains(fateCard4)){
				fateCards.add(3, fateCard4);
			}
			if(matches[0].getMatchtype() == 1){
				rematchIcon1.setVisibility(View.VISIBLE);
			}
			niName1.setText(String.valueOf(matches[0].getUsername()));
			if(matches[1].getMatchtype() == 1){
				rematchIcon2.setVisibility(View.VISIBLE);
			}
			niName2.setText(String.valueOf(matches[1].getUsername()));
			school2.setText(String.valueOf(matches[1].getUniversity()));
			constellation2.setText(String.valueOf(matches[1].getConstellation()));
			major2.setText(String.valueOf(matches[1].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[1].getAvatarurl(), fatePhoto2, imageOptions);
			if(matches[2].getMatchtype() == 1){
				rematchIcon3.setVisibility(View.VISIBLE);
			}
			niName3.setText(String.valueOf(matches[2].getUsername()));
			school3.setText(String.valueOf(matches[2].getUniversity()));
			constellation3.setText(String.valueOf(matches[2].getConstellation()));
			major3.setText(String.valueOf(matches[2].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[2].getAvatarurl(), fatePhoto3, imageOptions);
			if(matches[3].getMatchtype() == 1){
				rematchIcon4.setVisibility(View.VISIBLE);
			}
			niName4.setText(String.valueOf(matches[3].getUsername()));
			school4.setText(String.valueOf(matches[3].getUniversity()));
			constellation4.setText(String.valueOf(matches[3].getConstellation()));
			major4.setText(String.valueOf(matches[3].getCategory()));
			imageLoader.displayImage(AppConfig.AVATAR_HOST + "/" + matches[3].getAvatarurl(), fatePhoto4, imageOptions);
		}
		// The first dot gets the selected image and the rest the unselected one, matching a pager
		// that starts on the first card.
		firstRadio.setImageResource(R.drawable.switched);
		secondRadio.setImageResource(R.drawable.switching);
		thirdRadio.setImageResource(R.drawable.switching);
		forthRadio.setImageResource(R.drawable.switching);
		// Detaching the old card views before re-setting the adapter matters because a view that
		// still has a parent cannot be added again, and the adapter re-adds cards on
		// instantiation.
		fateInfosPager.removeAllViews();
		fateCardAdapter.setPages(fateCards);
		fateInfosPager.setAdapter(fateCardAdapter);
		fateCardAdapter.notifyDataSetChanged();
	}

	private void refreshNoticeIndicator() {
		// Shows the notice dot when the stored notification count is above 0; the count defaults
		// to 0 when it is not stored, which hides the dot.
		SharedPreferences sPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		int count = sPreferences.getInt("notificationCount", 0);
		if (count > 0) {
			noticeIndicator.setVisibility(View.VISIBLE);
		} else {
			noticeIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters here: user info and caches come before initHeaderViews, which reads the
	 * yuanfen cache; the list view is found before the header and footers are added to it.
	 */
	@Override
	public void initComponents() {
		DimenUtils.spToPx(activityContext, 8.0F);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		/* load user information */
		loadUserInfo();

		/*open database caches*/
		newsfeedDb = org.afinal.simplecache.ACache.get(activityContext, "newsfeed");
		yuanfenDb = org.afinal.simplecache.ACache.get(activityContext, "yuanfen");

		// A separate list from newsfeedData, the list the adapter receives.
		newsfeedItems = new ArrayList<NewsfeedItem>();
		newsfeedAdapter = new ActivityVisibility(this, newsfeedData);

		/*get UI elements*/
		noticeIndicator = (ImageView)findViewById(R.id.notice_indicator);
		noticeMessageIcon = (ImageView)findViewById(R.id.notice_message);
		listView = (MyListView)findViewById(R.id.newsfeed_list);
		titleBar = findViewById(R.id.new_fates_title_bar);
		createNewsButton = (FloatingActionButton)findViewById(R.id.create_my_news);
		ListScrollHelper.bindTitleBar(titleBar, listView, new Handler());
		titleText = (TextView)findViewById(R.id.title_text);
		TextViewUtils.applyTitleStyle(titleText);

		// Must follow the lookup of noticeIndicator above, which it dereferences.
		refreshNoticeIndicator();

		/*configure components*/
		initHeaderViews();
		// The empty-feed footer is added before LoadingFooter adds its own footer, so it sits
		// above the loading row; both go in before setAdapter, since older platform versions
		// reject footers added after an adapter is set.
		footerView = LayoutInflater.from(activityContext).inflate(R.layout.newsfeed_null_footer, null);
		nullFooterDisplay = footerView.findViewById(R.id.newsfeed_null_footer_display);
		nullFooterDisplay.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		loadingFooter = new LoadingFooter(listView);
		listView.setAdapter(newsfeedAdapter);

		// The popup banner is fetched only when isNewDay reports a new day since it was last
		// shown.
		if(isNewDay()){
			fetchDailyBanner();
		}
	}

	private void loadUserInfo() {
		// The user id, key and verify state are copied from the session; verifyState is not reread
		// later in this file.
		userId = UserSession.getUserId(activityContext);
		userKey = UserSession.getUserKey(activityContext);
		verifyState = UserSession.getVerifyState(activityContext);
	}

	/**
	 * Chooses the banner text and colours from the stored verify value. -1 warns, with three texts
	 * depending on a pending school email or whether the school is open; 0 shows the verifying
	 * state; -2 shows a failed check. Any value other than 1 also shows the guide and hides the
	 * match cards, while 1 only hides the banner. Another value such as -5 shows the banner with
	 * whatever text it had before.
	 */
	final void showVerifyBanner() {
		errorTitle.setVisibility(View.VISIBLE);
		errorContent.setVisibility(View.VISIBLE);
		int verify;
		boolean univerisityExists;
		SharedPreferences sPreferences = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		// The user id is reloaded from preferences here, with -100 when it is missing.
		userId = sPreferences.getLong("userid", -100);
		// A refresh of the verify state is started only when the stored value is not yet 1; the
		// value is then read again below.
		if(sPreferences.getInt("verify", -1) != 1){
			PermissionUtil.refreshVerifyState(userId, this);
		}
		verify =  sPreferences.getInt("verify", -1);
		// A missing universityExist counts as 1, meaning the school exists.
		univerisityExists = sPreferences.getInt("universityExist", 1) == 1;
		String lastUpdateInfo = sPreferences.getString("last_update_info", "");
		lastVerify = verify;
		if (verify != 1) {
			if (verify == -1) {
				errorBannerLayout.setBackgroundResource(R.color.error_banner_warning);
				errorImage.setImageResource(R.drawable.homepage_warning);
				if(lastUpdateInfo.equals("edumail")){
					lastVerify = -3;
					errorTitle.setText(R.string.homepag_email_not_activate);
					errorContent.setText(R.string.go_to_activate_mail);
				}else if (univerisityExists!= false) {
					errorContent.setVisibility(View.GONE);
					errorTitle.setText(R.string.homepage_id_info_not_complete);
				} else {
					errorTitle.setText(R.string.homepage_id_info_not_complete_for_not_opened_school);
					errorContent.setText(R.string.go_to_fill_id_info);
				}
			} else if (verify == 0) {
				if(univerisityExists != false) {
					errorBannerLayout.setBackgroundResource(R.color.error_banner_verifying);
					errorImage.setImageResource(R.drawable.homepage_verifying);
					errorTitle.setText(R.string.homepage_id_info_verifying);
				} else {
					errorBannerLayout.setBackgroundResource(R.color.error_banner_warning);
					errorImage.setImageResource(R.drawable.homepage_warning);
					errorTitle.setText(R.string.homepage_id_info_verifying_for_not_opened_school);
				}
				errorContent.setText(R.string.go_to_check_info);
			} else if (verify == -2) {
				errorBannerLayout.setBackgroundResource(R.color.error_banner_notpass);
				errorImage.setImageResource(R.drawable.homepage_notpass);
				errorTitle.setText(R.string.homepage_id_info_not_pass);
				errorContent.setText(R.string.go_to_modify_info);
			}
			errorBannerLayout.setVisibility(View.VISIBLE);
			userGuideLayout.setVisibility(View.VISIBLE);
			todayYuanfenLayout.setVisibility(View.GONE);
		} else {
			errorBannerLayout.setVisibility(View.GONE);
		}
	}

	public void notifyPending() {
		// Only a true flag posts the message, so calling this with nothing pending does nothing.
		if (pendingNotify) {
			handler.sendEmptyMessage(0x900);
		}
	}

	/***pop up windows**/
	/**定义消息对话框所要显示的图片
	 * @param bitmap 要显示的图片*/
	public void showImagePopup(Bitmap bitmap) {
		// The popup is built only on the first call, so later calls show the image from that first
		// call and ignore the new bitmap.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			View view = View.inflate(this, R.layout.image_popup_window, null);
			RoundedImageView popImage = (RoundedImageView)view.findViewById(R.id.pop_image);
			ImageView cancelButton = (ImageView)view.findViewById(R.id.cancel_button);

			//设定图片尺寸
			float actualWidth = bitmap.getWidth();
			float actualHeight = bitmap.getHeight();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Fits the image into the screen less 46 dp across and 100 dp down, keeping its aspect
			// ratio by scaling with the smaller ratio. On a 1080×1920 screen at 3× density, the
			// box is 942×1620; a 600×800 bitmap gives ratios 1.57 and 2.025, so the height becomes
			// round(800×1.57) = 1256 and the width stays 942.
			int desWidth = metrics.widthPixels - DimenUtils.dpToPx(activityContext, 46.0F);
			int desHeight = metrics.heightPixels - DimenUtils.dpToPx(activityContext, 100.0F);
			float rate1 = desWidth/actualWidth;
			float rate2 = desHeight/actualHeight;
			if (rate1 > rate2) {
				desWidth = Math.round(actualWidth * rate2);
			} else {
				desHeight = Math.round(actualHeight * rate1);
			}	  
			// The cast needs the image's parent in the popup layout to be a FrameLayout; any other
			// parent type throws ClassCastException.
			android.widget.FrameLayout.LayoutParams linearParams = (android.widget.FrameLayout.LayoutParams)popImage.getLayoutParams();
			linearParams.height = desHeight;
			linearParams.width = desWidth;
			popImage.setLayoutParams(linearParams);
			popImage.setImageBitmap(bitmap);

			popupWindow.setContentView(view);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			popImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
			// A non-null background is what lets the outside-touch setting dismiss the popup on
			// older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			cancelButton.setOnClickListener(new PopupCancelClickListener(this));

			popImage.setOnClickListener(new PopupImageClickListener(this));


		}if(!((Activity) activityContext).isFinishing()) {
			if(noticeMessageIcon.getWindowToken() != null){
				popupWindow.showAtLocation(noticeMessageIcon, Gravity.BOTTOM, 0, 0);
				popupWindow.update();
			}
			saveBannerTime();
		}
	}

	protected void handleBannerClick(BannerInfo bannerItem){
		// The switch reads the parameter's destination type, while the URL, title and id come from
		// the activity's bannerItem field. Type 0 opens a web page, 1 fetches an event behind a
		// progress dialog, and 2 opens a thread. Any other type does nothing and leaves the popup
		// open.
		switch(bannerItem.getDestType()){
		case 0:
			Intent intent = new Intent(NewFatesActivity.this.activityContext, NoticeBannerWebActivity.class);
			intent.putExtra("notice_page_weburl", NewFatesActivity.this.bannerItem.getWebUrl());
			intent.putExtra("notice_page_title", NewFatesActivity.this.bannerItem.getWebTitle());
			NewFatesActivity.this.startActivity(intent);
			popupWindow.dismiss();  
			break;
		case 1:
			showProgressDialog();
			new EventFetchTask().execute(NewFatesActivity.this.bannerItem.getTargetId() +"");
			popupWindow.dismiss();  
			break;
		case 2:
			ActionLogger.openThread(activityContext, NewFatesActivity.this.bannerItem.getTargetId());
			popupWindow.dismiss();  
			break;

		}
	}

	@Override
	public void onNotificationInfo(NotificationInfo info) {
		// A null info leaves the notice dot as it was; otherwise the dot is recomputed from the
		// stored count.
		if(info != null) {
			refreshNoticeIndicator();
		}
	}

	public void loadBannerImage(String url){
		// The image is loaded asynchronously; BannerImageLoadingListener receives the result.
		imageLoader.loadImage(url, imageOptions, new BannerImageLoadingListener(this));
	}

	// 请求刷新的方法	
	public void refreshInBackground(final boolean forceRequest) {
		// Ignores the call while an earlier refresh is still flagged as running, so at most one
		// refresh thread is started per cleared flag.
		if (refreshing)
			return;
		refreshing = true;
		new NewsfeedRefreshThread(this, forceRequest).start();
	}

	/**
	 * Every view used here is created in initComponents, so this must run after it.
	 */
	@Override
	public void addListeners() {
		createNewsButton.setOnClickListener(new NewFatesCreateNewsClickListener(this));
		noticeMessageIcon.setOnClickListener(new NoticeMessageClickListener(this));
		errorBannerLayout.setOnClickListener(new ErrorBannerClickListener(this));
		fatePhoto1.setOnClickListener(new FirstFateClickListener(this));
		fatePhoto2.setOnClickListener(new SecondFateClickListener(this));
		fatePhoto3.setOnClickListener(new ThirdFateClickListener(this));
		fatePhoto4.setOnClickListener(new FourthFateClickListener(this));
		listView.setonRefreshListener(new NewsfeedRefreshListener(this));
		listView.setOnScrollListener(new NewsfeedScrollListener(this));
		// Passing null still makes the footer clickable, so taps on it are taken by the footer and
		// do not reach the list's item click listener.
		footerView.setOnClickListener(null);
		listView.setOnItemClickListener(new NewsfeedItemClickListener(this));
	}

	/*for banner fetching operations*/
		public void fetchDailyBanner(){
		// The fetch runs on its own thread; BannerFetchThread receives this activity.
		new BannerFetchThread(this).start();
	}

	/**
	 * Copies the banner's image URL and destination type, then the one field that type needs: a
	 * web title and URL for 0, an event id for 1, a thread id for 2. Any exception is swallowed,
	 * so a malformed response can leave bannerItem partly filled, for example with a new image URL
	 * but the previous target.
	 */
	public void parseBanner(String response) {
		try{
			JSONObject result = (new JSONObject(response)).getJSONObject("item");
			bannerItem.setImageUrl(result.getString("image_url"));
			bannerItem.setDestType(result.getInt("desti_type"));
			switch(result.getInt("desti_type")){
			case 0:
				bannerItem.setWebTitle(result.getString("web_title"));
				if(result.getJSONObject("context").getString("web_url") != null){
					bannerItem.setWebUrl(result.getJSONObject("context").getString("web_url"));
				}
				break;
			case 1:
				bannerItem.setTargetId(result.getJSONObject("context").getInt("event_id"));
				break;
			case 2:
				bannerItem.setTargetId(result.getJSONObject("context").getInt("thread_id"));
				break;
			}
		}
		catch (Exception e){            
		}
	}

	public void saveBannerTime() {
		SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The current time in milliseconds is stored, and isNewDay compares it by day.
		edit.putLong(bannerTimeKey,System.currentTimeMillis());
		// commit writes synchronously, so a following isNewDay call already sees the new time.
		edit.commit();
	}

	public long getBannerTime() {
		SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Returns -1 when the banner has never been shown.
		return sp.getLong(bannerTimeKey,-1);
	}

	public Boolean isNewDay() {
		long lastSave = getBannerTime();
		long now = System.currentTimeMillis();
		// Dividing by 86,400,000 ms gives whole days since the epoch in UTC. A stored value of -1
		// divides to 0, so a first run always counts as a new day. A banner shown at 23:00 UTC
		// counts as old again at 01:00 UTC the next day, only two hours later.
		return now / (24*60*60*1000) > lastSave / (24*60*60*1000) ? true : false;
	}

	@Override
	public void doProgress(){
		/* register this activity in the activity stack */
		ActivityStack.getInstance().addActivity(this);

		// An unverified user gets the banner and a quiet match request. A verified user with
		// cached matches sees them at once and then requests fresh ones; without a cache, the
		// request carries the refreshing prompt text.
		if (verifyState != 1) {
			showVerifyBanner();
			requestFates("");
		} else {
			if(matches != null){
				updateFateCards();
				requestFates("");
			} else{
				requestFates("正在刷新...");
			}
		}

		/* add notification listener */
		NotificationChecker.fetchNotifications((BaseActivity) activityContext, new NoticeCountCallback(this));
		CommonUtils.register((BaseActivity) activityContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 replaces a single feed item at the returned position when the child asks
		// for it; a position of -1 leaves the list unchanged. Request 500 refreshes the whole
		// feed.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("refresh_back", false)) {
				int index = data.getIntExtra("position", -1);
				if (index != -1) {
					NewsfeedItem newItem = (NewsfeedItem) data.getSerializableExtra("data");
					newsfeedAdapter.updateItem(index, newItem);
				}
			} 
		} else if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
			refreshInBackground(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttachedToWindow(){
		// Marks the screen as shown and delivers any notification left pending.
		resumed = true;
		if (pendingNotify){
			notifyPending();
		}
		super.onAttachedToWindow();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the exit dialog and returns true, so the default back handling that
		// would finish the activity never runs; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NewFatesExitConfirmListener listener = new NewFatesExitConfirmListener(this);
			ActivityStack.getInstance().showExitDialog(activityContext, titleBar, listener);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Removes the notification listener added in onResume, so notifications are not delivered
		// while the screen is paused.
		resumed = false;
		MobclickAgent.onPause(this);
		Application.getInstance().removeListener(NotificationListener.class, this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The notice dot is recomputed on each resume, so a count that changed while the screen
		// was hidden shows at once.
		super.onResume();
		refreshNoticeIndicator();
		/* new notifications received listener */
		Application.getInstance().addListener(NotificationListener.class, this);
		// Verified users get a fresh match request on every resume; others see the verification
		// banner again.
		if (UserSession.isVerified(activityContext)) {
			requestFates("");
		} else {
			showVerifyBanner();
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * A field initializer, so the handler exists before any of the lifecycle hooks run.
	 */
	Handler handler = new FatesHandler(this);

	/**
	 * Created in initComponents after the empty-feed footer.
	 */
	LoadingFooter loadingFooter;
	/**
	 * The loading row at the end of the list: a progress spinner and a tip text, switched among
	 * loading, load-more, failure and parse-error states.
	 */
	class LoadingFooter {
		private View footerView;
		private ListView listView;
		private LinearLayout footerLayout;
		ProgressBar progressBar;
		private TextView tipsText;

		/**
		 * Adds its own footer to the list during construction, so it must be built before the list
		 * gets its adapter.
		 */
		public LoadingFooter(ListView listView) {
			this.listView = listView;
			footerView = LayoutInflater.from(activityContext).inflate(R.layout.listview_loading, null);
			footerLayout = (LinearLayout) footerView.findViewById(R.id.listview_loading_layout);
			progressBar = (ProgressBar) footerView.findViewById(R.id.listview_loading_progress_bar);
			tipsText = (TextView) footerView.findViewById(R.id.listview_loading_progress_tips);
			tipsText.setText(R.string.loading_trends);
			footerLayout.setOnClickListener(new LoadingFooterClickListener(this));
			this.listView.addFooterView(footerView);
		}

		/**
		 * Hides the empty-feed footer and shows the loading row with its spinner.
		 */
		public void showLoading() {
			nullFooterDisplay.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);
			showLoadingTips();
		}
		public void showNullFooter() {
			// Hides the loading row so the empty-feed footer shows in its place.
			footerLayout.setVisibility(View.GONE);
			nullFooterDisplay.setVisibility(View.VISIBLE);
		}
		public boolean isIdle() {
			// The footer counts as idle whenever the loading row is not visible, including after
			// showNullFooter.
			return footerLayout.getVisibility() != View.VISIBLE;
		}
		/**
		 * Each of these hint states hides the spinner and shows a fixed tip text instead of the
		 * loading text.
		 */
		public void showParseError() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("动态解析错误，点击重新加载");
			tipsText.setVisibility(View.VISIBLE);
		}
		public void showLoadMore() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("上滑加载更多动态");
			tipsText.setVisibility(View.VISIBLE);
		}
		public void showLoadFailed() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("动态加载失败，点击重新获取");
			tipsText.setVisibility(View.VISIBLE);
		}
		public void showRefreshHint() {
			progressBar.setVisibility(View.GONE);
			tipsText.setText("点击刷新动态");
			tipsText.setVisibility(View.VISIBLE);
		}
		public void showLoadingTips() {
			// Restores the spinner and loading text after any of the hint states above.
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.loading_trends);
			tipsText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches an event by id from SERVER_URL/event/<id>/ off the UI thread, then passes the
	 * response to EventResultRunnable.
	 */
	class EventFetchTask extends AsyncTask<String, Void, String> {

		protected String fetchEvent(String... params){
			String eventResponse = 
					HttpUtils.get(AppConfig.SERVER_URL  + "/event/" + params[0].toString() + "/");
			return eventResponse;
		}
		protected void showEvent(String response){
			// onPostExecute already runs on the UI thread, where runOnUiThread runs the runnable
			// at once instead of queueing it.
			runOnUiThread(new EventResultRunnable(this, response));
		}
		@Override
		protected String doInBackground(String... params) {
			return fetchEvent(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showEvent(result);
		}
	}

	/**
	 * Shows the three fixed guide pages; each page view is itself the key object returned by
	 * instantiateItem.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return guidePages.size();
		}
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(guidePages.get(position));
		}
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(guidePages.get(position));
			return guidePages.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return view == (object);
		}
		@Override
		public void finishUpdate(View view) {}
		@Override
		public void restoreState(Parcelable p, ClassLoader c) {}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View view) {}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * Pages come from a list shared with the activity, so updateFateCards can grow or shrink it
	 * between pager calls.
	 */
	class FateCardPagerAdapter extends PagerAdapter {
		private List<View> pages;
		public FateCardPagerAdapter(List<View> views) {
			pages = views;
		}
		public void setPages(List<View> viewPages) {
			pages = viewPages;
		}
		@Override
		public int getCount() {
			return pages.size();
		}
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// The bounds check covers a page destroyed after the list shrank, for example from 4
			// cards to 1, when its old position is no longer in the list.
			if (position < pages.size()) {
				view.removeView(pages.get(position));
			}
		}
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Adding a card that still has a parent throws, which is why updateFateCards detaches
			// all cards before resetting the adapter.
			view.addView(pages.get(position));
			return pages.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}
	}
}
