/*
 * Shows a paged, pull-to-refresh list of friend trends, with per-item like, comment, delete and
 * report actions. loadFeeds raises page and marks loading before each request; FriendTrendsHandler
 * either appends the returned page in onFeedsLoaded or undoes the page increase in finishLoading.
 * The first page is saved as bytes in the user cache, and loadCachedFeeds shows those rows before
 * the first reply arrives. Static helpers turn the extra JSON of a trend into a DiscoveryContent
 * or display text, and the static ...Of methods let the separate listener classes reach the
 * private actions.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.google.gson.Gson;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.adapter.FriendTrendsAdapter;
import com.talsavan.telvara.util.ActionPopup;
import com.talsavan.telvara.util.MenuHelper;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.LikeIconUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.model.FavoriteItem;
import com.talsavan.telvara.model.FeedExtra;
import com.talsavan.telvara.model.TargetContentInfo;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;
import com.telvara.tatalib.ImageOptions;
import com.telvara.tatalib.utils.EmptyUtils;
import com.telvara.tatalib.util.ImageLoaderUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class FriendTrendsFrag extends BaseFragment {
	@BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
	@BindView(R.id.friend_trends_view) ListView trendsList;
	FriendTrendsAdapter adapter;
	/**
	 * The list the adapter displays; pages are appended to it, and page 1 replaces its contents.
	 */
	private ArrayList<FriendTrend> items = new ArrayList<FriendTrend>();
	
	/**
	 * Guards loadFeeds against a second request while one is running; it is cleared on both
	 * success and error.
	 */
	private Boolean loading = false;
	/**
	 * Set when a page returns fewer than ten trends, which stops further paging until a reset or
	 * until the list is empty.
	 */
	private Boolean noMore = false;
	/**
	 * The last page requested, starting at 0 so the first request asks for page 1.
	 */
	private int page = 0;
	
	com.facebook.rebound.Spring spring;
	FriendTrendsHandler handler = new FriendTrendsHandler(activity);
	/**
	 * Kept so DialogHelper.showConfirm receives the previous popup and the returned one is stored
	 * again.
	 */
	PopupWindow popupWindow = null;
	ActionPopup actionPopup = null;
	boolean isFirstLoad = true;
	
	/**
	 * Parses with fastjson; the result can be null, which the callers below check.
	 */
	public static FeedExtra parseFeedExtra(String extra){
		return com.alibaba.fastjson.JSON.parseObject(extra, FeedExtra.class);
	}
	
	/**
	 * Returns null when feedExtra or its target content info is missing; otherwise it copies each
	 * target field into a new DiscoveryContent.
	 */
	public static DiscoveryContent toTargetContent(FeedExtra feedExtra){
		DiscoveryContent targetContent  = null;
		if(feedExtra != null){
			TargetContentInfo contentInfo = feedExtra.getTarget_content_info();
			if(contentInfo != null){
				targetContent  = new DiscoveryContent();
				targetContent.contentId = contentInfo.getContent_id();
				targetContent.content = contentInfo.getContent();
				targetContent.topics = contentInfo.getTopicArrInfo();
				targetContent.imageUrls = contentInfo.getImageArrUrls();
				targetContent.content = contentInfo.getContent();
				targetContent.addTime = contentInfo.getAddTime();
				targetContent.likeCount = contentInfo.getLike_count();
				targetContent.commentCount = contentInfo.getComment_count();
				targetContent.selfLike = contentInfo.isSelf_like();
				targetContent.author = contentInfo.getAuthor();
			}
		}
		
		return targetContent;
	}
	
	/**
	 * A null trend gives null rather than an empty content.
	 */
	public static DiscoveryContent toContent(FriendTrend trend){
		DiscoveryContent content = new DiscoveryContent();
		if(trend != null){
			content.author = trend.author;
			content.imageUrls = trend.imageUrls;
			content.content =trend.content;
			content.likeCount=trend.likeCount;
			content.commentCount=trend.commentCount;
			content.addTime=trend.addTime;
			content.contentId=trend.contentId;
			content.selfLike=trend.selfLike;
			content.topics=trend.topics;
		}else{
			content = null;
		}
		return content;
	}
	
	public static DiscoveryContent parseContent(String extra){
		
		return toTargetContent(parseFeedExtra(extra));
	}
	
	/**
	 * Fills a favorite item card from the trend's extra JSON.
	 * Type 18 shows the author, 16 the actor and 17 the singer.
	 */
	public static void bindItemView(FriendTrend trend,int type,Context ctx,ImageView iconView,TextView titleView,TextView infoView,TextView postInnoView,TextView attitudeView){
		String extra = trend.extra;
		String iconUrl = "";
		String title = "";
		String info = "";
		String attitude = "";
		String posterInfo = "";
		// When the JSON parses to null, the text and image views stay untouched and only the
		// attitude view is updated, to invisible.
		Gson gson = new Gson();
		FavoriteItem favoriteItem = gson.fromJson(extra,FavoriteItem.class);
		if(favoriteItem != null){
			iconUrl = favoriteItem.getCover_url();
			title = favoriteItem.getName();
			// Any type other than 16, 17 or 18 leaves the info line empty.
			if(type == 18){
				info = ctx.getString(R.string.author, favoriteItem.getAuthor());
			}
			else if(type == 16){
				info = ctx.getString(R.string.actor, favoriteItem.getAuthor());
			}
			else if(type == 17){
				info = ctx.getString(R.string.singer, favoriteItem.getAuthor());
			}
			
			posterInfo = ctx.getString(R.string.addCount, favoriteItem.getAdd_count());
			
			// Only the first attitude is shown.
			if(EmptyUtils.hasItems(favoriteItem.getAttitude())){
				attitude = favoriteItem.getAttitude().get(0);
			}
			ImageLoaderUtil.loadImage(ctx, ImageUtil.getThumbImageUrl(iconUrl), iconView, ImageOptions.defaultOptions);
			titleView.setText(title);
			infoView.setText(info);
			postInnoView.setText(posterInfo);
		}
		if(EmptyUtils.hasText(attitude)){
			attitudeView.setText(attitude);
			attitudeView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE, so the card keeps its layout when no attitude is
			// present.
			attitudeView.setVisibility(View.INVISIBLE);
		}
	}

	private void showContextMenu(FriendTrend trend, View view){
		UserInfo poster = trend.author;
		if(trend == null || poster == null){
			return;
		}
		// The user's own post gets a single delete entry and anyone else's a single report entry;
		// the menu text list and listener list are built in the same order.
		if(UserPrefs.isSelf(activity, poster.id)){
			String menu = getString(R.string.menu_delete_content);
			ArrayList<String> menuList = new ArrayList<String>();
			menuList.add(menu);
			ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();
			clickList.add(new DeleteMenuListener(this, trend));
			actionPopup = MenuHelper.showMenu(MainTabActivity.instance, null, menuList, clickList, view);
		}else{
			String menu = getString(R.string.menu_report);
			ArrayList<String> menuList = new ArrayList<String>();
			menuList.add(menu);
			ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();
			clickList.add(new ReportMenuListener(this, poster, trend));
			actionPopup = MenuHelper.showMenu(MainTabActivity.instance, null, menuList, clickList, view);
		}
	}


	/**
	 * Called for a successful reply. If the object is not a FriendTrends, count stays 0 and paging
	 * stops.
	 */
	private void onFeedsLoaded(Object object){
		refreshLayout.setRefreshing(false);
		loading = false;
		int count = 0;
		if(object instanceof FriendTrends){
			FriendTrends trends = (FriendTrends) object;
			ArrayList<FriendTrend> newTrends = new ArrayList<FriendTrend>(Arrays.asList(trends.trends));
			count = newTrends.size();
			// Page 1 means a fresh load, so the old rows are dropped and this page becomes the new
			// cached copy.
			if(page == 1){
				items.clear();
				AppHelper.getUserCache().putBytes("friend_trends_contents", MessageNano.toByteArray(trends));
			}
			items.addAll(newTrends);
			adapter.setItems(items);
		}
		// For example, a reply with 7 trends sets noMore, so later scroll loads send no request.
		if(count < 10){
			noMore = true;
		}
	}
	
	
	class FriendTrendsHandler extends Handler{
		WeakReference activityRef;
		
		public FriendTrendsHandler(Activity activity){
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 331:
				onFeedsLoaded(msg.obj);
				break;
			// On error, finishLoading undoes the page increase so the same page is asked for again
			// next time.
			case 332:
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				finishLoading();
				break;
			// Removes the row whose contentId equals arg1.
			case 1145:
				dismissLoading();
				removeById(msg.arg1);
				break;
			case 1146:
				dismissLoading();
				if(msg.obj instanceof String){
					ToastHelper.show(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
		
		
	}
	
	/**
	 * Fills items from the cached first page only when the list is still empty; unreadable bytes
	 * are logged and ignored.
	 */
	private void loadCachedFeeds(){
		byte[] bytes = AppHelper.getUserCache().getBytes("friend_trends_contents");
		if(bytes != null){
			try{
				FriendTrends cachedTrends = FriendTrends.parseFrom(bytes);
				ArrayList<FriendTrend> newTrends = new ArrayList<FriendTrend>(Arrays.asList(cachedTrends.trends));
				if(EmptyUtils.isEmpty(items)){
					items.addAll(newTrends);
				}
			}catch(InvalidProtocolBufferNanoException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the footer of one row. A null trend leaves the views as they are.
	 */
	public void bindActions(final FriendTrend trend,final int position,RelativeLayout footerView,View parentView){
		if(trend == null){
			return;
		}
		final LinearLayout likeLayout = (LinearLayout) footerView.findViewById(R.id.poster_like);
		final View moreIcon = parentView.findViewById(R.id.more_icon);
		final ImageView likeIcon = (ImageView) footerView.findViewById(R.id.poster_like_icon);
		final TextView likeCount = (TextView)footerView.findViewById(R.id.poster_like_count);
		
		LinearLayout commentLayout = (LinearLayout) footerView.findViewById(R.id.poster_comment);
		final TextView commentCount = (TextView)footerView.findViewById(R.id.poster_comment_count);
		
		LikeIconUtil.setLiked(likeIcon, trend.selfLike);
		
		// A negative like count is written back to the trend as 0 before it is shown.
		if(trend.likeCount < 0){
			trend.likeCount = 0;
		}
		likeCount.setText(trend.likeCount + "");
		commentCount.setText(trend.commentCount + "");
		
		final int feedId = trend.contentId;
		
		// A click anywhere on the row goes to the "more" handler together with the more icon view.
		parentView.setOnClickListener(new TrendMoreClickListener(this, trend, moreIcon));
		likeLayout.setOnTouchListener(new LikeTouchListener(this, likeLayout, trend, feedId));
		commentLayout.setOnClickListener(new CommentClickListener(this, feedId, position));
	}
	
	/**
	 * Page 3 falls back to 2; page 0 stays 0.
	 */
	private void finishLoading(){
		refreshLayout.setRefreshing(false);
		loading = false;
		if(page <= 0){
			page = 0;
		}else {
			page --;
		}
	}
	
	private void confirmDelete(int feedId){
		String message = getString(R.string.sure_to_delecontent);
		DeleteConfirmListener delClickListener = new DeleteConfirmListener(this, feedId);
		popupWindow = DialogHelper.showConfirm(activity, popupWindow, message, trendsList, false, delClickListener);
	}
	
	/**
	 * Shows a blocking progress dialog before the request; the handler's 1145 and 1146 cases
	 * dismiss it.
	 */
	private void deleteContent(int feedId){
		showDialog(getString(R.string.operating), true);
		RemoteRequests.requestMoments(activity, feedId, handler);
	}
	
	/**
	 * Removes only the first row with that contentId and refreshes the adapter; no match changes
	 * nothing.
	 */
	private void removeById(int feedId){
		if(items == null){
			return;
		}
		for(int i = 0; i < items.size(); i++){
			if(items.get(i).contentId == feedId){
				items.remove(i);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Replaces the trend with the same content id and refreshes the list.
	 * @param trend
	 */
	private void replaceItem(FriendTrend trend){
		if(items == null){
			return;
		}
		for(int i = 0; i < items.size(); i++){
			if(items.get(i).contentId == trend.contentId){
				items.set(i, trend);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * With reset, page drops to 0, so the request goes out for page 1 and onFeedsLoaded replaces
	 * the list.
	 */
	private void loadFeeds(boolean reset){
		if(loading){
			return;
		}
		if(reset){
			noMore = false;
			page = 0;
		}
		// Requests another page while more may exist, or when the list is still empty even though
		// paging had stopped.
		if(!noMore || (noMore && items.size() == 0)){
			page ++;
			loading = true;
			RemoteRequests.getFriendTrends(activity, page, 2, "", handler);
		}
	}
	
	// Entry points for the fragment's listener classes
	static void replaceItemOf(FriendTrendsFrag frag, FriendTrend trend){
		frag.replaceItem(trend);
	}
	
	static void showContextMenuOf(FriendTrendsFrag frag, FriendTrend trend, View view){
		frag.showContextMenu(trend, view);
	}
	
	static void confirmDeleteOf(FriendTrendsFrag frag, int feedId){
		frag.confirmDelete(feedId);
	}
	
	static void loadFeedsOf(FriendTrendsFrag frag, boolean reset){
		frag.loadFeeds(reset);
	}
	
	static void deleteContentOf(FriendTrendsFrag frag, int feedId){
		frag.deleteContent(feedId);
	}
	
	/**
	 * Returns the target content text, or an empty string when the extra has no usable target.
	 */
	public static String parseContentText(String extra){
		DiscoveryContent dc = parseContent(extra);
		if(dc != null){
			return dc.content;
		}else{
			return "";
		}
	}
	
	/**
	 * Joins a fixed prefix, the target user's nickname, a fixed separator and the reply body; a
	 * null parse gives an empty string.
	 */
	public static String parseReplyText(String extra){
		FeedExtra feedExtra = parseFeedExtra(extra);
		if(feedExtra != null){
			return "\u56de\u590d" + feedExtra.getTargetUser().nickname + "\uff1a" + feedExtra.getReply_body();
		}else{
			return "";
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load is started before the refresh, scroll and click listeners are attached.
		loadFeeds(true);
		refreshLayout.setOnRefreshListener(new TrendsRefreshListener(this));
		trendsList.setOnScrollListener(new TrendsScrollListener(this));
		trendsList.setOnItemClickListener(new TrendsItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_friend_trends, container, false);
		ButterKnife.bind(this, view);
		spring = Application.springConfig;
		// Cached rows are loaded before the adapter is created, so the list can show them at once.
		loadCachedFeeds();
		adapter = new FriendTrendsAdapter(getActivity(), this, items);
		trendsList.setAdapter(adapter);
		refreshLayout.addOnLayoutChangeListener(new TrendsLayoutChangeListener(this));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onFragmentStart in onResume under the same name to time the visible period.
		AVAnalytics.onFragmentEnd("FriendTrendsFrag");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("FriendTrendsFrag");
	}

	
}
