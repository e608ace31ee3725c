/*
 * Shows a paged, pull-to-refresh list of the feed items a user has commented on (topicType 15) or
 * liked (any other type), with inline like, share and comment actions and auto-play of the most
 * visible video. Every RemoteRequests call here is given handler, whose RefreshHandler replaces or
 * appends commentList, updates the empty and footer state and, after a first page, schedules a
 * pass that picks the video to play. A single TataVideoView is moved between rows by
 * updateVideoForRange, playVideoAt and stopVideoAt. videoPosition records the adapter position
 * that view sits in, or -1. EventBus audio events repaint the row whose audio is playing and pause
 * the video.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.utility.ListDividerDecoration;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.talsavan.telvara.widget.OnIndexChangedListener;
import com.telvara.proto.feed.model.FeedProto.Attachment;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.UserTopics;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileCommentLikeActivity extends BaseActivity implements OnIndexChangedListener{

	@BindView(R.id.my_toolbar) MyToolBarWidget toolbar;
	@BindView(R.id.title_view) TitleView titleView;

	@BindView(R.id.profile_like_topic_home_lv) RecyclerView rvComLike;
	@BindView(R.id.profile_comment_like_srl) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.profile_comment_like_no_data_fl) FrameLayout flEmptyLayout;
	@BindView(R.id.empty_placeholde_txt) TextView tvEmptyTip;
	@BindView(R.id.empty_placeholde_btn) Button btnEmpty;
	@BindView(R.id.profile_comment_like_card_placeholder) ImageView ivCardPlaceholder;

	private List<FeedItem> commentList;
	private TopicAdapter adapter;
	private int topicType;  //15 表示点评的话题，其他表示点赞的话题
	private int userId;  //需要获取的用户id
	private RefreshHandler handler;
	/**
	 * Message code for the delayed pass that re-picks the auto-play video.
	 */
	private final int refreshWhat = 100;
	private LinearLayoutManager layoutManager;
	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerHint;
	/**
	 * Page number sent with each request: it starts at 1, rises when the list is scrolled to its
	 * bottom, falls back on a 1152 message and resets on refresh.
	 */
	private int page = 1;
	private boolean loadedAll = false;   //已加载全部数据
	private TataVideoView videoView;
	/**
	 * Index into commentList of the item whose audio is playing, or -1 for none.
	 */
	private int audioPosition = -1;
	/**
	 * Adapter position currently hosting videoView, or -1 when it is in no row.
	 */
	private int videoPosition = -1;
	/**
	 * Comes from a static Application field rather than being created here; its listeners are
	 * swapped on each like touch and all removed in onDestroy.
	 */
	private Spring spring;
	private boolean isOwnProfile = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_comment_like);
		ButterKnife.bind(this);
		// Without the extra, 26 is used, which takes the liked-topics path everywhere because only
		// 15 selects comments.
		topicType = getIntent().getIntExtra("key_type_topic", 26);
		userId = getIntent().getIntExtra("intent_user_id", 0);
		isOwnProfile = UserPrefs.isCurrentUser(activity, userId);
		spring = Application.springConfig;
		// initAdapter must run first, because setupViews hands the adapter to the RecyclerView and
		// requestComments shows footerView, and both are created there.
		initAdapter();
		setupViews();
		setupVideoView();
		requestComments();
		
		// Registration is undone in onDestroy; the audio subscribers below only receive events
		// while registered.
		EventBus.getDefault().register(activity);
	}

	private void initAdapter() {
		commentList = new ArrayList<>();
		if (topicType == 15){
			pageId = 440;
		} else {
			pageId = 450;
		}
		adapter = new TopicAdapter(activity, new CommentItemBinder(), commentList);
		adapter.setFeedType(topicType);
		adapter.setVideoListener(this);
		// Created on the main thread, so its messages are handled there and may touch views.
		handler = new RefreshHandler();
		footerView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		footerHint = (TextView) footerView.findViewById(R.id.tv_hint);
		// The footer starts in its loading state; updateEmptyState later hides it or switches it
		// to the loaded-all text.
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.tata_loading);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adapter.setFooterView(footerView);
	}
	
	private void setupViews() {
		toolbar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (topicType == 15) {
			titleView.setTitleText(isOwnProfile ? activity.getString(R.string.profile_comment_topic) : activity.getString(R.string.profile_comment_topic_of_ta));
		} else {
			titleView.setTitleText(isOwnProfile ? activity.getString(R.string.profile_like_topic) : activity.getString(R.string.profile_like_topic_of_ta));
		}

		layoutManager = new TataLinearLayoutManager(activity);
		rvComLike.addItemDecoration(new ListDividerDecoration(activity));
		rvComLike.setLayoutManager(layoutManager);
		rvComLike.setAdapter(adapter);
		rvComLike.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					// The next page loads only when the list can still scroll up but not down,
					// that is, when it has been scrolled to its bottom; a list too short to scroll
					// never pages.
					if (rvComLike.canScrollVertically(-1) && !rvComLike.canScrollVertically(1)) {
						page++;
						requestComments();
					}
					// After every settle, the most visible video row is picked again.
					updateVideoForRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Scrolling down shows the footer again, since updateEmptyState hides it while
				// more pages may follow.
				if (dy > 0)footerView.setVisibility(View.VISIBLE);
				//关闭正在播放的视频
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				// The video stops as soon as its row leaves the visible range, without waiting for
				// the scroll to settle.
				if(videoPosition >= 0 && (videoPosition < first || videoPosition > last)){
					stopVideoAt(videoPosition);
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				// Pull-to-refresh restarts from page 1; the handler clears commentList when that
				// page arrives.
				loadedAll = false;
				page = 1;
				requestComments();
				stopVideoAt(videoPosition);
			}
		});
	}

	private void requestComments(){
		footerView.setVisibility(View.VISIBLE);
		if(topicType == 15){//点评
			// The third argument selects the list: 2 when topicType is 15, otherwise 3.
			RemoteRequests.updateState(activity, userId, 2, page, handler);
		} else { //点赞
			RemoteRequests.updateState(activity, userId, 3, page, handler);
		}
	}

	private void updateEmptyState() {
		ivCardPlaceholder.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
		// An empty list swaps the RecyclerView for the empty layout, with a tip chosen by
		// topicType.
		if (commentList.size() == 0) {
			flEmptyLayout.setVisibility(View.VISIBLE);
			rvComLike.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("");

			if (topicType == 15) {
				tvEmptyTip.setText(R.string.string_id_no_comment_topics);
			} else {
				tvEmptyTip.setText(R.string.string_id_no_like_topics);
			}
		} else {
			flEmptyLayout.setVisibility(View.GONE);
			rvComLike.setVisibility(View.VISIBLE);
			// Once everything is loaded the footer shows the loaded-all text; otherwise it stays
			// hidden until the next downward scroll shows it.
			if(loadedAll){
				footerProgress.setVisibility(View.GONE);
				footerHint.setText(R.string.has_load_all);
			} else {
				footerView.setVisibility(View.GONE);
				footerHint.setText(R.string.tata_loading);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStartAudioEvent(AudioEvent audioEvent) {
		if (audioEvent != null && audioEvent.getState() == AudioEvent.START) {
			// The previous audio row is repainted first; then the row whose mediaUrl matches the
			// now-playing URL is found and repainted.
			if(audioPosition >= 0){
				adapter.notifyItemChanged(audioPosition);
			}
			audioPosition = findAudioPosition();
			if (audioPosition >= 0) {
				adapter.notifyItemChanged(audioPosition);
			}

			// Starting audio pauses the inline video.
			if(videoPosition >= 0){
				videoView.pause();
			}
		}
	}



	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStopAudioEvent(AudioEvent audioEvent) {
		if (audioEvent != null && audioEvent.getState() == AudioEvent.STOP) {
			if (audioPosition >= 0) {
				adapter.notifyItemChanged(audioPosition);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPauseAudioEvent(AudioEvent audioEvent) {
		if (audioEvent != null && audioEvent.getState() == AudioEvent.PAUSE) {
			if (audioPosition >= 0) {
				adapter.notifyItemChanged(audioPosition);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGoOnAudioEvent(AudioEvent audioEvent) {
		if (audioEvent != null && audioEvent.getState() == AudioEvent.GO_ON) {
			if(audioPosition >= 0){
				adapter.notifyItemChanged(audioPosition);
			}
			if(videoPosition >= 0){
				videoView.pause();
			}
		}
	}

	private int findAudioPosition() {
		// A linear scan returns the first item whose mediaUrl equals
		// MainPageActivity.playingAudioUrl; it returns -1 when that URL is null or empty or when
		// no item matches.
		if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
			int size = commentList.size();
			for (int position = 0; position < size; ++position) {
				if (commentList.get(position) != null && MainPageActivity.playingAudioUrl
						.equals(commentList.get(position).mediaUrl)) {
					return position;
				}
			}
		}
		return -1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		adapter.resetPlayingWave();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(activity);
		if(videoView != null){
			videoView.release();
		}
		if(spring != null){
			// The spring outlives this activity, so the scale listener added on a like touch must
			// go, or it keeps this activity's views reachable.
			spring.removeAllListeners();
		}
	}

	/**
	 * Handles the messages sent to handler, both RemoteRequests replies and the delayed
	 * refreshWhat message; every message ends the refresh spinner.
	 */
	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case refreshWhat:
				if (layoutManager != null) {
					int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
					int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
					updateVideoForRange(firstVisiblePos, lastVisiblePos);
				}
				break;

			case 1151:
				if (msg.obj != null) {
					// The first page replaces the list; later pages append to it.
					if (page == 1) {
						commentList.clear();
					}
					UserTopics.TopicImages imagedata = (UserTopics.TopicImages) msg.obj;
					if (EmptyChecks.isNotEmpty(imagedata.feeds)) {
						commentList.addAll(Arrays.asList(imagedata.feeds));
						adapter.notifyDataSetChanged();
						loadedAll = imagedata.feeds.length == 0;
					} else {
						// An empty or missing page marks the list fully loaded, so the footer
						// shows the loaded-all text.
						loadedAll = true;
					}
				} else {
					loadedAll = true;
				}
				// 是否判断空页面的显示
				updateEmptyState();
				// After a first page, including a refresh, the handler waits 200 ms so the new
				// rows can be laid out before it picks a video; later pages rely on the
				// scroll-idle pass.
				if(page == 1){
					handler.sendEmptyMessageDelayed(refreshWhat, 200);
				}
				break;
			case 1152:
				// The page increment is undone, so a later bottom scroll requests the same page
				// again; a String payload is shown as a toast.
				page--;
                if(msg.obj instanceof String) {
                    ToastUtil.showShort((String)(msg.obj));
                }
				updateEmptyState();
			default:
				break;
			}
		}
	}

	/**
	 * Passed to TopicAdapter as its CommentActionListener; onCommentAction wires one row's like,
	 * share and comment controls.
	 */
	class CommentItemBinder implements CommentActionListener{

		@Override
		public void onCommentAction(final FeedItem item, final Attachment attachment, final int position, final View contentView, View itemView) {

			// Like state is read and changed on the commentList item at position, so the local
			// toggles below are kept on the model object.
			final FeedItem feedItem = commentList.get(position);
			ImageView ivMoreOptions = (ImageView) itemView.findViewById(R.id.more_icon);
			final ViewGroup likeContainer = (ViewGroup) contentView.findViewById(R.id.ll_like);
			final ImageView like_icon = (ImageView) contentView.findViewById(R.id.like_icon_iv);
			ImageView commentIcon = (ImageView)contentView.findViewById(R.id.comment_icon_iv);
			ImageView ivShare = (ImageView)contentView.findViewById(R.id.share_content_icon);
			ImageUtil.setLikeIcon(activity, like_icon, feedItem.liked);

			// A negative count is clamped to 0 before display.
			if(feedItem.likeCount < 0){
				feedItem.likeCount = 0;
			}
			ImageUtil.setLikeAndCommentCount(contentView, feedItem.likeCount, feedItem.commentCount);

			//分享按钮
			if(UserPrefs.isDisplayShareIcon(activity)){
				ivShare.setVisibility(View.VISIBLE);
				ivShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareUtil.shareFeed(activity,item);
					}
				});
			}else {
				ivShare.setVisibility(View.GONE);
			}

			final int feedId = feedItem.feedId;
			// Maps the spring's 0..1 value to a scale of 1..0.5 on this row's like icon; for
			// example, a spring value of 0.5 gives a scale of 0.75.
			class ScaleSpringListener extends SimpleSpringListener {
				@Override public void onSpringUpdate(Spring spring) {
					double value = spring.getCurrentValue();
					float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.5);
					like_icon.setScaleX(scale);
					like_icon.setScaleY(scale);
				}
			}
			final ScaleSpringListener scaleListener = new ScaleSpringListener();
			// A press shrinks the icon (end value 1, scale 0.5); release or cancel springs it back
			// (end value 0) and toggles the like. Returning true consumes every event, so the
			// container never gets a click.
			likeContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						spring.setEndValue(0);
						// Items without an owner only animate, with no request and no count
						// change.
						if(feedItem.owner == null){
							return true;
						}
						// if last liked this blog, unlike it
						if(feedItem.liked){
							RemoteRequests.requestEnumsByTime(activity, feedId, handler); 
							feedItem.liked = false;
							feedItem.likeCount--;
						} else if(AppHelper.shouldPromptSetting(activity, toolbar)){
							RemoteRequests.requestItemListUpdate(activity, feedId, feedItem.topics, handler); 
							feedItem.liked = true;
							feedItem.likeCount ++;
						}
						ImageUtil .setLikeState(likeContainer, feedItem.liked, feedItem.likeCount);
						
						break;
					case MotionEvent.ACTION_DOWN:
						// Replace the spring's listeners with the scale listener.
						spring.removeAllListeners();
						// Because the spring is shared, only the touched row's icon follows it.
						spring.addListener(scaleListener);
						spring.setEndValue(1);
						break;
					default:
						break;
					}
					return true;
				}
			});

			//评论
			commentIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityLauncher.openTopicDetail(activity, feedId, true, 0, position, 500, 0, 0, true);
				}
			});
		}

	}


	// --------------- 视频自动播放相关 --------------------------------------------------------------
	public void setupVideoView() {
		// One video view serves the whole list and is moved into whichever row plays; a tap on it
		// opens the video list for that row.
		videoView = new TataVideoView(activity);
		videoView.setListener(new VideoStateListener(){

			@Override
			public void onVideoClicked() {
				super.onVideoClicked();
				if (videoPosition >= 0) {
					onIndexChanged(videoPosition);
				}
			}
		});
	}

	/**
	 * 在给定的位置显示视频
	 */
	public void playVideoAt(int position) {
		TopicAdapter.MyViewHolder vh = getViewHolder(position);

		if(vh != null){
			// A view can have only one parent, so it is detached from the previous row first;
			// addView would throw IllegalStateException otherwise.
			ViewGroup parent = (ViewGroup) videoView.getParent();
			if(parent != null){
				parent.removeView(videoView);
			}
			// The adapter position is mapped to a commentList index and bounds-checked; an
			// out-of-range row plays nothing.
			int dataPosition = adapter.adapterToDataPosition(position);
			FeedItem item = null;
			if (dataPosition >= 0 && dataPosition < commentList.size()) {
				item = commentList.get(dataPosition);
			}
			if(item != null){
				// Inserted at index 0, so it is drawn beneath the layout's other children.
				vh.play_video_layout.addView(videoView, 0);
				// The video plays through the cache's proxy URL; the first image, or "" when there
				// are none, is passed as the cover.
				String url = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(item.mediaUrl));
				String targetImage = item.images == null || item.images.length <=0 ? "" : ImageUtil.getAbsoluteImageUrl(item.images[0].url);
				videoView.loadVideo(url, targetImage, true, 0);
				// Set whether or not auto-play is allowed; onResume starts the video on Wi-Fi whenever
				// videoPosition >= 0.
				videoPosition = position;

				// Off Wi-Fi the video is only loaded, and the cover and play button stay visible.
				if(AppHelper.isWifiAvailable(activity)) {
					videoView.resume();
					vh.ivVideoCover.setVisibility(View.GONE);
					vh.ivVideoCenterPlayBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 终止给定位置的视频
	 */
	public void stopVideoAt(int oldPosition) {
		TopicAdapter.MyViewHolder oldVh = getViewHolder(oldPosition);
		// With -1 or an unbound row the covers are left alone; pause, stop and the reset still
		// run.
		if(oldVh != null && videoPosition >= 0){
			oldVh.ivVideoCover.setVisibility(View.VISIBLE);
			oldVh.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);

		}
		videoView.pause();
		videoView.stop();

		videoPosition = -1;
	}

	public void updateVideoForRange(int firstVisiblePos, int lastVisiblePos) {
		// Skipped when no rows are laid out (positions are -1) or when the range exceeds the item
		// count.
		if (firstVisiblePos >= 0 && lastVisiblePos >= 0 && lastVisiblePos < adapter.getItemCount()) {
			int newPlayPos = findVideoPosition(firstVisiblePos, lastVisiblePos);

			// For example, with the video at 3 and the best row now 5, row 3 is stopped and 5
			// played; a best of -1 only stops, and a best still at 3 changes nothing.
			if (videoPosition != newPlayPos) {
				stopVideoAt(videoPosition);
				if (newPlayPos >= 0) {
					playVideoAt(newPlayPos);
				}
			}
		}
	}

	/**
	 * 找到视频要显示的那个位置
	 * 
	 * @param firstVisiblePos        可视窗口的第一个位置
	 * @param lastVisiblePos        可视窗口的最后一个位置
	 * @return  视频的位置，或 -1
	 */
	public int findVideoPosition(int firstVisiblePos, int lastVisiblePos) {
		int maxPlayingPercent = 0;
		int newPlayingPos = -1;
		for (int i = firstVisiblePos; i <= lastVisiblePos; ++i) {
			int dataPosition = adapter.adapterToDataPosition(i);
			FeedItem item = null;
			if(dataPosition >= 0 && dataPosition < commentList.size()){
				item = commentList.get(dataPosition);
			}
			// Only rows with mediaType 1 or 2 are candidates.
			if (item == null || !(item.mediaType == 1 || item.mediaType == 2)) {
				continue;
			}
			TopicAdapter.MyViewHolder vh = getViewHolder(i);
			if (vh != null) {
				int playingPercent = AppHelper.getVisiblePercent(vh.play_video_layout);
				// The comparison is strict, so ties keep the earlier row and a 0%-visible row is
				// never chosen; rows at 40% and 90% give the 90% one.
				if (playingPercent > maxPlayingPercent) {
					newPlayingPos = i;
					maxPlayingPercent = playingPercent;
				}
			}
		}
		return newPlayingPos;
	}

	public TopicAdapter.MyViewHolder getViewHolder(int position) {
		// Out-of-range positions are rejected, as are position 0 when a header exists and the last
		// position when a footer exists; for example, 6 items with a footer and no header admit
		// only 0..4.
		if (position >= 0 && position <= adapter.getItemCount() - 1 && (position != 0 || adapter.getHeaderView() == null)
				&& (position != adapter.getItemCount() - 1 || adapter.getFooterView() == null)) {
			// Null when the row is not currently laid out.
			return (TopicAdapter.MyViewHolder) rvComLike.findViewHolderForAdapterPosition(position);
		}
		return null;
	}

	@Override
	public void onIndexChanged(int position) {
		int dataPosition = adapter.adapterToDataPosition(position);
		int feedId = commentList.get(dataPosition).feedId;
		// Opens the video list from the tapped row's commentList index, passing the list
		// AppHelper.filterActiveItems builds.
		ActivityLauncher.openVideoListWithItems(activity, topicType, AppHelper.filterActiveItems(commentList, dataPosition), 0);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(videoPosition >= 0){
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Follows the same rule as auto-play in playVideoAt: the video resumes only on Wi-Fi, and
		// that row's cover and play button are hidden.
		if(videoPosition >= 0 && AppHelper.isWifiAvailable(activity)){
			videoView.resume();
			TopicAdapter.MyViewHolder vh = getViewHolder(videoPosition);
			if(vh != null){
				vh.ivVideoCover.setVisibility(View.GONE);
				vh.ivVideoCenterPlayBtn.setVisibility(View.GONE);
			}
		}
	}
}
