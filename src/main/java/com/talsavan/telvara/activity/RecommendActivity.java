/*
 * Builds a recommendation screen as one ListView: a blank spacer, a pager of banners and match
 * users, a chatroom grid and a recommended-users grid are added as header views, the posts are the
 * list rows, and a loading footer sits at the end. onCreate creates the backing lists first and
 * then builds the views. initViews fills every section from CacheStore and then fires the network
 * requests. The replies come back to RecommendHandler by msg.what code; successful responses are
 * written back to the cache and redrawn. Each redraw clears the matching list and refills it in
 * place, and that list is the one the section's adapter was built with.
 */
package com.talsavan.telvara.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MatchUserAdapter;
import com.talsavan.telvara.adapter.RecommendContentAdapter;
import com.talsavan.telvara.adapter.RecommendConvAdapter;
import com.talsavan.telvara.adapter.RecommendedUsersAdapter;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.LikeIconUtil;
import com.talsavan.telvara.utility.LogUtil;
import com.talsavan.telvara.utility.MenuPopupUtil;
import com.talsavan.telvara.utility.MyCustomTitlePopupWindows;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ListScrollHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.view.BaseViewPager;
import com.talsavan.telvara.view.MatchUserRelativeLayout;
import com.talsavan.telvara.view.MatchUserRelativeLayout.EmptyAnimatorListener;
import com.talsavan.telvara.view.SlidePositionLinearLayout;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.social.nano.SocialProto;
import com.telvara.protocol.topic.TopicProto.Topics.TopicList.TopicListResponse;
import com.telvara.proto.recommend.api.RecommendProto;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.cache.CacheStore;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.ListUtil;
import com.telvara.tatalib.util.Prefs;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.utility.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {
	@BindView(R.id.match_bar)  MyCustomTitleImgBtnWidget titleBar;
	@BindView(R.id.recommend_content_lv)  ListView lvContent;
	@BindView(R.id.refresh_layout) BaseSwipeRefreshLayout refreshLayout;
	@BindView(R.id.rl_background) RelativeLayout rl_background;
	private Button usersRefreshButton, chatroomsRefreshButton;
	/**
	 * Filled by setMatchData: the match users come first, then the rematch users. The pager pages
	 * after the banners map onto this list by index.
	 */
	ArrayList<RecommendProto.MatchUser> matchUsers;
	private ArrayList<RecommendProto.RecommendUsers.Response.User> recommendUsers;
	/**
	 * The page of at most 3 users currently shown in the users grid. userClickListener indexes
	 * into this list, not into recommendUsers.
	 */
	ArrayList<RecommendProto.RecommendUsers.Response.User> visibleUsers;
	private ArrayList<RecommendProto.Banners.Response.Banner> banners;
	private ArrayList<ContactInfo> recommendRooms;
	private ArrayList<FeedItem> posts;
	private ArrayList<RecommendProto.HotConvs.Response.Conv> recommendConvs;
	/**
	 * The last banners response from a 551 reply. It is null until that reply arrives, so
	 * cache-only rebuilds in loadCachedData pass null banners. Match replies reuse it so the
	 * banners survive a reload.
	 */
	private RecommendProto.Banners.Response bannerConfig;
	private GridView usersGrid, chatroomsGrid;
	private RecommendContentAdapter contentAdapter;
	private RecommendConvAdapter convAdapter;
	private RecommendedUsersAdapter usersAdapter;
	CacheStore cacheStore;
	private LayoutInflater inflater;
	private View footerView;
	private TextView footerTips;
	private ProgressBar footerProgress;
	/**
	 * loadingMore lets refreshPosts keep only one posts request in flight; cases 1335 and 1336
	 * clear it. showUsers is read once from Prefs and decides whether the users section is bound,
	 * read from cache and refreshed.
	 */
	private boolean loadingMore = false, showUsers;
	/**
	 * All RemoteRequests calls made with this handler reply here, on the main thread.
	 */
	RecommendHandler handler = new RecommendHandler(this);
	private SlidePositionLinearLayout positionLine;
	private LinearLayout noMatchView;
	MyCustomTitlePopupWindows menuPopup;
	PopupWindow popupWindow;
	/**
	 * Makes onWindowFocusChanged measure the container and show its guide only on the first focus.
	 */
	private boolean focusGuideShown;
	private BaseViewPager matchPager;
	RecommendProto.HotConvs.Response.Conv selectedConv;
	MatchUserAdapter matchAdapter;
	RelativeLayout matchContainer;
	/**
	 * matchPosition is the pager page last selected. containerHeight is measured on first window
	 * focus and is the height expandMatch grows the container back to.
	 */
	int bannerCount, matchPosition, containerHeight;
	/**
	 * matchBusy blocks expandMatch from running again while its height animation is still playing.
	 */
	boolean expanded, matchBusy;
	private ItemClickListener roomClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View root, int position,
				long id) {
			// The position indexes recommendRooms directly. The room opens only when
			// AppHelper.shouldPromptSetting returns true.
			ContactInfo conv = recommendRooms.get(position);
			if (AppHelper.shouldPromptSetting(activity, rl_background)) {
				openConvDetail(conv);
			}
		}
	};
	private ItemClickListener userClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View root, int position,
				long id) {
			RecommendProto.RecommendUsers.Response.User userInfo = visibleUsers.get(position);
			ActivityLauncher.openProfileIfValid(activity, userInfo.info.id, 0, 0);
		}
	};
	private ItemClickListener pageClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The banners' pages open their banner. Every other position maps to a match user.
			if(position < banners.size()) {
				if(banners!=null && banners.size()>0) {
					openJump(position);
				}
			} 
			else {
				if (banners!=null && !banners.isEmpty()) {
					// The banners' pages come first. Worked example: with 3 banners, position 4
					// gives 4 - 3 = 1, so matchUsers[1].
					position = position - banners.size();
					if(AppHelper.shouldPromptSetting(activity, rl_background)) {
						// Clamps a negative result back to the first match user.
						if(position <= 0) position = 0;				
						if(position < matchUsers.size()) {
							ActivityLauncher.openProfileIfValid(activity, matchUsers.get(position).userId, 0, 0);
						}	
					}
				}
				else {
					// Without banners, position n opens matchUsers[n].
					if(AppHelper.shouldPromptSetting(activity, rl_background)) {
						if(position < matchUsers.size()) {
							ActivityLauncher.openProfileIfValid(activity, matchUsers.get(position).userId, 0, 0);
						}	
					}
				}		
			}
		}
	};
	private ItemLongClickListener longClickListener = new ItemLongClickListener();

	/**
	 * Dispatches on jumpType 1 to 5; any other type, a null banner or an empty jumpInfo does
	 * nothing. Types 1, 2, 4 and 5 need jumpInfo to be a decimal integer, because Integer.parseInt
	 * throws NumberFormatException otherwise. Type 3 passes the string through unchanged.
	 */
	private void openJump(int index) {
		if(banners != null) {
			RecommendProto.Banners.Response.Banner banner = banners.get(index);
			if(banner != null && !TextUtils.isEmpty(banner.jumpInfo)) {
				LogUtil.log("jumpinfo:"+banner.jumpInfo);
				switch (banner.jumpType) {
				case 1:
					ChatManagerUtil.loadChatInfo(activity, Integer.parseInt(banner.jumpInfo));
					break;
				case 2:
					ActivityLauncher.openProfileIfValid(activity, Integer.parseInt(banner.jumpInfo), 0, 0);
					break;
				case 3:
					ActivityLauncher.openWeb(activity, banner.jumpInfo);					
					break;
				case 4:
					ActivityLauncher.openTopicDetailDefault(activity, Integer.parseInt(banner.jumpInfo));
					break;
				case 5:
					ActivityLauncher.openTopicHomepageById(activity, Integer.parseInt(banner.jumpInfo));
					break;
				}
			}
		}	
	}
	/**
	 * No-op base class. The anonymous listeners above extend it and override onItemClick.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}	
	}

	/**
	 * Returning false leaves the long-press unconsumed.
	 */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			return false;
		}	
	}
	/**
	 * Looks up the match-section views inside the inflated header. The header is not the activity
	 * layout, so these views cannot come from ButterKnife.
	 */
	private void bindViews(View view) {
		matchPager = (BaseViewPager) view.findViewById(R.id.vp_match_user);
		positionLine = (SlidePositionLinearLayout) view.findViewById(R.id.ll_position_line);
		matchContainer = (RelativeLayout) view.findViewById(R.id.rl_match_user);
		noMatchView = (LinearLayout) view.findViewById(R.id.ll_not_match);
		refreshLayout.setViewPager(matchPager);
		matchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(final int position) {  
				// Recorded so toggleMatchPanel, expandMatch and onPageScrollStateChanged act on
				// the page now in front.
				matchPosition = position;
				titleBar.setLeftButtonPressed(R.mipmap.arrow_up_bl);
				// The new page takes the panel's current state: it folds while the panel is
				// expanded and is unfolded otherwise.
				if(expanded) {
					matchAdapter.getItemLayout(position).fold();
				} else {
					MatchUserRelativeLayout userLayout = matchAdapter.getItemLayout(position);
					if(userLayout.folded) {
						userLayout.unfold();
					}
				}

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Pull-to-refresh stays enabled only while the current page's layout is folded, so
				// an unfolded page owns the vertical gestures.
				if(matchAdapter.getItemLayout(matchPosition).folded) {
					refreshLayout.setEnabled(true);
				}else {
					refreshLayout.setEnabled(false);
				}
			}

		});
	}

	/**
	 * Animates the view's LayoutParams height from height to newHeight over 300 ms, reapplying the
	 * params on every frame so the layout follows. A null view does nothing. The listener is
	 * optional and is how callers act when the animation ends.
	 */
	private void animateHeight(final View view, int height, int newHeight, EmptyAnimatorListener listener) {
		if(null != view) {
			ValueAnimator animator = ValueAnimator.ofInt(height, newHeight).setDuration(300);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					LayoutParams lp = view.getLayoutParams();
					lp.height = value;
					view.setLayoutParams(lp);
				}
			});
			if(listener != null) {
				animator.addListener(listener);
			}
			animator.start();
		}
	}

	/**
	 * Opening a room takes two requests: requestModeQuery first, then loadConvDetail runs
	 * updatePair and finally loads the chat. Each step continues only when its reply carries a
	 * non-null msg.obj.
	 */
	private void openConvDetail(final ContactInfo conv) {
		RemoteRequests.requestModeQuery(activity, conv.id, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					loadConvDetail(conv);
				}
			}
		});
	}

	/**
	 * Both lists are cleared before refilling, so a null argument leaves its part empty.
	 * showMatchState then rebuilds the pager adapter from the lists. Example: 2 banners, 3 matches
	 * and 1 rematch give 6 pages; the banners come first.
	 */
	private void setMatchData(RecommendProto.MatchUsers.Response matchRes, RecommendProto.MatchUsers.Response rematchRes, RecommendProto.Banners.Response banner) {
		matchUsers.clear();
		banners.clear();
		if(banner != null) {
			for(int i=0; i < banner.banners.length; i++) {
				RecommendProto.Banners.Response.Banner userInfo = banner.banners[i];
				banners.add(userInfo);
			}
		}
		if(matchRes != null) {
			for(int i=0; i < matchRes.users.length; i++) {
				RecommendProto.MatchUser userInfo = matchRes.users[i];
				matchUsers.add(userInfo);
			}
		}
		if(rematchRes != null) {
			for(int i=0; i < rematchRes.users.length; i++) {
				RecommendProto.MatchUser userInfo = rematchRes.users[i];
				matchUsers.add(userInfo);
			}
		}	
		titleBar.setLeftButtonPressed(R.mipmap.arrow_up_bl);
		showMatchState();
	}

	/**
	 * Goes straight to startChat once the setting prompt check passes; the other fields read here
	 * are not passed on.
	 */
	private void enterConv(RecommendProto.HotConvs.Response.Conv conv) {
		if (AppHelper.shouldPromptSetting(activity, rl_background)) {
			int convId = conv.id;
			String convName = conv.name;
			String description = conv.description;
			int onlineCount = conv.onlineCount;
			startChat(convName, convId, description);
		}
	}

	/**
	 * Both lists are cleared on every call. A null argument therefore empties its list. updateRooms
	 * runs only if at least one list ends up with entries.
	 */
	private void setConvData(RecommendProto.HotConvs.Response convRes, SocialProto.GetHotFlashRooms.Response recommendRes) {
		recommendConvs.clear();
		recommendRooms.clear();
		if (convRes != null) {
			for (RecommendProto.HotConvs.Response.Conv conv : convRes.convs) {
				recommendConvs.add(conv);
			}
		}
		if (recommendRes != null) {
			for (ContactInfo conv : recommendRes.rooms) {
				recommendRooms.add(conv);
			}
		}
		if (ListUtil.isNotEmpty(recommendRooms) || ListUtil.isNotEmpty(recommendConvs)) {
			convAdapter.updateRooms(recommendConvs, recommendRooms);
		}
	}

	/**
	 * recommendRes must not be null, because its users array is iterated directly. Replaces the
	 * whole list, then showNextUsers picks the page from the index stored in Prefs.
	 */
	private void setRecommendUsersData(RecommendProto.RecommendUsers.Response recommendRes) {
		recommendUsers.clear();
		for (RecommendProto.RecommendUsers.Response.User user : recommendRes.users) {
			recommendUsers.add(user);
		}
		showNextUsers();
	}

	/**
	 * Replaces the first post with the same id and redraws the list. A post that is not in the
	 * list is ignored.
	 */
	private void updatePost(FeedItem post) {
		if(posts != null) {
			for (int i = 0; i < posts.size(); i++) {
				FeedItem oldPost = posts.get(i);
				if (oldPost.id == post.id) {
					posts.set(i, post);
					contentAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(final View view) {
			UserProtocol.UserInfo userInfo;
			switch (view.getId()) {
			// This view carries the UserInfo it shows as its tag. A missing tag does nothing.
			case R.id.recommend_users_top_item_check_all_image_iv_pic:
				userInfo = (UserProtocol.UserInfo) view.getTag();
				if (userInfo != null) {
					ActivityLauncher.openProfileIfValid(activity, userInfo.id, 0, 0);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The author's own posts get a single delete entry, which asks for confirmation first. Any
	 * other post gets a single report entry, sent with content type 2. The menu is anchored to
	 * moreIcon but hosted by MainTabActivity.instance.
	 */
	private void showPostMenu(final FeedItem post, View moreIcon) {
		UserProtocol.UserInfo userInfo = post.author;
		if (post!=null && userInfo != null) {
			if(Prefs.isCurrentUser(activity,userInfo.userId)) {
				String deletString = getString(R.string.menu_delete_content);
				ArrayList<String> buttonList = new ArrayList<String>();
				buttonList.add(deletString);
				ArrayList<OnClickListener> onClickListeners = new ArrayList<OnClickListener>();
				onClickListeners.add(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDelete(post.id);
					}
				});
				menuPopup = MenuPopupUtil.show(MainTabActivity.instance, null, buttonList, onClickListeners, moreIcon);
			}
			else  {
				String reportMenu = getString(R.string.menu_report);
				ArrayList<String> buttonList = new ArrayList<String>();
				buttonList.add(reportMenu);
				ArrayList<OnClickListener> onClickListeners = new ArrayList<OnClickListener>();
				onClickListeners.add(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityLauncher.reportContent(activity, post.author.userId, 2, post.id);
					}
				});
				menuPopup = MenuPopupUtil.show(MainTabActivity.instance, null, buttonList, onClickListeners, moreIcon);
			}
		}
	}

	/**
	 * Replaces every post with the response's topics. The footer then reads as fully loaded when
	 * posts exist and invites a pull when the response is empty.
	 */
	private void setPostsData(TopicListResponse postsRes) {
		posts.clear();
		for (FeedItem post : postsRes.topics) {
			posts.add(post);	
		}
		if (!posts.isEmpty()) {
			contentAdapter.setItems(posts);
			showFooterText(R.string.has_load_all);
		}
		else {
			showFooterText(R.string.pull_to_refresh);
		}	
	}

	private void loadConvDetail(final ContactInfo conv) {
		RemoteRequests.updatePair(activity, conv.id, 0, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					ChatManagerUtil.loadChatInfo(activity, conv.id);
				}
			}
		});
	}

	/**
	 * Only convId is used: it runs requestModeQuery and loads the chat when the reply's obj is
	 * non-null.
	 */
	private void startChat(String convName, final int convId, String adverse){
		RemoteRequests.requestModeQuery(activity, convId, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					ChatManagerUtil.loadChatInfo(activity, convId);
				}
			}
		});
	}

	/**
	 * Returns true while less than 360000 ms (6 minutes) have passed since the stored refresh
	 * time; the caller then only pages through the users it already has. Otherwise it resets the
	 * page index to 0, stores the current time and returns false. Example: last refresh at T and
	 * now T+400000 gives 400000 > 360000, so it resets and returns false. At T+100000 it returns
	 * true.
	 */
	private boolean shouldRefresh(Context context) {
		boolean result = false;
		long lastRefresh = Prefs.getUsersRefreshTime(context);
		long current = System.currentTimeMillis();
		if (current - lastRefresh > 360000.0F) {
			Prefs.setUsersIndex(context, 0);
			Prefs.setUsersRefreshTime(context, current);
		}
		else {
			result = true;
		}
		return result;
	}

	/**
	 * Shows a confirm popup anchored to the title bar. Only the confirm button deletes.
	 */
	final void confirmDelete(final int postId) {
		String message = getString(R.string.sure_to_delecontent);
		popupWindow = DialogHelper.showConfirmPopup(activity, popupWindow, message, titleBar, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePost(postId);
			}
		});	
	}

	private void showFooterText(int resId) {
		footerTips.setText(resId);
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * The loading dialog stays up until the handler's 1145 or 1146 case dismisses it. 1145 removes
	 * the post whose id is in msg.arg1.
	 */
	final void deletePost(int postId) {
		showLoadingDialog(getString(R.string.operating),true);
		RemoteRequests.requestMoments(activity, postId, handler);
	}

	private void bindChatrooms(View view) {
		chatroomsGrid = (GridView) view.findViewById(R.id.recommend_chatrooms_gv);
		convAdapter = new RecommendConvAdapter(activity, recommendConvs, recommendRooms);
		chatroomsGrid.setAdapter(convAdapter);
		chatroomsGrid.setOnItemClickListener(roomClickListener);
		// Two columns share the screen width minus the margins. Example: a 1080 px screen and 30
		// px of margins give (1080 - 30) / 2 = 525 px per column.
		int picWidth  = AppHelper.getScreenWidth();
		int margin = DimenUtils.getDimension(activity, R.dimen.flash_room_pic_all_margin);
		int itemWidth = (picWidth - margin) / 2;
		chatroomsGrid.setColumnWidth(itemWidth);
		chatroomsRefreshButton = (Button) view.findViewById(R.id.recommend_chatrooms_btn_refresh);
		chatroomsRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshConvs();
			}
		});
	}

	/**
	 * Must run before initViews, because the adapters built there are created with these lists.
	 */
	private void initData() {
		cacheStore = CacheStore.getInstance(activity, UserPrefs.getUserIdString(activity));
		showUsers = Prefs.isRecommendUsersEnabled(activity);
		matchUsers = new ArrayList<RecommendProto.MatchUser>();
		banners = new ArrayList<RecommendProto.Banners.Response.Banner>();
		recommendConvs = new ArrayList<RecommendProto.HotConvs.Response.Conv>();
		recommendRooms = new ArrayList<ContactInfo>();
		recommendUsers = new ArrayList<RecommendProto.RecommendUsers.Response.User>();
		visibleUsers = new ArrayList<RecommendProto.RecommendUsers.Response.User>();
		posts = new ArrayList<FeedItem>();
	}

	/**
	 * An inner class, so every case works directly on the activity's lists, adapters and views.
	 * Each case either fills a section from a response in msg.obj or reports the message carried
	 * there.
	 */
	class RecommendHandler extends Handler {
		WeakReference mActivity;

		public RecommendHandler(Activity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1145: {
				dismissDialog();
				int postId = msg.arg1;
				removePost(postId);
				break;
			}
			case 1146: {
				dismissDialog();
				if (msg.obj instanceof String) {
					LogUtil.show(msg.obj.toString());
				}
				break;
			}
			case 1209: {
				// setConvData clears both lists, so the cached conversations are read back here
				// and passed in alongside the new rooms. A missing or unparsable cache leaves the
				// conversations empty.
				SocialProto.GetHotFlashRooms.Response recommendRes = (SocialProto.GetHotFlashRooms.Response) msg.obj;
				if(recommendRes != null) {
					byte[] cacheData = cacheStore.get("main_recommend_conv");
					RecommendProto.HotConvs.Response convRes = null;
					if (cacheData != null) {
						try {
							convRes = RecommendProto.HotConvs.Response.parseFrom(cacheData);
						} catch (InvalidProtocolBufferNanoException e) {
							e.printStackTrace();
						}
					}
					setConvData(convRes, recommendRes);
				}
				break;
			}
			case 501: {
				// A non-null result is cached first, and then the match section is rebuilt from it
				// plus the cached rematch users and the current bannerConfig. A null result just
				// redraws from the lists as they stand.
				RecommendProto.MatchUsers.Response result = (RecommendProto.MatchUsers.Response) msg.obj;
				if(result != null) {
					cacheStore.put("main_recommend_match", MessageNano.toByteArray(result));
					byte[] rematchBytes = cacheStore.get("rematch_users");
					RecommendProto.MatchUsers.Response rematchRes = null;
					if(rematchBytes != null) {
						try {
							rematchRes = RecommendProto.MatchUsers.Response.parseFrom(rematchBytes);
						} catch (InvalidProtocolBufferNanoException e) {
							e.printStackTrace();
						}
					}
					setMatchData(result, rematchRes, bannerConfig);
				}
				else {
					showMatchState();
				}
				break;
			}
			case 502:
			case 552:
				showMatchState();
				// msg.obj must be non-null here, since toString is called on it.
				ToastUtil.showLong(msg.obj.toString());
				break;
			case 511: {
				RecommendProto.HotConvs.Response convRes = (RecommendProto.HotConvs.Response) msg.obj;
				if(convRes != null) {
					cacheStore.put("main_recommend_conv", MessageNano.toByteArray(convRes));
					// Passing null rooms clears the rooms list, so the rooms already shown are
					// put back afterwards.
					ArrayList<ContactInfo> shownRooms = new ArrayList<ContactInfo>(recommendRooms);
					setConvData(convRes, null);
					if (!shownRooms.isEmpty()) {
						recommendRooms.addAll(shownRooms);
						convAdapter.updateRooms(recommendConvs, recommendRooms);
					}
				}
				break;
			}
			case 512:
			case 522:
				ToastUtil.showLong(msg.obj.toString());
				break;
			case 521: {
				// Cached so the next launch can show these users before any network reply.
				RecommendProto.RecommendUsers.Response userRes = (RecommendProto.RecommendUsers.Response) msg.obj;
				if(userRes != null) {
					cacheStore.put("main_recommend_user", MessageNano.toByteArray(userRes));
					setRecommendUsersData(userRes);
				}
				break;
			}
			case 1335: {
				// The spinner and the loadingMore guard are cleared before the null check, so a
				// null response still allows the next refreshPosts.
				refreshLayout.setRefreshing(false);
				loadingMore = false;
				TopicListResponse postsRes = (TopicListResponse) msg.obj;
				if (postsRes != null) {
					cacheStore.put("main_recommend_contents", MessageNano.toByteArray(postsRes));
					setPostsData(postsRes);
				}
				break;
			}
			case 1336: {
				refreshLayout.setRefreshing(false);
				loadingMore = false;
				String errorMsg = msg.obj.toString();
				ToastUtil.showLong(errorMsg);
				showFooterText(R.string.load_fail);
				break;
			}
			case 551: {
				// bannerConfig is overwritten even with null. Only a non-null config rebuilds the
				// pager: setMatchData clears matchUsers, so the match users are reloaded from
				// cache.
				RecommendProto.Banners.Response banner = (RecommendProto.Banners.Response) msg.obj;
				bannerConfig = banner;
				if(bannerConfig != null) {
					byte[] matchBytes = cacheStore.get("main_recommend_match");
					RecommendProto.MatchUsers.Response matchRes = null;
					if (matchBytes != null) {
						try {
							matchRes = RecommendProto.MatchUsers.Response.parseFrom(matchBytes);
						} catch (InvalidProtocolBufferNanoException e) {
							e.printStackTrace();
						}
					}
					byte[] rematchBytes = cacheStore.get("rematch_users");
					RecommendProto.MatchUsers.Response rematchRes = null;
					if(rematchBytes != null) {
						try {
							rematchRes = RecommendProto.MatchUsers.Response.parseFrom(rematchBytes);
						} catch (InvalidProtocolBufferNanoException e) {
							e.printStackTrace();
						}
					}		
					setMatchData(matchRes, rematchRes, bannerConfig);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Builds the headers, fills them from the cache, and only then sends the network requests, so
	 * cached content shows first and the replies overwrite it.
	 */
	private void initViews() {	
		inflater = LayoutInflater.from(activity);	
		View matchUserView = inflater.inflate(R.layout.recommend_match_users, null);	
		View chatRoom = inflater.inflate(R.layout.recommend_chatrooms, null);	
		View hotUserView = inflater.inflate(R.layout.recommend_users, null);
		View empty = inflater.inflate(R.layout.empty_title_bar, null);
		initTitleBar();
		initFooter();
		bindViews(matchUserView);
		bindChatrooms(chatRoom);	
		bindUsers(hotUserView);
		// Headers show in the order they are added: spacer, match pager, chatrooms, users.
		lvContent.addHeaderView(empty);
		lvContent.addHeaderView(matchUserView);
		lvContent.addHeaderView(chatRoom);
		lvContent.addHeaderView(hotUserView);
		lvContent.addFooterView(footerView);
		contentAdapter = new RecommendContentAdapter(RecommendActivity.this, posts);
		lvContent.setAdapter(contentAdapter);	
		loadCachedData();
		refreshAll();
		refreshLayout.setColorSchemeResources(R.color.tataplus_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {	
			@Override
			public void onRefresh() {
				refreshPosts();
			}
		});
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh works only while the first list item is at the top.
				refreshLayout.setEnabled(firstVisibleItem == 0);
				// Reaching the last item asks for posts again; refreshPosts drops the call while a
				// request is already running.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					refreshPosts();
				}
			}
		});
		// Handler is passed to bind the title bar to the list's scrolling.
		ListScrollHelper.bindTitleBar(titleBar, lvContent, handler);
	}

	/**
	 * With no match users and no banners, it hides the pager and shows a prompt built from the
	 * profile completeness value. Example: 70 picks the 65-and-over text and image; 40 picks the
	 * under-65 ones. Otherwise it creates a new adapter on every call. The position line is bound
	 * only for more than one page: 2 banners and 3 users give 5.
	 */
	private void showMatchState() {
		if(!ListUtil.isNotEmpty(matchUsers) && !ListUtil.isNotEmpty(banners)) {
			matchPager.setVisibility(View.GONE);
			ImageView popupMsg = (ImageView) findViewById(R.id.popup_msg);
			TextView name = (TextView) findViewById(R.id.tv_name);
			TextView sgin = (TextView) findViewById(R.id.tv_school);
			int age =  Prefs.getInfoCompleteness(activity);
			if(age >=65) {
				name.setText(getString(R.string.match_guide_goto_fill_info_65, age));
				ImageLoader.loadResource(Application.appContext, R.mipmap.buble_65, popupMsg);
				sgin.setText(R.string.match_guide_unlocked_info);
			}
			else {
				name.setText(getString(R.string.match_guide_goto_fill_info_under_65, age));
				ImageLoader.loadResource(Application.appContext, R.mipmap.buble_under65, popupMsg);
				sgin.setText(R.string.match_guide_locked_info);
			}	
			noMatchView.setVisibility(View.VISIBLE);
			noMatchView.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					ActivityLauncher.openProfileEditInfo(activity);
				}
			});
		}
		else {
			matchPager.setVisibility(View.VISIBLE);
			noMatchView.setVisibility(View.GONE);
			if(ListUtil.isNotEmpty(banners)) {
				bannerCount = banners.size();
				matchAdapter = new MatchUserAdapter(this, matchUsers, banners);			
			}else {
				matchAdapter = new MatchUserAdapter(this, matchUsers, null);
			}	
			matchAdapter.setOnItemClickListener(pageClickListener);
			matchPager.setAdapter(matchAdapter);
			if(matchUsers.size() + banners.size() > 1) {
				positionLine.setVisibility(View.VISIBLE);
				positionLine.bindPager(matchPager, matchUsers.size() + banners.size());
			}
		}
	}


	/**
	 * With only rematch users cached, they are passed as the match argument. If either parse
	 * throws, the exception is printed and setMatchData is not called.
	 */
	private void loadCachedData() {
		byte[] matchBytes = cacheStore.get("main_recommend_match");
		byte[] rematchBytes = cacheStore.get("rematch_users");
		if(matchBytes != null) {
		try {
			setMatchData(RecommendProto.MatchUsers.Response.parseFrom(matchBytes), rematchBytes != null ?  RecommendProto.MatchUsers.Response.parseFrom(rematchBytes) : null, bannerConfig);
		} catch (InvalidProtocolBufferNanoException e) {
			e.printStackTrace();
		}}
		else if(rematchBytes != null){
			try {
				setMatchData(RecommendProto.MatchUsers.Response.parseFrom(rematchBytes), null, bannerConfig);
			} catch (InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
		}

		// Nothing cached for the pager, so the empty-state prompt is drawn.
		if(matchBytes == null && rematchBytes == null) {
			showMatchState();
		}
		byte[] cacheData = cacheStore.get("main_recommend_conv");
		if (cacheData != null) {
			try {
				// Rooms are passed as null, so this clears the rooms list until a rooms reply
				// arrives.
				setConvData(RecommendProto.HotConvs.Response.parseFrom(cacheData), null);
			} catch (InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
		}
		// The users cache is read only when the section is enabled; when it is disabled, bindUsers
		// creates no users adapter.
		if (showUsers) {
			cacheData = cacheStore.get("main_recommend_user");
			if (cacheData != null) {
				try {
					setRecommendUsersData(RecommendProto.RecommendUsers.Response.parseFrom(cacheData));
				} catch (InvalidProtocolBufferNanoException e) {
					e.printStackTrace();
				}
			}
		}
		cacheData = cacheStore.get("main_recommend_contents");
		if (cacheData != null) {
			try {
				setPostsData(TopicListResponse.parseFrom(cacheData));
			} catch (InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends every section's request; each reply reaches RecommendHandler independently and in any
	 * order.
	 */
	private void refreshAll() {
		refreshBanners();
		refreshConvs();
		if (showUsers) {
			refreshUsers();
		}
		refreshPosts();
	}

	/**
	 * Requests match users and banners together. Whichever reply comes second rebuilds the pager
	 * with both, because each case reads the other half from the cache or from bannerConfig.
	 */
	final void refreshBanners() {
		RemoteRequests.getMatchUsers(activity, handler);
		RemoteRequests.getBanners(activity, handler);
	}

	final void refreshConvs() {
		RemoteRequests.getHotConvs(activity, 0, handler);
		RemoteRequests.requestStatusQuery(activity, 2, handler);
	}
	/**
	 * Within 6 minutes of the last refresh it only moves to the next local page; after that it
	 * fetches a new list.
	 */
	final void refreshUsers() {
		if (shouldRefresh(activity)) {
			showNextUsers();
		}
		else {
			RemoteRequests.getRecommendUsers(activity, handler);
		}
	}

	/**
	 * Posts are always requested with the arguments 1 and true, so a refresh and a scroll to the
	 * end send the same request.
	 */
	final void refreshPosts() {
		if (!loadingMore) {
			loadingMore = true;
			showFooterLoading();
			RemoteRequests.setNotify(activity, 1, true, handler);
		}
	}

	private void showFooterLoading() {
		footerTips.setText(R.string.refreshing);
		footerProgress.setVisibility(View.VISIBLE);
	}

	private void initTitleBar() {
		titleBar.setLeftButton(R.drawable.fold_selector, new MyCustomTitleWidget.LeftClickListener() {

			@Override
			public void onClick(View v) {
				toggleMatchPanel();
			}
		});
		titleBar.setRightButton(R.drawable.post_selector, new MyCustomTitleWidget.RightClickListener() {

			@Override
			public void onClick(View v) {
				if(AppHelper.shouldPromptSetting(activity, rl_background)) {
					Intent intent = new Intent(activity, PostTopicActivity.class);
					// Request code 3 is the one onActivityResult checks to offer the new post.
					int requestCode = 3;
					startActivityForResult(intent, requestCode);
				}
			}
		});
	}

	/**
	 * Needs matchAdapter to exist, and showMatchState creates it only when something is shown. It
	 * flips the pager and the position line together, and the arrow follows the pager's new
	 * visibility.
	 */
	final void toggleMatchPanel() {	
		if(matchAdapter.findItem(matchPosition)!=null) {
			matchPager.setVisibility(matchPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			positionLine.setVisibility(positionLine.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			titleBar.setLeftButtonPressed(matchPager.getVisibility() == View.VISIBLE ? R.mipmap.arrow_up_bl : R.mipmap.arrow_down_bl);
		}		
	}

	final void expandMatch() {
		if(!matchBusy) {
			if(matchAdapter != null && !matchAdapter.isAnimating()) {
				matchBusy = true;
				final MatchUserRelativeLayout  userLayout = matchAdapter.getItemLayout(matchPosition);
				// A height of 1 means the container was collapsed. It grows back to
				// containerHeight, and the page unfolds and matchBusy clears only when the
				// animation ends.
				if(matchContainer.getHeight() == 1) {
					titleBar.setLeftButtonPressed(R.mipmap.arrow_up_bl);
					animateHeight(matchContainer, 1, containerHeight, new EmptyAnimatorListener() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
							userLayout.unfold();
							matchBusy = false;
						}
					});
				}
				else {
					// Not collapsed: folds the current page right away, so matchBusy is released
					// in the same call.
					titleBar.setLeftButtonPressed(R.mipmap.arrow_down_bl);
					expanded = true;
					userLayout.fold();
					matchBusy = false;
				}
			}
		}
		
	}

	/**
	 * Shows the next page of at most 3 users and stores where the following page starts. Example
	 * with 8 users: 0-2, 3-5, then 6-7. The stored 8 is >= 8, so the next call starts again at 0.
	 * An empty list leaves visibleUsers unchanged.
	 */
	private void showNextUsers() {
		int size = 0, index = 0, to = 0;
		if (!recommendUsers.isEmpty()) {
			size = recommendUsers.size();
			index = Prefs.getUsersIndex(appContext);
			if (index >= size) index = 0;
			to = index + 3;
			if (to >= size) to = size;
			visibleUsers.clear();
			for (; index < to;index++) {
				visibleUsers.add(recommendUsers.get(index));
			}
			// The next page's start is kept in Prefs, which is where shouldRefresh resets it to 0.
			Prefs.setUsersIndex(appContext, to);
			usersAdapter.setUsers(visibleUsers);
		}
	}

	/**
	 * With the section enabled, it sets up a three-column grid; (screen width - margin) / 3 gives
	 * each column, so 1080 px with 30 px of margins gives 350 px. With it disabled, the title,
	 * refresh button, hint, progress bar and divider are hidden, and usersAdapter stays null.
	 */
	private void bindUsers(View view) {
		if (showUsers) {
			usersRefreshButton = (Button) view.findViewById(R.id.recommend_users_btn_refresh);
			usersGrid = (GridView) view.findViewById(R.id.recommend_users_gv);
			usersAdapter = new RecommendedUsersAdapter(activity, visibleUsers);
			usersGrid.setAdapter(usersAdapter);
			usersGrid.setOnItemClickListener(userClickListener);
			int gridPicSize = AppHelper.getScreenWidth();
			int margin = DimenUtils.getDimension(activity, R.dimen.grid_pic_all_margin);
			int itemSize = (gridPicSize - margin) / 3;
			usersGrid.setColumnWidth(itemSize);	//设置每列的宽度     
			usersRefreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshUsers();
				}
			});
		}
		else {
			view.findViewById(R.id.recommend_users_title).setVisibility(View.GONE);
			view.findViewById(R.id.recommend_users_btn_refresh).setVisibility(View.GONE);
			view.findViewById(R.id.recommend_users_tv_refresh_des).setVisibility(View.GONE);
			view.findViewById(R.id.recommend_users_btn_pb).setVisibility(View.GONE);
			view.findViewById(R.id.recommend_content_divider).setVisibility(View.GONE);
		}
	}

	/**
	 * The footer starts in its loading state, because the first posts request is sent during
	 * initViews.
	 */
	private void initFooter() {
		footerView = View.inflate(this, R.layout.listfooter_more, null);
		footerTips = (TextView) footerView.findViewById(R.id.listfooter_more_progress_tips);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listfooter_more_progress_bar);
		showFooterLoading();
	}

	/**
	 * Any reply at all shows the reported toast; the message contents are not checked.
	 */
	public void reportConv(int topicId, final RecommendProto.HotConvs.Response.Conv conv) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		RemoteRequests.reportContent(activity, String.valueOf(topicId), "2", new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ToastUtil.showLong(getString(R.string.review_has_reported));
			}
		});
	}

	/**
	 * Clamps a negative likeCount to 0 in the item itself before showing it. Tapping the row's
	 * container opens the post menu, the like area toggles the like, and the comment area opens
	 * the post.
	 */
	public void bindPostItem(final FeedItem item, int index, RelativeLayout realContent, final View container) {
		if(item!=null) {
			View moreIcon = container.findViewById(R.id.more_icon);
			LinearLayout likeLayout = (LinearLayout) realContent.findViewById(R.id.poster_like);	
			ImageView likeImage = (ImageView) realContent.findViewById(R.id.poster_like_icon);
			TextView likeText = (TextView) realContent.findViewById(R.id.poster_like_count);
			LinearLayout commentLayout = (LinearLayout) realContent.findViewById(R.id.poster_comment);
			TextView commentText = (TextView) realContent.findViewById(R.id.poster_comment_count);
			LikeIconUtil.setLiked(likeImage, item.liked);
			if (item.likeCount < 0) {
				item.likeCount = 0;
			}    
			likeText.setText(""+item.likeCount);
			commentText.setText(""+item.commentCount);
			final int topicId = item.id;
			container.setOnClickListener( new OnClickListener()
			{
				public void onClick(View view)
				{
					showPostMenu(item, container);
				}
			});
			likeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback flips liked and adjusts the count on a success reply (1139 for
					// like, 1141 for unlike), then replaces the post in the list by id.
					Handler callback = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == 1139 || msg.what == 1141) {
								item.liked = !item.liked;
								item.likeCount += item.liked ? 1 : -1;
								if (item.likeCount < 0) {
									item.likeCount = 0;
								}
								updatePost(item);
							}
						}
					};
					// A liked post sends one request and an unliked post another. The toggle
					// itself happens only in the callback, on a 1139 or 1141 reply.
					if(item.liked) {
						RemoteRequests.requestEnumsByTime(activity, topicId, callback);
					}
					else {
						RemoteRequests.requestItemListUpdate(activity, topicId, item.tags, callback);
					}
				}
			});
			commentLayout.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					ActivityLauncher.openTopicDetailDefault(activity, topicId);
				}
			});
		}
	}

	/**
	 * Removes only the first post with this id and redraws. An unknown id changes nothing.
	 */
	private void removePost(int postId) {
		if(posts != null) {
			for (int i = 0; i < posts.size(); i++) {
				FeedItem oldPost = posts.get(i);
				if (oldPost.id == postId) {
					posts.remove(i);
					contentAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			if(resultCode == RESULT_OK) {
				int topicId = Prefs.getLastPostId(activity);
				// The prompt is shown only when a post id (> 0) is stored. Confirming finishes
				// this screen and opens that post; cancelling just finishes it.
				if (topicId > 0) {
					OnClickListener cancelListener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					};


					OnClickListener confirmListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							int topicId = Prefs.getLastPostId(activity);
							finish();
							ActivityLauncher.openTopicDetailDefault(activity, topicId);
						}
					};

					String text = "立即到此刻查看刚刚发布的帖子？";
					popupWindow = DialogHelper.showConfirmPopup(activity, null, text, lvContent, true, cancelListener, confirmListener);
				}
			}
			break;
		case 1:
			// Reloads the match pager on return from request code 1, when an adapter exists.
			if(matchAdapter != null) {
				matchAdapter.reload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// Binding must come first, because initViews uses the bound title bar, list and refresh
		// layout.
		ButterKnife.bind(this);
		initData();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The match pager's adapter follows the activity's pause and resume; it does not exist
		// until showMatchState has content.
		if(matchAdapter!=null) {
			matchAdapter.pause();
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(matchAdapter!=null) {
			matchAdapter.resume();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The first focus comes after layout, so matchContainer already has its real height. That
		// height is kept as the target expandMatch animates back to. The guide popup is also shown
		// only this once.
		if(!focusGuideShown) {
			focusGuideShown = true;
			containerHeight = matchContainer.getHeight();
			String title = getString(R.string.popup_window_title_guide_for_main);
			popupWindow = DialogHelper.showConfirmPopup(activity, popupWindow, title, rl_background, true, (OnClickListener) null);
		} 
	}

}
