/*
 * Shows one tab of a topic's feed as a paged RecyclerView with pull-to-refresh, inline playback
 * through a single shared video view, audio-row highlighting, likes, and delete or report menus
 * per item. Network calls go through RemoteRequests, and their replies come back to replyHandler,
 * which merges pages into feedItems, switches between list and empty view, and clears the loading
 * flag and spinners. The scroll listener drives paging, picks which visible video plays and
 * expands the host activity's app bar at the top. EventBus audio and phone-state events, lifecycle
 * callbacks and visibility hints pause, resume or stop that video.
 */
package com.talsavan.telvara.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.activity.TopicHomepageActivity;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.event.ValueHolder;
import com.talsavan.telvara.model.TargetTopicInfo;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ListDividerDecoration;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.StatisticsTracker;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.OnIndexChangedListener;
import com.telvara.proto.feed.model.FeedProto.Attachment;
import com.telvara.proto.content.model.ContentProtocol.ContentHolder;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.content.model.ContentProtocol.TopicDetailResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.AnalyticsLog;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the TopicAdapter's comment-action and video index listener, so the adapter calls back
 * into onCommentAction while binding rows and into onIndexChanged.
 */
public class TopicHomepageFragment extends BaseFragment implements CommentActionListener, OnIndexChangedListener {

    private static final String ARG_TOPIC_ID = "topic_id";
    private static final String ARG_TOPIC_NAME = "arg_topic_name";
    private static final String ARG_TAB_NAME = "arg_tab_name";

    private String topicName;

    private int topicId;

    private String tabName;

    /**
     * Tab type from the arguments; it is sent with every page request and so selects which feed of
     * the topic this tab shows.
     */
    private int type;

    private View emptyView;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TopicAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * One player instance is created in onCreate and moved between row containers by playVideoAt,
     * so at most one row shows it at a time.
     */
    private TataVideoView videoView;  // 微视频

    /**
     * Taken from Application.springConfig, so it is shared beyond this fragment; touch handling
     * and onDestroy remove its listeners before others are added or the fragment goes away.
     */
    private Spring springSystem;  // 点赞弹簧效果

    private final int pageSize = 100;
    private ArrayList<FeedItem> feedItems = new ArrayList<>();
    /**
     * Paging cursor: 0 means the next reply replaces the list, and otherwise it holds the
     * contentId of the last loaded item.
     */
    private int lastContentId = 0; //最后item id
    private int sortType = 0;
    private int pageIndex = 1;
    /**
     * Set by loadTopicPage and cleared only in replyHandler's success or failure branch, so at
     * most one page request is in flight.
     */
    private boolean loading = false;
    /**
     * Adapter position chosen for deletion, kept until the delete reply arrives; -1 means none is
     * pending.
     */
    private int pendingDeletePosition = -1;
    private HintPopupWindow actionMenu;
    private TextView emptyPostView;
    private PopupWindow popupWindow;
    /**
     * Set in onScrolled when the list cannot scroll further up, and consumed once the scroll goes
     * idle.
     */
    private boolean atTop = false;  //已经到列表顶部

    /**
     * Index in feedItems of the row whose audio is playing, or -1; it is found by matching media
     * URLs.
     */
    private int playingAudioPosition = -1;
    /**
     * Adapter position (header included) of the row hosting videoView, or -1 when nothing is
     * playing; every pause and resume path checks it first.
     */
    private int playingVideoPosition = -1;

    /**
     * Set once a page comes back empty; it blocks further load-more until a pull-to-refresh clears
     * it.
     */
    private boolean noMoreData = false;

    private int sourceType = 303;


    public TopicHomepageFragment() {
    }

    /**
     * tabInfo must not be null, since its title and type are read right away; the values are kept
     * in the arguments bundle and read back in onCreate.
     */
    public static TopicHomepageFragment newInstance(int topicId, String topicName, TopicDetailResponse.TopicDetail.TabInfo tabInfo) {
        TopicHomepageFragment fragment = new TopicHomepageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TOPIC_ID, topicId);
        bundle.putString(ARG_TOPIC_NAME, topicName);
        bundle.putString(ARG_TAB_NAME, tabInfo.title);
        bundle.putInt("type", tabInfo.type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is assumed to be non-null, which holds only when the fragment was built
        // through newInstance.
        topicId = bundle.getInt(ARG_TOPIC_ID);
        topicName = bundle.getString(ARG_TOPIC_NAME);
        tabName = bundle.getString(ARG_TAB_NAME);
        type = bundle.getInt("type");

        // Created here rather than in onCreateView, so the same player survives view re-creation
        // and is released only in onDestroy.
        initVideoView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_topic_homepage, container, false);

