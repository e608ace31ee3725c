/*
 * Shows a scrolling list of feed items fetched with RemoteRequests.request11046, plays at most one
 * inline video, and mirrors the app's current audio playback on the rows. Requests start from
 * onCreate, from pull-to-refresh and from scrolling to the bottom, and every reply arrives as a
 * message on ListHandler. ListHandler refills topicList and updates the empty and footer state;
 * after a page-1 reply it schedules a delayed pass that picks the video row. One TataVideoView
 * instance is moved between rows by playVideoAt and stopVideoAt, and videoPosition records the row
 * holding it. AudioEvent subscribers are registered in onCreate and removed in onDestroy; they
 * redraw the playing row and mute the video.
 */
package com.talsavan.telvara.activity;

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
import com.telvara.proto.feed.model.FeedProtos;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ListDividerDecoration;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.talsavan.telvara.widget.OnIndexChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotAudioListActivity extends BaseActivity implements OnIndexChangedListener {

    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.profile_like_topic_home_lv)
    RecyclerView rvComLike;
    @BindView(R.id.profile_comment_like_srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.profile_comment_like_no_data_fl)
    FrameLayout flEmptyLayout;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyTip;
    @BindView(R.id.empty_placeholde_btn)
    Button btnEmpty;
    @BindView(R.id.profile_comment_like_card_placeholder)
    ImageView ivCardPlaceholder;
    private TopicAdapter adapter;
    /**
     * Backing data for the adapter; each list reply clears and refills it, so data indexes can
     * shift after any reply.
     */
    private List<FeedProto.FeedItem> topicList;
    /**
     * Footer row widgets created in initAdapter; updateEmptyState and the scroll listener switch
     * them between spinner, "loaded all" and hidden.
     */
    private ProgressBar footerProgressBar;
    private TextView footerHintText;

    /**
     * Built on the main thread in initAdapter, so its messages, including the delayed refreshWhat
     * pass, run on the main thread.
     */
    private ListHandler listHandler;
    private int topicType; //话题类型
    private View footerView;
    /**
     * Shares listHandler with the request result codes 1339, 1152 and 1056, so it must stay distinct
     * from them.
     */
    private final int refreshWhat = 100;
    /**
     * Raised when the user scrolls to the end, reset to 1 by pull-to-refresh and lowered again on
     * a 1152 reply. A value of 1 when a 1339 reply arrives schedules the video pick.
     */
    private int pageNo = 1;
    private boolean hasLoadedAll = false;
    private LinearLayoutManager layoutManager;
    /**
     * Data index of the row whose mediaUrl matches the playing audio, or -1; kept so the
     * previously playing row can be redrawn when playback moves.
     */
    private int playingPosition = -1;
    private TataVideoView videoView;
    /**
     * Adapter position whose holder contains videoView, or -1 when none; onPause, onResume and the
     * audio handlers check it before touching the video.
     */
    private int videoPosition = -1;
    /**
     * Taken from a static field on Application, so the same spring outlives this activity; rows
     * attach their scale listener to it on touch.
     */
    private Spring likeSpring;
    private int userId;
    private String showTitle;
    /**
     * True when the intent's user id is the signed-in user according to UserPrefs.isCurrentUser.
     */
    private boolean isFollowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user id defaults to 0 when the intent has none. initAdapter must run before
        // initListeners, which attaches the adapter, and before loadPage, which uses the footer
        // view that initAdapter creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_audio_list);
        ButterKnife.bind(this);
        topicType = 34;
        userId = getIntent().getIntExtra("intent_user_id", 0);
        showTitle = getIntent().getStringExtra("show_title");
        isFollowed = UserPrefs.isCurrentUser(activity, userId);
        likeSpring = Application.springConfig;

        initAdapter();
        initListeners();
        initVideoView();
        loadPage();
        // Registering last means the audio handlers always find adapter and videoView already
        // created.
        EventBus.getDefault().register(activity);
    }

    private void initAdapter() {
        topicList = new ArrayList<>();
        adapter = new TopicAdapter(activity, new TopicActionListener(), topicList);
        adapter.setFeedType(topicType);
        adapter.setVideoListener(this);
        listHandler = new ListHandler();
        // Inflated with no parent, so the inflater applies no layout params; they are set
        // explicitly below so the footer fills the width.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerHintText = (TextView) footerView.findViewById(R.id.tv_hint);
        footerProgressBar.setVisibility(View.VISIBLE);
        footerHintText.setText(R.string.tata_loading);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setFooterView(footerView);
        //关闭item变化动画，避免局部刷新时闪烁
        ((SimpleItemAnimator) rvComLike.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initListeners() {
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With no title in the intent, the layout's own title text stays.
        if (!TextUtils.isEmpty(showTitle)) {
            titleView.setTitleText(showTitle);
        }
        layoutManager = new TataLinearLayoutManager(activity);
        rvComLike.addItemDecoration(new ListDividerDecoration(activity));
        rvComLike.setLayoutManager(layoutManager);
        rvComLike.setAdapter(adapter);
        rvComLike.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has settled, the list is away from its top, and
                // it cannot scroll further down. A short list that fits on screen therefore never
                // triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rvComLike.canScrollVertically(-1)) {
                    if (!rvComLike.canScrollVertically(1)) {
                        pageNo++;
                        loadPage();
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward drag shows the footer again, because updateEmptyState hides it
                // while more data may come.
                if (dy > 0) {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // pageNo 1 makes the 1339 reply place the video again once the list is laid
                // out.
                hasLoadedAll = false;
                pageNo = 1;
                loadPage();
            }
        });
    }

    private void loadPage() {
        // The footer is shown before the request so the spinner row is visible while waiting.
        footerView.setVisibility(View.VISIBLE);
        RemoteRequests.request11046(activity, listHandler);
    }

    /**
     * Worked through: an empty list shows the empty layout, hides the list and clears the footer
     * text. A non-empty list with hasLoadedAll shows the footer as "loaded all" without a spinner.
     * Otherwise the footer is hidden and its text is reset for the next load.
     */
    private void updateEmptyState() {
        ivCardPlaceholder.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        if (topicList.size() == 0) {
            flEmptyLayout.setVisibility(View.VISIBLE);
            rvComLike.setVisibility(View.GONE);
            footerProgressBar.setVisibility(View.GONE);
            footerHintText.setText("");
            tvEmptyTip.setText(R.string.no_hot_audio);
        } else {
            flEmptyLayout.setVisibility(View.GONE);
            rvComLike.setVisibility(View.VISIBLE);
            if (hasLoadedAll) {
                footerProgressBar.setVisibility(View.GONE);
                footerHintText.setText(R.string.has_load_all);
            } else {
                footerView.setVisibility(View.GONE);
                footerHintText.setText(R.string.tata_loading);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        // All four subscribers receive every AudioEvent, and each acts only on its own type. On
        // start, the old playing row and the new one are both redrawn, then the inline video is
        // muted.
        if (event != null && event.getType() == AudioEvent.TYPE_START) {
            if (playingPosition >= 0) {
                adapter.notifyItemChanged(playingPosition);
            }
            playingPosition = findPlayingPosition();
            if (playingPosition >= 0) {
                adapter.notifyItemChanged(playingPosition);
            }
            if (videoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_STOP) {
            // Redraws the last playing row; playingPosition is kept, so a later start still
            // refreshes this row.
            if (playingPosition >= 0) {
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_PAUSE) {
            if (playingPosition >= 0) {
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoOnAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_GO_ON) {
            // Resuming audio mutes the inline video again, as on start.
            if (playingPosition >= 0) {
                adapter.notifyItemChanged(playingPosition);
            }
            if (videoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    private int findPlayingPosition() {
        // Linear scan for the first item whose mediaUrl equals the app-wide playing URL, skipping
        // null items. It returns -1 when nothing is playing or no row matches.
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            for (int i = 0; i < topicList.size(); i++) {
                if (topicList.get(i) != null && MainPageActivity.playingAudioUrl.equals(topicList.get(i).mediaUrl)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the adapter's playback wave animation.
        adapter.resetPlayingWave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops AudioEvents from reaching this destroyed activity.
        EventBus.getDefault().unregister(activity);
        if (videoView != null) {
            videoView.release();
        }
        if (likeSpring != null) {
            // The spring is static and shared, so dropping its listeners releases the row views
            // they hold.
            likeSpring.removeAllListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when a video is placed in a row.
        if (videoPosition >= 0) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only on Wi-Fi, as playVideoAt does; on other networks the video stays paused.
        if (videoPosition >= 0 && AppHelper.isWifiAvailable(activity)) {
            videoView.resume();
            TopicAdapter.MyViewHolder holder = findViewHolder(videoPosition);
            if (holder != null) {
                holder.ivVideoCover.setVisibility(View.GONE);
                holder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
            }
        }
    }

    public void initVideoView() {
        // Creates the single video view that playVideoAt moves between rows; each state change
        // reports the current videoPosition to onIndexChanged.
        videoView = new TataVideoView(activity);
        videoView.setListener(new VideoStateListener() {
            @Override
            public void onStateChanged() {
                super.onStateChanged();
                onIndexChanged(videoPosition);
            }
        });
    }

    public void playVideoAt(int position) {
        // Nothing happens if the row is not laid out, or if the adapter position maps outside
        // topicList.
        TopicAdapter.MyViewHolder holder = findViewHolder(position);
        if (holder != null) {
            // A View can have only one parent, so the shared video view is detached from its
            // previous row first; addView would otherwise throw.
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
            FeedProto.FeedItem item = null;
            int dataPosition = adapter.adapterToDataPosition(position);
            if (dataPosition >= 0 && dataPosition < topicList.size()) {
                item = topicList.get(dataPosition);
            }
            if (item != null) {
                // Index 0 places the video beneath the row's cover and play button.
                holder.play_video_layout.addView(videoView, 0);
                String mediaUrl = item.mediaUrl;
                String ext_url = "";
                if (item.images != null && item.images.length > 0) {
                    // The first image becomes the cover URL; items without images pass an empty
                    // string.
                    ext_url = ImageUtil.getAbsoluteImageUrl(item.images[0].url);
                }
                videoView.loadVideo(VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(mediaUrl)), ext_url, true, 0);
                // videoPosition is set even when autoplay is skipped, so onResume can start the
                // video later on Wi-Fi.
                videoPosition = position;
                if (AppHelper.isWifiAvailable(activity)) {
                    videoView.resume();
                    holder.ivVideoCover.setVisibility(View.GONE);
                    holder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    public void stopVideoAt(int position) {
        // Accepts -1: findViewHolder returns null then, so the view is only muted and stopped. The
        // cover and play button come back only while a video was placed, then videoPosition is
        // cleared.
        TopicAdapter.MyViewHolder holder = findViewHolder(position);
        if (holder != null) {
            if (videoPosition >= 0) {
                holder.ivVideoCover.setVisibility(View.VISIBLE);
                holder.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
            }
        }
        videoView.turnOffVoice2();
        videoView.stop();
        videoPosition = -1;
    }

    public void updateVideoForRange(int firstPos, int lastPos) {
        // An invalid range leaves the video unchanged. This includes -1 from the layout manager
        // when nothing is laid out, or a position past the adapter end.
        if (firstPos < 0 || lastPos < 0 || lastPos >= adapter.getItemCount()) {
            return;
        }
        int newPosition = findVideoPosition(firstPos, lastPos);
        // Swaps only when the best row differs. Example: visible rows 2..5, best is 4 and 2 is
        // playing, so 2 is stopped and 4 plays. When no row qualifies, the current video stops and
        // none starts.
        if (videoPosition != newPosition) {
            stopVideoAt(videoPosition);
            if (newPosition >= 0) {
                playVideoAt(newPosition);
            }
        }
    }

    /**
     * 寻找可以播放的视频位置
     */
    public int findVideoPosition(int firstPos, int lastPos) {
        //寻找能播放视频并且展示面积最大的一个item
        int index = -1;
        // Starts at 0 and compares with >, so a row must score above 0 to win, and on a tie the
        // earlier row keeps it. Example: scores 30 then 70 pick the second; 40 and 40 keep the
        // first. Only items with contentType 1 or 2 and a laid-out holder are measured.
        int maxHeight = 0;
        for (int i = firstPos; i <= lastPos; i++) {
            int dataPosition = adapter.adapterToDataPosition(i);
            FeedProto.FeedItem item = null;
            if (dataPosition >= 0 && dataPosition < topicList.size()) {
                item = topicList.get(dataPosition);
            }
            if (item != null && (item.contentType == 1 || item.contentType == 2)) {
                TopicAdapter.MyViewHolder holder = findViewHolder(i);
                if (holder != null) {
                    int height = AppHelper.getVisiblePercent(holder.play_video_layout);
                    if (height > maxHeight) {
                        maxHeight = height;
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    public TopicAdapter.MyViewHolder findViewHolder(int position) {
        // Returns null outside the adapter and for the header and footer slots, so only content
        // rows reach the cast. Example: with a footer and 12 items, position 11 gives null. It is
        // also null for a row that is not laid out.
        if (position < 0 || position > adapter.getItemCount() - 1) {
            return null;
        }
        if (position == 0 && adapter.getHeaderView() != null) {
            return null;
        }
        if (position == adapter.getItemCount() - 1 && adapter.getFooterView() != null) {
            return null;
        }
        return (TopicAdapter.MyViewHolder) rvComLike.findViewHolderForAdapterPosition(position);
    }

    @Override
    public void onIndexChanged(int position) {
        int dataPosition = adapter.adapterToDataPosition(position);
        final int topicId = topicList.get(dataPosition).id;
    }

    public void shareTopic(FeedProto.FeedItem feed, int position) {
        // Skipped when the feed or its user is null; the reply arrives on listHandler.
        if (feed != null && feed.user != null) {
            RemoteRequests.updateRecordCounts(activity, feed.user.id, position, feed.id, topicType, 0, listHandler);
        }
    }

    /**
     * Binds one row's like, comment and share controls. Like state is read from topicList, while
     * share uses the feed argument. Listeners are replaced on each call, so a recycled row acts on
     * its current item.
     */
    class TopicActionListener implements CommentActionListener {

        @Override
        public void onCommentAction(final FeedProto.FeedItem feed, FeedProto.Attachment attachment, final int dataPosition, final View convertView, View moreLayoutView) {
            final FeedProto.FeedItem listItem = topicList.get(dataPosition);
            final ImageView moreIcon = (ImageView) moreLayoutView.findViewById(R.id.more_icon);
            final ViewGroup likeLayout = (ViewGroup) convertView.findViewById(R.id.ll_like);
            final ImageView likeIcon = (ImageView) convertView.findViewById(R.id.like_icon_iv);
            ImageView commentIcon = (ImageView) convertView.findViewById(R.id.comment_icon_iv);
            ImageView shareIcon = (ImageView) convertView.findViewById(R.id.share_content_icon);
            ImageUtil.setLikeIcon(activity, likeIcon, listItem.liked);
            // Negative counts are stored and shown as 0.
            if (listItem.likeCount < 0) {
                listItem.likeCount = 0;
            }
            ImageUtil.setLikeAndCommentCount(convertView, listItem.likeCount, listItem.commentCount);
            if (UserPrefs.isDisplayShareIcon(activity)) {
                shareIcon.setVisibility(View.VISIBLE);
                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtil.shareFeed(activity, feed);
                    }
                });
            } else {
                shareIcon.setVisibility(View.GONE);
            }
            final int itemId = listItem.id;
            class ScaleSpringListener extends SimpleSpringListener {
                @Override
                public void onSpringUpdate(Spring spring) {
                    // Maps spring value 0..1 onto scale 1..0.5; for example 0.5 gives 0.75.
                    // Pressing shrinks the icon toward half size and releasing restores it.
                    float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
                    likeIcon.setScaleX(scale);
                    likeIcon.setScaleY(scale);
                }
            }
            final ScaleSpringListener scaleListener = new ScaleSpringListener();
            likeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // CANCEL just releases the spring. UP toggles the like, shown at once
                        // without waiting for the server reply.
                        case MotionEvent.ACTION_CANCEL:
                            likeSpring.setEndValue(0);
                            break;
                        case MotionEvent.ACTION_UP:
                            likeSpring.setEndValue(0);
                            if (listItem.user != null) {
                                if (listItem.liked) {
                                    //unlike
                                    RemoteRequests.requestEnumsByTime(activity, itemId, listHandler);
                                    listItem.liked = false;
                                    listItem.likeCount--;
                                } else if (AppHelper.shouldPromptSetting(activity, toolbar)) {
                                    RemoteRequests.requestItemListUpdate(activity, itemId, listItem.topics, listHandler);
                                    listItem.liked = true;
                                    listItem.likeCount++;
                                }
                                ImageUtil.setLikeState(likeLayout, listItem.liked, listItem.likeCount);
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // The spring is shared, so other rows' listeners are dropped before
                            // this row's is added, and only the pressed icon scales.
                            likeSpring.removeAllListeners();
                            likeSpring.addListener(scaleListener);
                            likeSpring.setEndValue(1);
                            break;
                    }
                    // Consuming DOWN keeps the later UP and CANCEL events coming to this listener.
                    return true;
                }
            });
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this row's item id, passing its data index.
                    ActivityLauncher.openTopicDetail(activity, itemId, true, 0, dataPosition, 500, 0, 0, true);
                }
            });
        }
    }

    class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the refresh spinner first, even the delayed refreshWhat pass.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 1339:
                    if (msg.obj != null) {
                        // The request carries no page, so every reply is the whole list: old
                        // rows are dropped before the new ones are added.
                        topicList.clear();
                        FeedProtos.Response.Items data = (FeedProtos.Response.Items) msg.obj;
                        if (EmptyChecks.isNotEmpty(data.topics)) {
                            topicList.addAll(Arrays.asList(data.topics));
                            adapter.notifyDataSetChanged();
                            hasLoadedAll = data.topics.length == 0;
                        } else {
                            hasLoadedAll = true;
                        }
                    } else {
                        hasLoadedAll = true;
                    }
                    updateEmptyState();
                    if (pageNo == 1) {
                        // The 200 ms delay lets the RecyclerView lay out the new rows before the
                        // visible positions are read.
                        listHandler.sendEmptyMessageDelayed(refreshWhat, 200);
                    }
                    break;
                case 1152:
                    // Undoes the increment made before the request; a String payload is shown as a
                    // toast.
                    pageNo--;
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    updateEmptyState();
                    break;
                case refreshWhat:
                    if (layoutManager != null) {
                        // Either value may be -1 when nothing is laid out; updateVideoForRange
                        // then returns early.
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        updateVideoForRange(first, last);
                    }
                    break;
                case 1056:
                    // arg1 holds a row index and arg2 an item id. The row changes only if it still
                    // holds that id, so a reply that arrives after the list was refilled does not
                    // touch a different item.
                    if (msg.arg2 != 0) {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        int pos = msg.arg1;
                        int itemId = msg.arg2;
                        if (topicList.size() > pos && topicList.get(pos) != null && topicList.get(pos).id == itemId) {
                            topicList.get(pos).user.relation = 1;
                            adapter.notifyItemChanged(pos);
                        }
                    }
            }
        }
    }
}
