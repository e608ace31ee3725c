/*
 * Shows a swipe-to-refresh list of feed items and routes every server reply to the static
 * TopicHandler, which updates the shared topics list that TopicAdapter renders. The first window
 * focus starts the initial load. Reaching the last row while idle starts a load-more, and the
 * loading flag allows only one list request until a list reply clears it. A single TataVideoView
 * moves between rows: scroll callbacks and delayed handler messages pick the most visible video
 * row, stop the old one and play the new one, and playingPosition tracks which row holds it. Like,
 * share, comment and menu actions are wired per row in onCommentAction.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ListDividerDecoration;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.view.BaseTitleView;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.OnIndexChangedListener;
import com.telvara.proto.feed.model.FeedProto.Attachment;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.protocol.topic.TopicProto.Topics.TopicList.TopicListResponse;
import com.telvara.proto.feed.model.FeedProto.ActionData.Request.ActionRequest;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as TopicAdapter's CommentActionListener, so onCommentAction runs for each bound row, and as
 * the OnIndexChangedListener that the video view's tap leads to.
 */
public class TopicFragment extends FrameLayout implements CommentActionListener, OnIndexChangedListener {
    private BaseActivity activity;
    public RecyclerViewBindTitle recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private TopicAdapter topicAdapter;
    /**
     * The same list instance is handed to TopicAdapter in initList, so the handler mutates it in
     * place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<FeedItem> topics = new ArrayList<>();
    private LinearLayout schoolInfoLayout;
    public ImageView coverImage;
    private TextView hintText;
    private TextView actionText;
    private HintPopupWindow menuHolder;
    private PopupWindow popupWindow;
    private boolean loading;
    /**
     * fromRefresh holds the isMore argument of the last loadTopics call: true means append and
     * false means replace. needsInitialLoad lets the first focus change start exactly one load.
     */
    private boolean fromRefresh, needsInitialLoad = true;
    /**
     * Adapter row whose audio is selected, or -1 for none; onItemRemoved moves it up when an
     * earlier row is deleted.
     */
    public int selectedPosition = -1;
    /**
     * Adapter position, not data index, of the row currently holding videoView, or -1 when nothing
     * plays; stopVideoAt always resets it to -1.
     */
    public int playingPosition = -1;
    public TataVideoView videoView;
    private int channelId = 301;
    /**
     * Set on the first drag while the like-bubble guide preference is still 0; the next idle state
     * consumes it and asks the adapter to show the bubble.
     */
    private boolean pendingFooterRefresh = false;
    // 响应点击爱心时的回弹动效
    private Spring spring;
    /**
     * Passed to the adapter and to the list request; 4 enables the school-state prompt in the
     * handler, and 3 enables sendActionReport.
     */
    private int listType = 1;

    public TopicFragment(@NonNull Context context, int listType) {
        super(context);
        initViews(context, listType);
    }