        springSystem = Application.springConfig;

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_topic);
        // Moves the refresh spinner's end position down to an offset of 100 pixels.
        refreshLayout.setProgressViewOffset(false, 0, 100);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off change animations so the many notifyItemChanged calls (likes, audio state)
        // redraw a row in place instead of cross-fading it.
        itemAnimator.setSupportsChangeAnimations(false);

        emptyView = rootView.findViewById(R.id.topic_homepage_empty);
        emptyPostView = (TextView)rootView.findViewById(R.id.topic_homepage_empty_post);
        emptyPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openPostTopic(activity, null, 0, new TargetTopicInfo(topicId, topicName), 303);
                StatisticsTracker.getInstance(activity).trackAction(303, 5, 0);
            }
        });

        //config and bind to data
        adapter = new TopicAdapter(getActivity(), this, feedItems, sourceType, 0);
        recyclerView.setAdapter(adapter);
        adapter.setFeedType(5);
        adapter.setVideoListener(this);

        // The first page is requested before the layout manager is set; the reply arrives later
        // through replyHandler, when the manager is in place.
        loadTopicPage(sortType);

        layoutManager = new TataLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 添加“加载更多”
        boolean footer = adapter.getFooterView() == null;
        if (footer) {
            View foot = View.inflate(activity, R.layout.item_foot_hint, null);
            foot.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter.setFooterView(foot);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止的时候
                    // The last adapter item is the footer, so this fires when the footer is in
                    // view. The extra check that the first visible position is above 0 keeps a
                    // short list that fits on one screen from paging.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {   //最后一个item可见时，触发加载更多
                        if (!noMoreData) {
                            if (!loading) {   // 没有加载， 同时并且每页最后一个可见
                                if (feedItems.size() > 0 && layoutManager.findFirstVisibleItemPosition() > 0) {
                                    // pageIndex is increased before the request; it is never
                                    // rolled back on failure, so a failed page is skipped by index
                                    // while lastContentId still points after the last item
                                    // received.
                                    pageIndex++;
                                    loadTopicPage(sortType);
                                }
                            }
                        }
                    }
                    // Runs on every idle state, so whichever video row is most visible after a
                    // scroll starts playing and the former one stops.
                    updatePlayingVideo(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());

                    if (atTop) {
                        atTop = false;
                        // 如果列表已经到顶部，展开TopicHomepageActivity的顶部栏
                        TopicHomepageActivity activity = (TopicHomepageActivity) TopicHomepageFragment.this.getActivity();
                        if (activity != null) {
                            activity.expandAppBar();
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!noMoreData) {
                        // Same conditions as the load-more check, applied while dragging, so the
                        // footer shows state 1 before the finger is lifted.
                        if (feedItems.size() > 0 && layoutManager.findFirstVisibleItemPosition() > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            adapter.setLoadState(1);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    atTop = true;
                } else {
                    atTop = false;
                }

                // Only stopping is done during a scroll; picking a new video waits for the idle
                // state, so videos do not start while flinging past them.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (playingVideoPosition >= 0 && (playingVideoPosition < firstVisiblePosition || playingVideoPosition > lastVisiblePosition)) {
                    LogUtil.logDebug("topicHome", playingVideoPosition + "," + firstVisiblePosition + ":" + lastVisiblePosition);
                    // 当前有视频播放，又不在可见范围，则停止
                    stopVideoAt(playingVideoPosition);
                }
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting lastContentId to 0 makes the reply branch clear feedItems before
                // adding the new first page.
                pageIndex = 1;
                lastContentId = 0;
                noMoreData = false;
                sortType = 0;  // the following pages keep the newest order of the refresh
                loadTopicPage(0);  // refresh only load newest
                // With no video playing this is called with -1; findViewHolder then returns null,
                // and the player is still told to stop.
                stopVideoAt(playingVideoPosition);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so audio and phone-state events are
        // handled only while the fragment is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onCommentAction(final FeedItem item, Attachment attachment, final int position, View container, View commentView) {
        if (item != null) {
            View menuIcon = commentView.findViewById(R.id.more_icon);
            View likeContainer = container.findViewById(R.id.ll_like);
            ImageView likeIcon = (ImageView) container.findViewById(R.id.like_icon_iv);
            ImageView commentIcon = (ImageView) container.findViewById(R.id.comment_icon_iv);
            ImageView shareIcon = (ImageView) container.findViewById(R.id.share_content_icon);

            ImageUtil.setLikeIcon(activity, likeIcon, item.selfLike);

            // Clamps a count that went negative (for example after an unlike on a count of 0 in
            // the touch handler below) before it is shown.
            if (item.likeCount < 0) {
                item.likeCount = 0;
            }
            ImageUtil.setLikeAndCommentCount(container, item.likeCount, item.commentCount);

            if (UserPrefs.isDisplayShareIcon(activity)) {
                shareIcon.setVisibility(View.VISIBLE);
                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtil.shareFeed(activity, item, sourceType);
                        StatisticsTracker.getInstance(activity).trackContentAction(sourceType, 1, 0, 0, "" + item.contentId);
                    }
                });
            } else {
                shareIcon.setVisibility(View.GONE);
            }

            final int itemId = item.contentId;
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemMenu(item, menuIcon, position);
                }
            });

            class ScaleSpringListener extends SimpleSpringListener {
                @Override
                public void onSpringUpdate(Spring spring) {
                    // Maps spring value 0..1 onto scale 1..0.5; for example a value of 0.5 gives a
                    // scale of 0.75, so the icon shrinks on press and springs back on release.
                    float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
                    likeIcon.setScaleX(mappedValue);
                    likeIcon.setScaleY(mappedValue);
                }
            }
            final ScaleSpringListener scaleListener = new ScaleSpringListener();

            // Returning true consumes the whole gesture. The like toggles on ACTION_UP only;
            // ACTION_CANCEL just releases the spring.
            likeContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The spring is shared, so listeners from earlier rows are dropped
                            // first; otherwise one press would also scale icons of other rows.
                            springSystem.removeAllListeners();
                            springSystem.addListener(scaleListener);
                            springSystem.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            springSystem.setEndValue(0);
                            break;
                        case MotionEvent.ACTION_UP:
                            springSystem.setEndValue(0);
                            // Items without a user are never toggled. The local state changes
                            // right after the request is sent, without waiting for its reply, and
                            // only if shouldPromptSetting returns true in the like branch.
                            if (item.user != null) {    // 喜欢-取消
                                if (item.selfLike) {
                                    RemoteRequests.requestEnumsByTime(getActivity(), itemId, replyHandler);
                                    item.selfLike = false;
                                    item.likeCount--;
                                } else { // 喜欢
                                    if (AppHelper.shouldPromptSetting(getActivity(), refreshLayout)) {
                                        RemoteRequests.requestItemListUpdate(getActivity(), itemId, item.contentKey, replyHandler);
                                        item.selfLike = true;
                                        item.likeCount++;  //数据也更新
                                    }
                                }

                                ImageUtil.setLikeState(likeContainer, item.selfLike, item.likeCount);
                                StatisticsTracker.getInstance(activity).trackContentAction(sourceType, 3, 0, 0, "" + item.contentId);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the row position, so a result can later be
                    // matched to this item.
                    ActivityLauncher.openTopicDetail(getActivity(), itemId, false, 0, position,
                            500,
                            sourceType, 0, true);
                    StatisticsTracker.getInstance(getActivity()).trackContentAction(sourceType, 4, 0, 0, "" + item.contentId);
                }
            });
        }
    }


    // 音频播放开始
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        if (event == null) {
            return;
        }

        // Every AudioEvent goes to all four handlers, and each one filters by type. Here the old
        // row is refreshed, the new row is found by URL and refreshed, and any playing video is
        // stopped.
        if (event.getType() == AudioEvent.TYPE_START) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }

            // The result is an index in feedItems, while notifyItemChanged takes an adapter
            // position; the same number is used for both.
            playingAudioPosition = findPlayingAudioPosition();
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }

            // 停止视频播放
            if (playingVideoPosition >= 0) {
                // playingVideoPosition is not reset here, so later resume paths may restart the
                // player.
                videoView.stop();
            }
        }

    }

    // 音频播放结束
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() == AudioEvent.TYPE_STOP) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
        }
    }

    // 音频播放暂停
    @Subscribe
    public void onPauseAudioEvent(AudioEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() == AudioEvent.TYPE_PAUSE) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
        }
    }

    // 音频播放继续播放
    @Subscribe
    public void onGoOnAudioEvent(AudioEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() == AudioEvent.TYPE_GO_ON) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }

            // 停止视频播放
            if (playingVideoPosition >= 0) {
                videoView.stop();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (playingVideoPosition >= 0) {
            // 视频暂停
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playingVideoPosition >= 0) {
            // 恢复视频播放
            videoView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Resets the adapter's playing-audio display while events are unregistered, since stop and
        // pause events are no longer received.
        adapter.resetPlayingWave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            videoView.release();  // 释放微视频资源
        }

        if (springSystem != null) {
            // Detaches this fragment's scale listener from the spring held on Application, so it
            // no longer references this fragment's views.
            springSystem.removeAllListeners();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Used by tab pagers; the player follows tab visibility in the same way onPause and
        // onResume do.
        if (!isVisibleToUser) {
            if (playingVideoPosition >= 0) {
                // 视频暂停
                videoView.pause();
            }
        } else {
            if (playingVideoPosition >= 0) {
                // 恢复视频播放
                videoView.resume();
            }
        }
    }

    //加载话题主页数据，sortype排序方式
    private void loadTopicPage(int sortype) {
        if (!loading) {
            loading = true;
            // Sends topic, tab type, page number, cursor and sort order; the reply arrives in
            // replyHandler with code 1127 on success or 1128 on failure, as that handler's
            // branches read them.
            RemoteRequests.submitMultiIntRequest(getActivity(), topicId, type, pageIndex, lastContentId, sortype, replyHandler);
            AnalyticsLog.log("topichomepage", "type = " + type+", pageindex = "+pageIndex+", lastContentId = "+lastContentId);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1127: { // 获取话题主页数据成功
                    ArrayList<FeedItem> newFeeds = null;
                    // Any other payload type, or an empty items array, is handled like an empty
                    // page and sets noMoreData.
                    if (msg.obj instanceof ContentHolder.ContentPayload) {
                        ContentHolder.ContentPayload payload = (ContentHolder.ContentPayload) msg.obj;

                        if (EmptyChecks.isNotEmpty(payload.items)) {
                            newFeeds = new ArrayList<>(Arrays.asList(payload.items));
                        }
                    }

                    // A zero cursor marks a first page (initial load or refresh), so the old list
                    // is dropped before merging; later pages are appended.
                    if (lastContentId == 0) {
                        feedItems.clear();
                    }

                    // 加载到新数据
                    if (EmptyChecks.isNotEmpty(newFeeds)) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        feedItems.addAll(newFeeds);
                        // The cursor for the next page is the contentId of the last item now in
                        // the list; for example, items ending with contentId 812 make the next
                        // request send 812.
                        lastContentId = feedItems.get(feedItems.size() - 1).contentId;
                    } else {   // 没有更多的数据
                        noMoreData = true;
                        if (EmptyChecks.isNotEmpty(feedItems)) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Footer load state: 2 after the last page, 0 otherwise.
                    if (noMoreData) {
                        adapter.setLoadState(2);
                    } else {
                        adapter.setLoadState(0);
                    }
                    adapter.notifyDataSetChanged();

                    loading = false;

                    // Only for the first page: a 1-pixel scroll makes the scroll listener reach
                    // the idle state and run updatePlayingVideo on the fresh rows.
                    if (pageIndex == 1) {
                        // 为了触发滚动事件
                        recyclerView.smoothScrollBy(0, 1);
                    }
                    AnalyticsLog.log("topichomepage HKEY_GET_TOPIC_HOMEPAGE_SUC", "type = " + msg.arg1+", pageindex = "+pageIndex+", lastContentId = "+lastContentId);
                }
                break;
                case 1128: { // 获取话题主页数据失败
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(((String) msg.obj).toLowerCase());
                    }

                    loading = false;
                    // Reset to 0 first, and replaced by 2 when items are already listed, so the
                    // footer then shows the same state as at the end of data.
                    adapter.setLoadState(0);
                    // 已有数据时，即使获取数据失败，也要显示RecyclerView
                    if (EmptyChecks.isNotEmpty(feedItems)) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setLoadState(2);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                break;

                case 1056: {
                    int position = msg.arg1;
                    int likeValue = msg.arg2;
                    if (likeValue != 0) {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }

                        // Applies the change only if the row at arg1 still holds the content whose
                        // id came back in arg2, so a shifted list is not updated at the wrong row.
                        // The item's user is assumed non-null.
                        if (feedItems.size() > position && feedItems.get(position) != null && feedItems.get(position).contentId == likeValue) {
                            feedItems.get(position).user.relation = 1;
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
                break;

                // 删除成功
                case 1145: {
                    if (pendingDeletePosition != -1) {
                        // 停止视频播放
                        if (playingVideoPosition == pendingDeletePosition) {
                            stopVideoAt(playingVideoPosition);
                        }
                        removeItemAt(pendingDeletePosition);
                    }
                    pendingDeletePosition = -1;
                }
                break;

                // 删除内容失败
                case 1146: {
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(((String) msg.obj).toLowerCase());
                    }
                }
                break;

                case 100: {
                    if (layoutManager != null) {
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        updatePlayingVideo(firstVisiblePosition, lastVisiblePosition);
                    }
                }
                break;

                default:
                    break;
            }

            // Runs after every message, including the delayed 100 message, so any spinner or
            // loading dialog is closed whatever the reply was.
            refreshLayout.setRefreshing(false);
            dismissLoading();
        }
    };

    private void showItemMenu(final FeedItem item, View view, final int position) {
        if (item == null) {
            return;
        }

        final UserInfo userInfo = item.user;

        if (userInfo == null) {
            return;
        }

        // Own content offers only delete, which goes through a confirmation popup; other users'
        // content offers only report.
        if (UserPrefs.isCurrentUser(getActivity(), userInfo.userId)) {  // 本用户
            String deleteTips = getString(R.string.menu_delete);
            ArrayList<String> items = new ArrayList<>();
            items.add(deleteTips);
            ArrayList<View.OnClickListener> listeners = new ArrayList<>();
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionMenu.dismiss();
                    confirmDelete(item.contentId, position);
                }
            });

            // The previous menu is passed back in and the result stored, so each call reuses one
            // popup field that the click handlers dismiss.
            actionMenu = HintPopupWindowUtil.show(getActivity(), actionMenu, items, listeners, view);
        } else {   // 非本用户
            String reportTips = getString(R.string.menu_report);
            ArrayList<String> items = new ArrayList<>();
            items.add(reportTips);
            ArrayList<View.OnClickListener> listeners = new ArrayList<>();
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionMenu.dismiss();
                    ActivityLauncher.reportContent(getActivity(), userInfo.userId, 2, item.contentId);
                }
            });

            actionMenu = HintPopupWindowUtil.show(getActivity(), actionMenu, items, listeners, view);
        }
    }

    private void confirmDelete(final int intId, final int position) {
        String deleteTips = getActivity().getString(R.string.sure_to_delecontent);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtils.dismissDelayed(popupWindow);
                showDialog(getActivity().getString(R.string.operating), true);
                // The position is recorded before the request is sent, so the 1145 reply can find
                // the row; it is reset to -1 only in that branch.
                pendingDeletePosition = position;
                RemoteRequests.requestMoments(getActivity(), intId, replyHandler);
            }
        };

        popupWindow = PopupUtils.showSingleButtonPopup(getActivity(), popupWindow, deleteTips, refreshLayout, false, listener);
    }

    // find the position of the item whose audio is playing
    private int findPlayingAudioPosition() {
        // Checks a static URL kept by MainPageActivity and returns the first feedItems index whose
        // mediaUrl equals it; null items are skipped and -1 means no match.
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i) != null && MainPageActivity.playingAudioUrl.equals(feedItems.get(i).mediaUrl)) {
                    return i;
                }
            }
        }

        return -1;
    }

    // 来电等事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStateChangedEvent(ValueHolder event) {
        if (event == null) {
            return;
        }

        // A value of 0 pauses the video, and any other value resumes it.
        if (event.getValue() == 0) {
            if (playingVideoPosition >= 0) {
                // 视频暂停
                videoView.pause();
            }
        } else {
            if (playingVideoPosition >= 0) {
                // 恢复视频播放
                videoView.resume();
            }
        }
    }

    public void initVideoView() {
        videoView = new TataVideoView(getActivity());
        videoView.setListener(new VideoStateListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
                // When a clip finishes, the finished position is handed to onIndexChanged, which
                // opens the full video list at that item.
                onIndexChanged(playingVideoPosition);
            }
        });
    }

    // 播放视频
    public void playVideoAt(int position) {
        // position is an adapter position; header and footer rows give no holder, and the method
        // returns without changes.
        TopicAdapter.MyViewHolder viewHolder = findViewHolder(position);
        if (viewHolder == null) {
            return;
        }

        // 先从原来的parent view中移除，再添加到当前条目
        ViewGroup parent = (ViewGroup) (videoView.getParent());
        if (parent != null) {
            parent.removeView(videoView);
        }

        int dataPosition = adapter.adapterToDataPosition(position);

        FeedItem feedItem = null;
        if (dataPosition >= 0 && dataPosition < feedItems.size()) {
            feedItem = feedItems.get(dataPosition);
        }

        if (feedItem == null) {
            return;
        }

        // Index 0 puts the player beneath the row's cover and play button, which stay on top until
        // playback resumes.
        viewHolder.play_video_layout.addView(videoView, 0);

        // The media URL is routed through the video cache proxy; the first image, when there is
        // one, becomes the poster.
        String cacheVideoUrl = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(feedItem.mediaUrl));
        String imageUrl = feedItem.images != null && feedItem.images.length > 0 ? ImageUtil.getAbsoluteImageUrl(feedItem.images[0].url) : "";
        videoView.loadVideo(cacheVideoUrl, imageUrl, true, 0);
        playingVideoPosition = position;
        LogUtil.logDebug("topicHome", "setPlaying:"+playingVideoPosition);

        // 非wifi环境需要用户点击播放按钮再播放
        boolean isWifiAvailable = AppHelper.isWifiAvailable(activity);
        // Off Wi-Fi the video is loaded and marked as playing, but it is not resumed and the cover
        // stays until the user taps play.
        if (isWifiAvailable) {
            // 恢复视频播放
            videoView.resume();

            viewHolder.ivVideoCover.setVisibility(View.GONE);
            viewHolder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
        }
    }


    public void stopVideoAt(int position) {
        TopicAdapter.MyViewHolder viewHolder = findViewHolder(position);
        if (viewHolder != null) {
            if (playingVideoPosition >= 0) {
                viewHolder.ivVideoCover.setVisibility(View.VISIBLE);
                viewHolder.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
            }
        }

        videoView.turnOffVoice2();
        videoView.stop();
        // Always cleared, even when no holder was found because the row is off screen.
        playingVideoPosition = -1;
    }

    public void updatePlayingVideo(int firstVisiblePosition, int lastVisiblePosition) {
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return;
        }

        // Skips stale ranges where the layout still reports positions beyond the adapter's current
        // item count.
        if (lastVisiblePosition >= adapter.getItemCount()) {
            return;
        }

        int videoPosition = findVideoPosition(firstVisiblePosition, lastVisiblePosition);
        // Nothing is done when the best row is already the one playing. Otherwise the old video
        // stops first and a new one starts only when a video row is visible; -1 leaves all
        // stopped.
        if (playingVideoPosition != videoPosition) {
            stopVideoAt(playingVideoPosition);
            if (videoPosition >= 0) {
                playVideoAt(videoPosition);
            }
        }
    }

    // 查找需要播放的视频在的位置。注意是position不是playPosition
    public int findVideoPosition(int firstVisiblePosition, int lastVisiblePosition) {
        int ret = -1;
        int maxVisiblePercent = 0;
        // Picks the video row (media types 1 or 2) whose player area has the largest visible
        // percent; for example 40 at position 3 and 70 at position 4 gives 4. Ties keep the
        // earlier row, and rows with 0 percent are never chosen.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            int dataPosition = adapter.adapterToDataPosition(i);
            FeedItem feedItem = null;
            if (dataPosition >= 0 && dataPosition < feedItems.size()) {
                feedItem = feedItems.get(dataPosition);
            }

            if (feedItem != null) {
                if (feedItem.mediaType == 1 || feedItem.mediaType == 2) { // 视频类型的条目
                    TopicAdapter.MyViewHolder viewHolder = findViewHolder(i);
                    if (viewHolder != null) {
                        // 获取视频控件的可见比例
                        int visibleHeight = AppHelper.getVisiblePercent(viewHolder.play_video_layout);

                        if (visibleHeight > maxVisiblePercent) {
                            maxVisiblePercent = visibleHeight;
                            ret = i;
                        }
                    }
                }
            }
        }

        return ret;
    }

    public TopicAdapter.MyViewHolder findViewHolder(int position) {
        TopicAdapter.MyViewHolder viewHolder = null;

        // Returns null for positions out of range, for position 0 when a header exists, for the
        // last position when a footer exists, and for rows not laid out.
        if (position >= 0 && position <= adapter.getItemCount() - 1) {
            if (position != 0 || adapter.getHeaderView() == null) {
                if (position != adapter.getItemCount() - 1 || adapter.getFooterView() == null) {
                    viewHolder = (TopicAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                }
            }

        }

        return viewHolder;
    }

    @Override
    public void onIndexChanged(int playPosition) {
        // Adapter positions include any header, so they are converted before indexing feedItems;
        // positions outside the data are ignored.
        int dataPosition = adapter.adapterToDataPosition(playPosition);
        List<FeedItem> feedItemList = new ArrayList<>();
        if (dataPosition >= 0 && dataPosition < feedItems.size()) {
            feedItemList.add(feedItems.get(dataPosition));
        } else {
            return;
        }

        int mContentId = feedItems.get(dataPosition).contentId;
        ActivityLauncher.openVideoListDefault(activity, 5, mContentId);
    }


    private void removeItemAt(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        boolean videoRemoved = false;
        // Removing a row above the playing audio shifts its index down by one; removing the audio
        // row itself posts a stop event.
        if (playingAudioPosition >= 0) {
            if (playingAudioPosition == position) {   // 停止音频播放
                AudioEvent event = new AudioEvent(AudioEvent.TYPE_STOP);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            } else if (playingAudioPosition > position) {
                playingAudioPosition--;
            }
        }

        if (playingVideoPosition >= 0) {
            // Any playing video at or below the removed row is stopped, since its position shifts
            // or its row goes away.
            if (playingVideoPosition >= position) {
                // 停止视频播放

                stopVideoAt(playingVideoPosition);
                videoRemoved = true;
            }
        }

        adapter.removeItem(position);

        if (videoRemoved) {
            // Waits a second so the removal animation and relayout finish, then message 100 makes
            // replyHandler pick a visible video again.
            replyHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    /*设置排序方式*/
    public void setSortType(int sortType) {
        // Used by the next load-more request only; a pull-to-refresh sets it back to 0.
        this.sortType = sortType;
    }

    public void sendLike(FeedItem item, int position) {
        if (item != null && item.user != null) {
            // Sends the author's id, the row position and the content id; any reply goes to
            // replyHandler.
            RemoteRequests.updateRecordCounts(activity, item.user.userId, position, item.contentId, 5, 0, replyHandler);
        }
    }

    /*数据更新方法*/
    public void applyLikeResult(Intent data) {
        if (data != null) {
            // Missing extras default to 0, so an intent without "item_index" updates the first
            // item.
            int likeCount = data.getIntExtra("like_count", 0);
            int commentCount = data.getIntExtra("comment_count", 0);
            int position = data.getIntExtra("item_index", 0);
            boolean selfLike = data.getBooleanExtra("self_like", false);
            // -1 means the relation was not sent and is left as it is; any other value requires
            // the item's user to be non-null.
            int userRelation = data.getIntExtra("ikey_user_relation", -1);

            if (feedItems.size() > position) {
                FeedItem item = feedItems.get(position);
                item.likeCount = likeCount;
                item.commentCount = commentCount;
                item.selfLike = selfLike;
                if (userRelation != -1) {
                    item.user.relation = userRelation;
                }
                try {
                    // Any exception from the adapter refresh is caught and logged, so the updated
                    // counts stay in the item even if redrawing fails.
                    adapter.notifyItemChanged(position);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

}
