/*
 * Shows a user's feed items in a paged, pull-to-refresh list and plays the most visible video item
 * inline. Page requests go out through RemoteRequests with PostsHandler as the reply target. A
 * 1151 reply appends items, or replaces them when page is 1, and a 1152 reply rolls page back to
 * loadedPage; both then redraw the empty or footer state. When scrolling goes idle, and 200 ms
 * after a first page arrives, the visible range is scanned for the row whose player area shows
 * most, and the single shared TataVideoView is moved into that row. EventBus audio events redraw
 * the row whose mediaUrl matches the playing audio URL.
 */
package com.talsavan.telvara.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.talsavan.telvara.activity.MainPageActivity;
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
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.VideoIndexListener;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so its audio handlers are
 * called from creation until destruction, not only while the view exists.
 */
public class PostsFragment extends BaseFragment implements VideoIndexListener {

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
     * Created once in initData and passed to TopicAdapter; replies only clear and append to this
     * same list, each append followed by notifyDataSetChanged.
     */
    private List<FeedProto.FeedItem> topics;
    /**
     * Receives the 1151 and 1152 replies and the delayed scrollCheckWhat message; it is built with
     * no Looper argument in onCreate, so it handles them on that thread.
     */
    private PostsHandler requestHandler;
    /**
     * Footer row given to the adapter; updateEmptyState sets it to loading, end-of-list or
     * nothing.
     */
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerHint;
    /**
     * One player shared by all rows; playVideo detaches it from its previous row and inserts it
     * into the chosen one.
     */
    private TataVideoView videoView;
    /**
     * Taken from Application.springConfig, so the same spring serves every row; each press
     * replaces its listeners with the pressed row's.
     */
    private Spring scaleSpring;
    /**
     * Read from the arguments with default 26; 15 selects request kind 2, page id 440 and the
     * no-comment empty tip, and any other value selects kind 3, 450 and the no-like tip.
     */
    private int topicType;
    private int userId;

    private LinearLayoutManager layoutManager;
    /**
     * Message code for the delayed visible-video check; it shares the switch in PostsHandler with
     * the 1151 and 1152 reply codes, so it must differ from both.
     */
    private final int scrollCheckWhat = 100;