    private void initViews(Context context, int listType) {
        // The context must be a BaseActivity, since dialogs, launches and preferences all go
        // through it; any other context throws ClassCastException here.
        activity = (BaseActivity) context;
        this.listType = listType;
        // The spring is shared by the whole application; every ACTION_DOWN on a like area replaces
        // its listeners, so only the last touched row animates.
        spring = Application.springConfig;
        addView(View.inflate(activity, R.layout.fragment_topic, null));
        recyclerView = (RecyclerViewBindTitle) findViewById(R.id.rv_topic);
        recyclerView.addItemDecoration(new ListDividerDecoration(context));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_topic);
        schoolInfoLayout = (LinearLayout) findViewById(R.id.ll_school_info);
        coverImage = (ImageView) findViewById(R.id.fragment_topic_card_placeholder);
        hintText = (TextView) findViewById(R.id.tv_hint);
        actionText = (TextView) findViewById(R.id.tv_action);
        // 去掉刷新item的动画，防止notifyItemChanged()时闪屏
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 设置刷新进度条的位置
        refreshLayout.setProgressViewOffset(false, 0, 100);
        // initList needs recyclerView and refreshLayout, so it must run after the findViewById
        // calls above.
        initList();
        initVideoView();
    }

    public void setTitleView(BaseTitleView titleView) {
        recyclerView.setTitleView(titleView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Loading waits for window focus rather than construction, and the flag limits it to the
        // first focus change, whether focus was gained or lost.
        if (needsInitialLoad) {
            needsInitialLoad = false;
            // 显示刷新进度条
            refreshLayout.setRefreshing(true);
            loadTopics(false);
        }
    }

    private void initList() {
        layoutManager = new TataLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        topicAdapter = new TopicAdapter(activity, this, topics, channelId, listType);
        topicAdapter.setFeedType(4);
        topicAdapter.setVideoListener(this);
        recyclerView.setAdapter(topicAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load-more fires only when idle on the last adapter item, not already
                    // loading, with data present, and scrolled past the first row, so a list that
                    // fits on one screen does not page.
                    if (layoutManager.findLastVisibleItemPosition() == topicAdapter.getItemCount() - 1
                            && !loading && topics.size() > 0  // 如果都没数据了 就没必要去加载了
                            && layoutManager.findFirstVisibleItemPosition() > 0) {
                        loadTopics(true);
                    }
                    // Consumes the flag set during the drag, so the like-bubble guide is requested
                    // only after scrolling stops.
                    if (pendingFooterRefresh) {
                        pendingFooterRefresh = false;
                        topicAdapter.setLikeBubblePending(true);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The footer is added lazily on the first drag and only when there are more
                    // topics than the visible span; for example, 10 topics with rows 0 to 4
                    // visible gives 10 > 4, so the footer is inflated.
                    if (topicAdapter.getFooterView() == null) {
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        if (topics.size() > (lastVisibleItemPosition - firstVisibleItemPosition)) {
                            View footerView = View.inflate(activity, R.layout.item_foot_hint, null);
                            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            topicAdapter.setFooterView(footerView);
                        }
                    }
                    // Guide state 0 moves to 1 only here; state 2 is written when the user likes a
                    // row while its bubble is visible.
                    if (UserPrefs.getGuideLikeBubbleInNews(activity) == 0) {
                        UserPrefs.setGuideLikeBubbleInNews(activity, 1);
                        pendingFooterRefresh = true;
                    }
                }
                // Runs on every state change, including settling, so the most visible video is
                // re-picked both when scrolling starts and when it stops.
                onVisibleRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Stops the video as soon as its row leaves the visible range, without waiting for
                // the idle re-pick.
                if (playingPosition >= 0 && (playingPosition < firstVisibleItemPosition || playingPosition > lastVisibleItemPosition)) {
                    stopVideoAt(playingPosition);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer to its loading look, in case an earlier empty page switched it
                // to the all-loaded text.
                View footerView = topicAdapter.getFooterView();
                if (footerView != null) {
                    footerView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                    ((TextView) footerView.findViewById(R.id.tv_hint)).setText(R.string.tata_loading);
                }
                // A pull always asks for a fresh list, but the call is dropped if a load is
                // already running; the spinner then stays until that reply arrives.
                loadTopics(false);
                // Leaves playingPosition at -1 until a later visible-range check picks a row
                // again.
                stopVideoAt(playingPosition);
            }
        });
    }

    /**
     * Static and holding only a SoftReference, so queued messages do not keep the view strongly
     * reachable; a message for a collected fragment is ignored.
     */
    static class TopicHandler extends Handler {
        private SoftReference<TopicFragment> fragmentRef;
        private TopicFragment fragment;

        TopicHandler(TopicFragment topicFragment) {
            fragmentRef = new SoftReference<>(topicFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            fragment = fragmentRef.get();
            if (fragment == null || msg == null) {
                return;
            }
            // Any reply, whatever its code, hides the dialog and ends the spinner. Only a list
            // reply (1335 or 1336) clears loading, so the next loadTopics can run.
            fragment.activity.dismissDialog();
            fragment.refreshLayout.setRefreshing(false);
            if (msg.what == 1335 || msg.what == 1336) {
                fragment.loading = false;
            }

            switch (msg.what) {
                // arg1 is a row index into topics and arg2 an item id; the row is marked only when
                // it still holds that id, so a list reloaded in the meantime is left alone, and
                // arg2 of 0 changes nothing.
                case 1056:
                    if (msg.arg2 != 0) {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        int position = msg.arg1;
                        int id = msg.arg2;
                        if (fragment.topics.size() > position && fragment.topics.get(position) != null
                                && fragment.topics.get(position).id == id) {
                            fragment.topics.get(position).user.relation = 1;
                            fragment.topicAdapter.notifyItemChanged(position);
                        }
                    }
                    break;
                case 1145:
                    // pendingDeletePosition is the row saved by confirmDelete before the delete
                    // request was sent.
                    if (fragment.pendingDeletePosition != -1) {
                        // 如果删除了正在播放视频, 则停止视频播放
                        if (fragment.playingPosition == fragment.pendingDeletePosition) {
                            fragment.stopVideoAt(fragment.playingPosition);
                        }
                        fragment.onItemRemoved(fragment.pendingDeletePosition);
                    }
                    break;
                // A list page: either a school-state prompt for listType 4 or items to show.
                case 1335:
                    // Message 100 re-runs onVisibleRangeChanged after 300 ms, giving the new rows
                    // time to lay out before a video is chosen.
                    if (msg.obj instanceof TopicListResponse) {
                        // 列表刷新后重新检查可见区域内的视频
                        fragment.handler.sendEmptyMessageDelayed(100, 300);
                        TopicListResponse response = (TopicListResponse) msg.obj;
                        // A non-zero school state on listType 4 shows the prompt in place of the
                        // list and skips item handling entirely.
                        if (fragment.listType == 4 && response.schoolState != 0) {
                            fragment.setSchoolInfo(response.schoolState);
                            break;
                        } else {
                            if (response.topics != null && response.topics.length > 0) {
                                fragment.coverImage.setVisibility(GONE);
                                fragment.schoolInfoLayout.setVisibility(GONE);
                                List<FeedItem> topicList = new ArrayList<>(Arrays.asList(response.topics));
                                // A fresh load clears before adding and a load-more appends; for
                                // example, 20 items plus a page of 10 gives 30 on load-more but 10
                                // on refresh.
                                if (!fragment.fromRefresh) {
                                    fragment.topics.clear();
                                }
                                fragment.topics.addAll(topicList);
                                // response.keywords must be non-null on any non-empty page, since
                                // Arrays.asList is given the array directly.
                                fragment.topicAdapter.setKeywords(new ArrayList<>(Arrays.asList(response.keywords)));
                                fragment.topicAdapter.notifyDataSetChanged();
                            } else {
                                fragment.coverImage.setVisibility(GONE);
                                fragment.schoolInfoLayout.setVisibility(GONE);
                                // An empty page marks the end: the footer spinner is hidden and
                                // its text switched, while the items already shown stay.
                                View footerView = fragment.topicAdapter.getFooterView();
                                if (footerView != null) {
                                    footerView.findViewById(R.id.pb_loading).setVisibility(GONE);
                                    ((TextView) footerView.findViewById(R.id.tv_hint)).setText(R.string.has_load_all);
                                }
                            }
                        }
                    }
                    break;
                case 1336:
                    // Failure reply: msg.obj is shown, lowercased, only when it is a String;
                    // loading was already cleared above, so a retry can run.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(((String) msg.obj).toLowerCase());
                    }
                    fragment.coverImage.setVisibility(GONE);
                    break;

                case 100:
                    // Sent by this class after list replies and deletions, to choose a video from
                    // the current visible range.
                    if (fragment.layoutManager != null) {
                        int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = fragment.layoutManager.findLastVisibleItemPosition();
                        fragment.onVisibleRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so handler already exists when initViews
     * and the first load use it.
     */
    private Handler handler = new TopicHandler(this);

    @Override
    public void onCommentAction(final FeedItem topic, final Attachment action, final int position,
                                final View rootView, View itemView) {
        if (topic == null) {
            return;
        }
        // moreView anchors the popup menu, but a tap anywhere on itemView opens it, not just on
        // the icon.
        final View moreView = itemView.findViewById(R.id.more_icon);
        final View likeLayout = rootView.findViewById(R.id.ll_like);
        final ImageView likeIcon = (ImageView) rootView.findViewById(R.id.like_icon_iv);
        final ImageView commentIcon = (ImageView) rootView.findViewById(R.id.comment_icon_iv);
        final ImageView shareIcon = (ImageView) rootView.findViewById(R.id.share_content_icon);
        ImageUtil.setLikeIcon(activity, likeIcon, topic.selfLiked);
        // Clamps a negative like count to 0 before it is shown or later incremented.
        if (topic.likeCount < 0) {
            topic.likeCount = 0;
        }
        ImageUtil.setLikeAndCommentCount(rootView, topic.likeCount, topic.commentCount);
        //转发
        if (UserPrefs.isDisplayShareIcon(activity)) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFeed(activity, topic, channelId);
                    // A share records mark type 1 and reports action 4; a like records 3 and
                    // reports 2, a comment records 4 and reports 3, and the report menu sends
                    // action 5.
                    MarkRecorder.getInstance(activity).record(channelId, 1, 0, 0, "" + topic.id);
                    sendActionReport(action, 4);
                }
            });
        } else {
            shareIcon.setVisibility(View.GONE);
        }

        // The id is copied at bind time and used by the like and comment handlers below.
        final int topicId = topic.id;
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemMenu(topic, action, moreView, position);
            }
        });
        // 响应点击爱心时的回弹动效
        class LikeSpringListener extends SimpleSpringListener {
            @Override
            public void onSpringUpdate(Spring spring) {
                // 按下时爱心缩小到一半，松开后回弹
                float value = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
                // For example, a spring value of 0.4 maps to a scale of 1 - 0.4 × 0.5 = 0.8, and
                // 1.0 gives 0.5.
                likeIcon.setScaleX(value);
                likeIcon.setScaleY(value);
            }
        }

        // One listener per bind captures this row's likeIcon; attaching it on ACTION_DOWN after
        // removeAllListeners makes the shared spring scale only this icon.
        final LikeSpringListener likeListener = new LikeSpringListener();

        likeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so the like area gets no click
                // events. Only UP toggles the like state; CANCEL just releases the spring.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        spring.removeAllListeners();
                        spring.addListener(likeListener);
                        spring.setEndValue(1.0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        spring.setEndValue(0.0);
                        break;
                    case MotionEvent.ACTION_UP: {
                        spring.setEndValue(0.0);
                        // Unlike always applies locally, while like applies only when
                        // AppHelper.shouldPromptSetting allows it; the redraw, mark record and
                        // report below run either way.
                        if (topic != null && topic.user != null) {
                            if (topic.selfLiked) {
                                // The local state flips right after the request is sent, without
                                // waiting for its reply.
                                RemoteRequests.requestEnumsByTime(activity, topicId, handler);
                                topic.selfLiked = false;
                                topic.likeCount--;
                            } else {
                                if (AppHelper.shouldPromptSetting(activity, TopicFragment.this)) {
                                    RemoteRequests.requestItemListUpdate(activity, topicId, topic.targets, handler);
                                    topic.selfLiked = true;
                                    topic.likeCount++;
                                }
                                // 如果显示了气泡，隐藏起来并记录为二次点赞状态
                                TopicAdapter.MyViewHolder viewHolder = (TopicAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                                // Runs on every like attempt: a visible guide bubble is hidden,
                                // guide state 2 is saved and the adapter's lastLikedId is reset to
                                // 0.
                                if (null != viewHolder && viewHolder.ivLikeBubble.getVisibility() == VISIBLE) {
                                    viewHolder.ivLikeBubble.setVisibility(GONE);
                                    UserPrefs.setGuideLikeBubbleInNews(activity, 2);
                                    topicAdapter.lastLikedId = 0;
                                }
                            }
                            // Redraws the like icon and count from the updated fields for both
                            // like and unlike.
                            ImageUtil.setLikeState(rootView, topic.selfLiked, topic.likeCount);
                            MarkRecorder.getInstance(activity).record(
                                    channelId, 3, 0, 0, "" + topic.id);
                            sendActionReport(action, 2);
                        }
                        break;
                    }
                }
                return true;
            }
        });

        commentIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this topic id and passes the row position along with
                // it.
                ActivityLauncher.openTopicDetail(activity, topicId, true, 0,
                        position, 500,
                        channelId, 0, true);
                MarkRecorder.getInstance(activity).record(
                        channelId, 4, 0, 0, "" + topic.id);
                sendActionReport(action, 3);
            }
        });
    }

    // 上报用户对话题的操作（仅限 listType 为 3 的列表）
    private void sendActionReport(Attachment attachment, int action) {
        if (listType == 3 && null != attachment) {
            new ActionRequest();
            // Sends only for listType 3 with a non-null attachment, and no callback handler is
            // given, so no reply reaches this fragment.
            ActionRequest actionRequest = new ActionRequest();
            actionRequest.actionType = action;
            actionRequest.attachment = attachment;
            RemoteRequests.reportAction(activity, actionRequest, null);
        }
    }

    /**
     * Calls are dropped while loading is true; the handler clears the flag on a list reply. The third
     * setNotify argument is true for a fresh load and false for a load-more.
     */
    private void loadTopics(boolean isMore) {
        if (loading) {
            return;
        }
        // Stored before the request so the list reply knows whether to clear the list or append to
        // it.
        fromRefresh = isMore;
        loading = true;
        RemoteRequests.setNotify(activity, listType, !isMore, handler);
    }

    private void showItemMenu(final FeedItem topic, final Attachment action, View view, final int position) {
        if (topic == null || topic.user == null) {
            return;
        }
        final UserProtocol.UserInfo userInfo = topic.user;
        // Own items get only a Delete entry and other users' items only a Report entry; both
        // branches reuse the same menuHolder.
        if (UserPrefs.isCurrentUser(activity, userInfo.userId)) {
            String delete = activity.getString(R.string.menu_delete);
            ArrayList<String> menus = new ArrayList<>();
            menus.add(delete);
            ArrayList<OnClickListener> actions = new ArrayList<>();
            actions.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuHolder.dismiss();
                    confirmDelete(topic.id, position);
                }
            });
            // The previous holder is passed in and the returned one stored, so the click listeners
            // above dismiss the window that is currently showing.
            menuHolder = HintPopupWindowUtil.show(activity, menuHolder, menus, actions, view);
        } else {
            String report = activity.getString(R.string.menu_report);
            ArrayList<String> menus = new ArrayList<>();
            menus.add(report);
            ArrayList<OnClickListener> actions = new ArrayList<>();
            actions.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuHolder.dismiss();
                    ActivityLauncher.reportContent(activity, userInfo.userId, 2, topic.id);
                    sendActionReport(action, 5);
                }
            });
            menuHolder = HintPopupWindowUtil.show(activity, menuHolder, menus, actions, view);
        }
    }

    /**
     * Row saved on delete confirmation and read when the delete reply arrives; -1 means no delete
     * was confirmed.
     */
    int pendingDeletePosition = -1;

    private void confirmDelete(final int deleteId, final int position) {
        String content = activity.getString(R.string.sure_to_delecontent);
        OnClickListener confirm = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler dismisses this loading dialog when any reply arrives, whatever its
                // code.
                PopupUtils.dismissDelayed(popupWindow);
                activity.showLoadingDialog(activity.getString(R.string.operating), true);
                // Saved before the request so the reply can find the row; only one pending delete
                // is tracked, so a second confirmation overwrites the first.
                pendingDeletePosition = position;
                RemoteRequests.requestMoments(activity, deleteId, handler);
            }
        };
        // popupWindow is reused across calls; confirm closes it with a delay before showing
        // progress.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, content, this, false, confirm);
    }

    /**
     * States 1 to 3 each set the hint, button text and click target; any other non-zero state only
     * shows the layout, with whatever text it last had.
     */
    private void setSchoolInfo(int state) {
        coverImage.setVisibility(GONE);
        schoolInfoLayout.setVisibility(VISIBLE);
        switch (state) {
            case 1: {
                hintText.setText(R.string.string_id_not_school_info);
                actionText.setText(R.string.fill_school_info);
                actionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openEditEduCompany(activity, 1,
                                null, -1, 0, 0);
                    }
                });
                break;
            }
            case 2: {
                hintText.setText(R.string.string_id_confirm_school_info_hint);
                actionText.setText(R.string.string_id_goto_confirm);
                actionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openProfileEditInfo(activity);
                    }
                });
                break;
            }
            case 3: {
                hintText.setText(R.string.string_id_post_school_topic);
                actionText.setText(R.string.string_id_post_topic);
                actionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openPostTopic(
                                activity, null, 0, null, 0);
                    }
                });
                break;
            }
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void reload() {
        loadTopics(false);
    }

    public TopicAdapter getTopicAdapter() {
        return topicAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 寻找正在播放音频的element
     *
     * @return 没找到返回-1
     */
    public int getPlayingAudioPosition() {
        // Returns a data index into topics, matching mediaUrl against the static playing URL; the
        // first match wins, and an empty URL returns -1 without scanning.
        String playingUrl = MainPageActivity.playingAudioUrl;
        if (!TextUtils.isEmpty(playingUrl)) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i) != null && playingUrl.equals(topics.get(i).mediaUrl)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void initVideoView() {
        // One player serves the whole list; playVideoAt detaches it from its old row and
        // re-attaches it to the chosen one.
        videoView = new TataVideoView(activity);
        videoView.setListener(new VideoStateListener() {
            @Override
            public void onVideoClicked() {
                super.onVideoClicked();
                // A tap on the video opens the video list for the row that is currently playing.
                onIndexChanged(playingPosition);
            }
        });
    }

    public void playVideoAt(int position) {
        TopicAdapter.MyViewHolder holder = getViewHolder(position);
        if (holder != null) {
            // A view can have only one parent, so it is removed from its previous row first, or
            // addView below would throw.
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
            // Adapter position is converted to a data index so a header row does not shift the
            // lookup.
            int dataPosition = topicAdapter.adapterToDataPosition(position);
            if (dataPosition >= 0 && dataPosition < topics.size()) {
                FeedItem topic = topics.get(dataPosition);
                if (topic == null) {
                    return;
                }
                // Index 0 draws the video first, beneath the row's cover and play button, which
                // are hidden only when playback resumes.
                holder.play_video_layout.addView(videoView, 0);
                // The absolute media URL goes through VideoCacheUtil's cache to get the playback
                // path; the cover is the first image, or an empty string when there are none.
                String path = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(topic.mediaUrl));
                String coverImageUrl = topic.images != null && topic.images.length > 0 ? ImageUtil.getAbsoluteImageUrl(topic.images[0].url) : "";
                videoView.loadVideo(path, coverImageUrl, true, 0);
                playingPosition = position;

                // playingPosition is set even without Wi-Fi; the video is then loaded but not
                // resumed, and the cover and play button stay visible.
                if (AppHelper.isWifiAvailable(getActivity())) {
                    videoView.resume();
                    holder.ivVideoCover.setVisibility(GONE);
                    holder.ivVideoCenterPlayBtn.setVisibility(GONE);
                }
            }
        }
    }

    public void stopVideoAt(int position) {
        TopicAdapter.MyViewHolder holder = getViewHolder(position);
        // Cover and button are restored only when the row is on screen and something was playing;
        // the player is muted and stopped in every case.
        if (holder != null && playingPosition >= 0) {
            holder.ivVideoCover.setVisibility(View.VISIBLE);
            holder.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
        }
        videoView.turnOffVoice2();
        videoView.stop();
        playingPosition = -1;
    }

    public void onVisibleRangeChanged(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Ignores ranges from an empty or not yet laid-out list, where the layout manager reports
        // -1.
        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0
                && lastVisibleItemPosition < topicAdapter.getItemCount()) {
            int videoPosition = findVideoPosition(firstVisibleItemPosition, lastVisibleItemPosition);
            // Switches only when the best row differs, so repeated idle callbacks do not restart
            // the current video; if -1 is found, the current one is stopped and nothing plays.
            if (playingPosition != videoPosition) {
                stopVideoAt(playingPosition);
                if (videoPosition >= 0) {
                    playVideoAt(videoPosition);
                }
            }
        }
    }

    public int findVideoPosition(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        int maxPercent = 0;
        int videoPosition = -1;
        // Picks the visible row of type 1 or 2 whose video layout shows the largest visible
        // percent; ties keep the earlier row and 0% rows are never chosen, so rows at 40% and 70%
        // give the 70% row.
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            int dataPosition = topicAdapter.adapterToDataPosition(i);
            if (dataPosition >= 0 && dataPosition < topics.size()) {
                FeedItem topic = topics.get(dataPosition);
                if (topic == null) {
                    continue;
                }
                if (!(topic.type == 1 || topic.type == 2)) {
                    continue;
                }
                TopicAdapter.MyViewHolder holder = getViewHolder(i);
                if (holder != null) {
                    int percent = AppHelper.getVisiblePercent(holder.play_video_layout);
                    if (percent > maxPercent) {
                        // 找到了一个更佳的item
                        maxPercent = percent;
                        videoPosition = i;
                    }
                }
            }
        }
        return videoPosition;
    }

    public TopicAdapter.MyViewHolder getViewHolder(int position) {
        // Returns null for out-of-range, header and footer positions so those rows are never cast
        // to MyViewHolder; otherwise it can still be null for a row that is not laid out.
        if (position < 0 || position > topicAdapter.getItemCount() - 1
                || (position == 0 && topicAdapter.getHeaderView() != null)
                || (position == topicAdapter.getItemCount() - 1 && topicAdapter.getFooterView() != null)) {
            return null;
        }
        return (TopicAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Override
    public void onIndexChanged(int position) {
        // Converts to a data index and opens the video list by that topic's id; out-of-range
        // positions, including -1, do nothing.
        int dataPosition = topicAdapter.adapterToDataPosition(position);
        ArrayList<FeedItem> feedTopicList = new ArrayList<>();
        if (dataPosition < 0 || dataPosition >= topics.size()) {
            return;
        }
        feedTopicList.add(topics.get(dataPosition));
        int topicId = topics.get(dataPosition).id;
        ActivityLauncher.openVideoListDefault(
                getActivity(), 4, topicId);
    }

    private void onItemRemoved(int position) {
        // Keeps selectedPosition in step with the shifted rows: deleting the selected row stops
        // audio through EventBus, and deleting an earlier row moves it up by one, for example 5
        // becomes 4 after deleting row 2.
        if (position >= 0 && position < topicAdapter.getItemCount()) {
            boolean delayRefresh = false;
            if (selectedPosition >= 0) {
                if (selectedPosition == position) {
                    AudioEvent audioEvent = new AudioEvent(AudioEvent.TYPE_STOP);
                    EventBus.getDefault().post(audioEvent);
                } else if (selectedPosition > position) {
                    selectedPosition--;
                }
            }

            // A video at or after the removed row is stopped because its row moves; message 100
            // after 1000 ms picks a video again once the removal has settled.
            if (playingPosition >= 0 && playingPosition >= position) {
                stopVideoAt(playingPosition);
                delayRefresh = true;
            }
            topicAdapter.removeItem(position);

            if (delayRefresh) {
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    }

    /**
     * 替换指定位置的话题并刷新
     **/
    public void updateItem(FeedItem item, int position) {
        // Replaces the item only when the same id still sits at that index, then sends a progress
        // update for its first target.
        if (topics != null && topics.size() > position && topics.get(position).id == item.id) {
            topics.set(position, item);
            topicAdapter.notifyItemChanged(position);
            RemoteRequests.updateStudyProgress(activity, 1, item.targets[0].id, null);
        }
    }

    public void sendLikeRequest(FeedItem item, int position) {
        // Skips items without a user, since the request needs the author's user id.
        if (item != null && item.user != null) {
            RemoteRequests.updateRecordCounts(activity, item.user.userId, position, item.id,
                    4, 0, handler);
        }
    }

    public void updateFromIntent(Intent data) {
        if (data != null) {
            // Missing extras default to zero counts, index 0 and not liked, so an intent without
            // item_index updates the first item; the relation changes only when its extra is
            // present.
            int likeCount = data.getIntExtra("like_count", 0);
            int commentCount = data.getIntExtra("comment_count", 0);
            int itemIndex = data.getIntExtra("item_index", 0);
            boolean selfLiked = data.getBooleanExtra("self_like", false);
            int relationship = data.getIntExtra("ikey_user_relation", -1);
            if (topics.size() > itemIndex) {
                FeedItem topic = topics.get(itemIndex);
                topic.likeCount = likeCount;
                topic.commentCount = commentCount;
                topic.selfLiked = selfLiked;
                if (relationship != -1) {
                    topic.user.relation = relationship;
                }
                // An exception from the adapter notification is caught and printed instead of
                // propagating to the caller.
                try {
                    topicAdapter.notifyItemChanged(itemIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