    /**
     * Page to request next; a reply while this is 1 replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * The last page whose reply arrived; while it differs from page a request is in flight, and a
     * failed request goes back to it.
     */
    private int loadedPage = 1;
    /**
     * When true, updateEmptyState shows the end-of-list hint in the footer; a pull-to-refresh sets
     * it back to false.
     */
    private boolean hasLoadedAll = false;
    /**
     * Index returned by findPlayingAudioIndex, or -1; kept so the previously marked row can be
     * redrawn when a new audio starts.
     */
    private int playingAudioPosition = -1;
    /**
     * Adapter position of the row that holds the player, or -1 when none does; stopVideo always
     * resets it to -1.
     */
    private int playingVideoPosition = -1;
    private boolean userOwned = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created; getInt is called on this bundle
        // directly.
        Bundle bundle = getArguments();
        topicType = bundle.getInt("key_type_topic", 26);
        userId = bundle.getInt("intent_user_id", 0);
        userOwned = UserPrefs.isCurrentUser(activity, userId);
        scaleSpring = Application.springConfig;
        // Runs before onCreateView because the adapter and footer must exist when initRecyclerView
        // attaches them.
        initData();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.fragment_posts, viewGroup, false);
        // Binding must come first, since initRecyclerView uses the bound list and refresh layout.
        ButterKnife.bind(this, rootView);
        initRecyclerView();
        initVideoView();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the first page again on every start, not just the first; its reply replaces
        // the list, as a refresh does.
        page = 1;
        loadTopics();
    }

    private void initData() {
        topics = new ArrayList<>();
        // Chosen by the same type switch as loadTopics: type 15 gives 440, any other type 450.
        pageId = (topicType == 15) ? 440 : 450;

        adapter = new TopicAdapter(activity, new TopicActionListener(), topics);
        adapter.setFeedType(topicType);
        // The adapter reports video taps back through onIndexChanged.
        adapter.setVideoListener(this);
        requestHandler = new PostsHandler();

        // Inflated with no parent, so no layout params come from the layout file; the ones set
        // below make the footer span the list width.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerHint = (TextView) footerView.findViewById(R.id.tv_hint);
        // The footer starts in its loading state until the first reply reaches updateEmptyState.
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText(R.string.tata_loading);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);

        adapter.setFooterView(footerView);
    }

    private void initRecyclerView() {
        layoutManager = new TataLinearLayoutManager(activity);
        rvComLike.addItemDecoration(new ListDividerDecoration(activity));
        rvComLike.setLayoutManager(layoutManager);
        rvComLike.setAdapter(adapter);
        rvComLike.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops at the bottom of a list that can
                // also scroll up, and no page is still on its way. A list that fits on one screen
                // never triggers it. The page is increased before the request, and a 1152 failure
                // undoes that.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page == loadedPage &&
                        rvComLike.canScrollVertically(-1) && !rvComLike.canScrollVertically(1)) {
                    page++;
                    loadTopics();

                }

                // Runs on every idle state, whether or not a page was requested, so the player
                // follows whichever row settles most in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePlayingVideo(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll shows the footer again, since updateEmptyState hides it while
                // more pages may come.
                if (dy > 0)
                    footerView.setVisibility(View.VISIBLE);
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                // Stops the video as soon as its row leaves the visible range; a new row is chosen
                // only when scrolling goes idle.
                if (playingVideoPosition >= 0 && (playingVideoPosition < firstPos || playingVideoPosition > lastPos)) {
                    stopVideo(playingVideoPosition);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(true);
                        // Clearing hasLoadedAll and returning to page 1 makes the reply replace
                        // the list and lets the footer show loading again.
                        hasLoadedAll = false;
                        page = 1;
                        loadTopics();
                        // Runs even when playingVideoPosition is -1; getViewHolder then returns
                        // null and only the player itself is stopped.
                        stopVideo(playingVideoPosition);
                    }
                }
        );
    }

    /**
     * Requests the current page with requestHandler as reply target, which handles codes 1151 and
     * 1152. The footer is shown at once as a loading indicator.
     */
    private void loadTopics() {
        footerView.setVisibility(View.VISIBLE);
        // Type 15 asks with kind 2; any other type asks with kind 3.
        if (topicType == 15) {
            RemoteRequests.updateState(activity, userId, 2, page, requestHandler);
        } else {
            RemoteRequests.updateState(activity, userId, 3, page, requestHandler);
        }
    }

    /**
     * Wires one row's like, comment and share controls each time the adapter calls onCommentAction
     * for a position.
     */
    class TopicActionListener implements CommentActionListener {

        @Override
        public void onCommentAction(final FeedProto.FeedItem feedItem, FeedProto.Attachment att, final int position,
                                    final View menuView, final View contentView) {
            // Like state is read from topics by position, and a like toggle changes that list
            // entry in place, so later binds of the row show it.
            final FeedProto.FeedItem item = topics.get(position);
            ImageView ivMore = (ImageView) contentView.findViewById(R.id.more_icon);
            final ViewGroup likeLayout = (ViewGroup) menuView.findViewById(R.id.ll_like);
            final ImageView likeIcon = (ImageView) menuView.findViewById(R.id.like_icon_iv);
            ImageView commentIcon = (ImageView) menuView.findViewById(R.id.comment_icon_iv);

            ImageView iconShareAction = (ImageView) menuView.findViewById(R.id.share_content_icon);

            ImageUtil.setLikeIcon(activity, likeIcon, item.liked);
            // A negative count is clamped to 0 before display.
            if (item.likeCount < 0) item.likeCount = 0;

            ImageUtil.setLikeAndCommentCount(menuView, item.likeCount, item.commentCount);

            if (UserPrefs.isDisplayShareIcon(activity)) {
                iconShareAction.setVisibility(View.VISIBLE);
                iconShareAction.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ShareUtil.shareFeed(activity, feedItem);
                            }
                        }
                );
            } else {
                iconShareAction.setVisibility(View.GONE);
            }
            // Held final so the touch and click listeners below act on this row's id.
            final int topicId = item.id;

            // Maps the spring value from 0..1 to a scale of 1..0.5; at 0.4, for example, the icon
            // is drawn at 1 + 0.4 × (0.5 − 1) = 0.8.
            class ScaleSpringListener extends SimpleSpringListener {
                @Override
                public void onSpringUpdate(Spring spring) {
                    double value = spring.getCurrentValue();
                    float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.5);
                    likeIcon.setScaleX(scale);
                    likeIcon.setScaleY(scale);
                }
            }

            final ScaleSpringListener scaleSpringListener = new ScaleSpringListener();
            likeLayout.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // The spring is shared by all rows, so listeners from earlier
                                    // presses are removed first; otherwise several icons would
                                    // scale together.
                                    scaleSpring.removeAllListeners();
                                    scaleSpring.addListener(scaleSpringListener);
                                    scaleSpring.setEndValue(1.0);
                                    break;
                                // A cancelled gesture (the list took it to scroll) only lets the
                                // icon spring back; a release toggles the like.
                                case MotionEvent.ACTION_CANCEL:
                                    scaleSpring.setEndValue(0.0);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    scaleSpring.setEndValue(0.0);

                                    // Only items with content react to the release; the new like
                                    // state and count are shown at once, without waiting for the
                                    // request's reply.
                                    if (item.content != null) {
                                        if (item.liked) {
                                            RemoteRequests.requestEnumsByTime(activity, topicId, requestHandler);
                                            item.liked = false;
                                            item.likeCount--;
                                        } else {
                                            // Liking goes through AppHelper.shouldPromptSetting
                                            // first; when it returns false nothing is sent and the
                                            // state stays unchanged.
                                            if (AppHelper.shouldPromptSetting(activity, null)) {
                                                RemoteRequests.requestItemListUpdate(activity, topicId, item.topics, requestHandler);
                                                item.liked = true;
                                                item.likeCount++;
                                            }
                                        }
                                        ImageUtil.setLikeState(likeLayout, item.liked, item.likeCount);
                                    }
                                    break;
                            }
                            // Returning true consumes the gesture, so the layout keeps receiving
                            // the UP or CANCEL that ends it.
                            return true;
                        }
                    }
            );

            commentIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.openTopicDetail(activity, topicId, true, 0,
                                    position, 500, 0, 0, true);
                        }
                    }
            );

        }
    }

    /**
     * setRefreshing(false) runs first for every message, including the scroll check, so the
     * refresh spinner stops on any reply.
     */
    class PostsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case scrollCheckWhat:
                    // layoutManager is null until initRecyclerView has run in onCreateView.
                    if (layoutManager != null) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        updatePlayingVideo(firstVisibleItem, lastVisibleItem);
                    }
                    break;
                case 1151:
                    // loadedPage catches up with page, which lets the bottom-scroll trigger fire
                    // again.
                    loadedPage = page;
                    if (msg.obj != null) {
                        // Page 1 replaces instead of appending, so a refresh or restart does not
                        // duplicate items; this happens only when the reply carries an object.
                        if (page == 1) {
                            topics.clear();
                        }
                        FeedProto.UserTopics.TopicImages ti = (FeedProto.UserTopics.TopicImages) msg.obj;
                        if (EmptyChecks.isNotEmpty(ti.items)) {
                            // Items are appended in reply order and the whole list is redrawn.
                            topics.addAll(Arrays.asList(ti.items));
                            adapter.notifyDataSetChanged();
                            hasLoadedAll = ti.items.length == 0;
                        } else {
                            hasLoadedAll = true;
                        }
                    } else {
                        // A reply with no object is treated as the end of the list.
                        hasLoadedAll = true;
                    }
                    updateEmptyState();
                    // After a first page, waits 200 ms before measuring the visible range for a
                    // video to play.
                    if (page == 1) {
                        requestHandler.sendEmptyMessageDelayed(scrollCheckWhat, 200);
                    }
                    break;
                case 1152:
                    // Goes back to the page the list holds: a failed next page is asked for again
                    // by the next bottom scroll, and a failed refresh keeps the pages shown.
                    page = loadedPage;
                    // Only a String object is shown as a toast; other failures just update the
                    // empty state.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    updateEmptyState();
                    break;
            }
        }
    }

    /**
     * Runs after every reply. With no items it shows the empty layout and a type-specific tip in
     * place of the list; with items it hides the empty layout and either shows the end hint when
     * hasLoadedAll is set or hides the footer until the next downward scroll.
     */
    private void updateEmptyState() {
        // The card placeholder is hidden once any reply, success or failure, has arrived.
        ivCardPlaceholder.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        if (topics.size() == 0) {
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
            if (hasLoadedAll) {
                footerProgress.setVisibility(View.GONE);
                footerHint.setText(R.string.has_load_all);
            } else {
                footerView.setVisibility(View.GONE);
                footerHint.setText(R.string.tata_loading);
            }
        }
    }

    /**
     * All four subscribers take the same AudioEvent type and filter on getType, so EventBus calls
     * all four for every AudioEvent on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.START) {
            // The previously marked row is redrawn first so it drops its playing state; then the
            // new match is found and redrawn.
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
            playingAudioPosition = findPlayingAudioIndex();
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
            // While a row holds the player, starting audio calls turnOffVoice2 on it.
            if (playingVideoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        // Stop, pause and go-on only redraw the marked row and keep its index, so a later start
        // can still clear it.
        if (event != null && event.getType() == AudioEvent.STOP) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.PAUSE) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoOnAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.GO_ON) {
            if (playingAudioPosition >= 0) {
                adapter.notifyItemChanged(playingAudioPosition);
            }
            if (playingVideoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    /**
     * Linear search by URL equality that returns the first matching index in topics, skipping null
     * items; -1 when the playing URL is empty or no item matches.
     */
    private int findPlayingAudioIndex() {
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            for (int i = 0; i < topics.size(); i++) {
                FeedProto.FeedItem item = topics.get(i);
                if (item != null && MainPageActivity.playingAudioUrl.equals(item.mediaUrl)) return i;
            }
        }
        return -1;
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.resetPlayingWave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the player is released, so no audio handler reaches videoView after
        // release.
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.release();
        }

        if (scaleSpring != null) {
            // Clears the shared spring's listeners, which hold this fragment's like icons.
            scaleSpring.removeAllListeners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when a row holds the player; playingVideoPosition stays set so onResume can
        // resume it.
        if (playingVideoPosition >= 0)
            videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only on Wi-Fi; otherwise the player stays paused.
        if (playingVideoPosition >= 0 && AppHelper.isWifiAvailable(activity)) {
            videoView.resume();
            TopicAdapter.MyViewHolder holder = getViewHolder(playingVideoPosition);
            if (holder != null) {
                holder.ivVideoCover.setVisibility(View.GONE);
                holder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new player is created each time the view is created; tapping it while a row holds it opens
     * the full video list at that row through onIndexChanged.
     */
    public void initVideoView() {
        videoView = new TataVideoView(activity);
        videoView.setListener(
                new VideoStateListener() {
                    @Override
                    public void onVideoClick() {
                        super.onVideoClick();
                        if (playingVideoPosition >= 0) {
                            onIndexChanged(playingVideoPosition);
                        }
                    }
                }
        );
    }


    /**
     * neededIndex is an adapter position and is converted to a data index for topics. The player
     * is moved to index 0 of the row's play_video_layout and loaded with the cache proxy URL and
     * the first attachment as thumbnail. It starts only on Wi-Fi; otherwise it is loaded and
     * playingVideoPosition is set, but the cover and play button stay.
     */
    public void playVideo(int neededIndex) {
        TopicAdapter.MyViewHolder holder = getViewHolder(neededIndex);
        if (holder != null) {
            // A View can have only one parent, so the shared player must leave its previous row
            // before addView.
            ViewGroup oldViewGroup = (ViewGroup) videoView.getParent();
            if (oldViewGroup != null) {
                oldViewGroup.removeView(videoView);
            }
            int index = adapter.adapterToDataPosition(neededIndex);

            FeedProto.FeedItem item = null;
            // Positions outside topics, such as header or footer, give no item, and nothing is
            // played.
            if (index < 0) {
                item = null;
            } else if (index >= topics.size()) {
                item = null;
            } else {
                item = topics.get(index);
            }

            if (item != null) {
                holder.play_video_layout.addView(videoView, 0);
                String videoUrl = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(item.mediaUrl));
                // Stays empty when the item has no attachments.
                String mediaThumbUrl = "";
                if (item.attachments != null && item.attachments.length > 0) {
                    mediaThumbUrl = ImageUtil.getAbsoluteImageUrl(item.attachments[0].url);
                }
                videoView.loadVideo(videoUrl, mediaThumbUrl, true, 0);
                playingVideoPosition = neededIndex;

                if (AppHelper.isWifiAvailable(activity)) {
                    videoView.resume();
                    holder.ivVideoCover.setVisibility(View.GONE);
                    holder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restores the cover and play button when the row is still bound and something was playing,
     * then stops the player in every case and clears playingVideoPosition.
     */
    public void stopVideo(int index) {
        TopicAdapter.MyViewHolder holder = getViewHolder(index);
        if (holder != null) {
            if (playingVideoPosition >= 0) {
                holder.ivVideoCover.setVisibility(View.VISIBLE);
                holder.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
            }
        }

        videoView.turnOffVoice2();
        videoView.stop();
        playingVideoPosition = -1;
    }

    public void updatePlayingVideo(int first, int last) {
        // Skips invalid ranges such as -1 from an empty layout. It switches only when the best row
        // differs: with the player at 3 and a best row of 5, it calls stopVideo(3) then
        // playVideo(5); a best row of -1 only stops.
        if (first >= 0 && last >= 0 && last < adapter.getItemCount()) {
            int neededIndex = findFirstPlayableIndex(first, last);
            if (playingVideoPosition != neededIndex) {
                int lastIndex = playingVideoPosition;
                stopVideo(lastIndex);

                if (neededIndex >= 0) {
                    playVideo(neededIndex);
                }
            }
        }
    }

    // Returns the adapter position of the video item whose player area is most visible, or -1.
    public int findFirstPlayableIndex(int first, int last) {
        int playableIndex = -1, currentVisiblePercent = 0;
        for (int i = first; i <= last; i++) {
            int index = adapter.adapterToDataPosition(i);
            FeedProto.FeedItem item = null;
            if (index < 0) {
                item = null;
            } else if (index >= topics.size()) {
                item = null;
            } else {
                item = topics.get(index);
            }

            // Item types 1 and 2 count as video; rows with no bound holder are skipped.
            if (item != null && (item.type == 1 || item.type == 2)) {
                TopicAdapter.MyViewHolder holder = getViewHolder(i);
                if (holder != null) {
                    int visiblePercent = AppHelper.getVisiblePercent(holder.play_video_layout);
                    // Strictly greater, so a tie keeps the earlier row and a row at 0 percent is
                    // never chosen.
                    if (visiblePercent > currentVisiblePercent) {
                        currentVisiblePercent = visiblePercent;
                        playableIndex = i;
                    }
                }
            }
        }
        return playableIndex;
    }

    public TopicAdapter.MyViewHolder getViewHolder(int adapterIndex) {
        // Returns null for positions out of range, for position 0 when a header is set and for the
        // last position when a footer is set, so callers get only content rows;
        // findViewHolderForAdapterPosition also returns null for a row not laid out.
        if (adapterIndex >= 0 && adapterIndex <= adapter.getItemCount() - 1) {
            if ((adapterIndex != 0 || adapter.getHeaderView() == null) &&
                    (adapterIndex != adapter.getItemCount() - 1 || adapter.getFooterView() == null)) {
                return (TopicAdapter.MyViewHolder) rvComLike.findViewHolderForAdapterPosition(adapterIndex);
            }
        }
        return null;
    }

    @Override
    public void onIndexChanged(int index) {
        // The adapter position is mapped to a data index before topics is read; the video list
        // then opens with filterActiveItems(topics, index) and 0.
        index = adapter.adapterToDataPosition(index);
        int videoId = topics.get(index).id;
        ActivityLauncher.openVideoListWithItems(activity, topicType,
                AppHelper.filterActiveItems(topics, index), 0);
    }

}
