/*
 * Shows a vertical feed of video items in a RecyclerView and plays one item at a time by moving a
 * single TataVideoView into the holder of whichever item is most visible when scrolling stops.
 * onCreate reads the intent extras, builds the list and player, and requests the first page.
 * Replies and the activity's own delayed messages all arrive at FeedHandler, which appends pages,
 * removes or inserts items, and schedules the first play of selectedIndex. State shared across
 * methods: currentIndex (-1 when nothing plays), the static videoList and playRecords. Rotating to
 * landscape moves the player into fullContainer, and rotating back returns it to its item. Play
 * records are opened in onPlayStart, closed in stopVideoAt or onCompletion, and uploaded in
 * onDestroy.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ItemActionListener;
import com.talsavan.telvara.adapter.VideoListAdapter;
import com.talsavan.telvara.event.Placeholder;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AudioFocusUtil;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.TimeUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.view.AnimationEndListener;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.VideoStateListener;
import com.telvara.protocol.feed.model.FeedProtocol;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListActivity extends BaseActivity {
    /**
     * Static, so the feed outlives any one instance of the activity; the adapter gets this same
     * list in setupRecyclerView, so every add or remove here must be followed by a matching
     * adapter notify call, as FeedHandler does.
     */
    public static List<com.telvara.proto.feed.model.FeedProto.FeedItem> videoList = new ArrayList<com.telvara.proto.feed.model.FeedProto.FeedItem>();
    /**
     * Static buffer of play records: onPlayStart appends one per playback start, stopVideoAt and
     * onCompletion stamp endTime on the newest one, and onDestroy uploads them all and clears the
     * list.
     */
    public static List<FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord> playRecords = new ArrayList<FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord>();
    @BindView(R.id.video_feed_title_bar)
    FrameLayout flTitle;
    /**
     * What-codes for messages the activity posts to its own feedHandler, handled in the same
     * switch as the numeric result codes.
     */
    public final int MSG_HIDE_COVER = 100;
    public final int MSG_RESET_ORIENTATION = 101;
    public final int MSG_SCROLL_TO_SELECTED = 102;
    /**
     * Default source type when the intent carries none; the scroll listener pages for more items
     * only while sourceType is greater than this.
     */
    private final int SOURCE_NONE = 0;
    private final int SOURCE_ONE = 1;
    @BindView(R.id.video_feed_rv)
    RecyclerView rvVideoFeed;
    @BindView(R.id.video_list_normal)
    RelativeLayout normalLayout;
    @BindView(R.id.video_list_full_container)
    FrameLayout fullContainer;
    @BindView(R.id.video_list_play_next)
    LinearLayout playNext;
    private VideoListAdapter adapter;
    private TataVideoView videoView;
    /**
     * STATE_SHOW and STATE_HIDE are the two arguments togglePlayNext understands;
     * MSG_UPDATE_VISIBLE makes FeedHandler re-run onVisibleRangeChanged for whatever range is on
     * screen at that moment.
     */
    private final int STATE_SHOW = 2, STATE_HIDE = 3, MSG_UPDATE_VISIBLE = 103;
    /**
     * Position in videoList whose holder currently holds videoView, or -1 when nothing plays.
     * playVideoAt sets it and stopVideoAt resets it. onWindowFocusChanged and the page-result
     * cases treat -1 as meaning the first play of selectedIndex is still pending.
     */
    private int currentIndex = -1;
    /**
     * Position from the "selected_index" extra (default 0); it is scrolled to and played once the
     * window has focus or the first page arrives.
     */
    private int selectedIndex;
    private int sourceType = SOURCE_NONE;
    private int contentId = 0;
    /**
     * Once true, the scroll listener stops requesting pages and instead pads the last item with
     * black filler. It is set for unrecognised source types and when a non-search page comes back
     * empty.
     */
    private boolean noMoreData = false;
    private TataLinearLayoutManager layoutManager;
    public Handler feedHandler = new FeedHandler();
    /**
     * Set in onPause only when the player reported status 2 at that moment, so onResume resumes
     * playback only in that case and then clears the flag.
     */
    private boolean resumeOnFocus = false;
    private PlayerCallback playerCallback = new PlayerCallback();
    private PopupWindow deletePopup;
    private HintPopupWindow menuPopup;
    /**
     * After a search response reports finished, loadVideos stops calling setRecordRange and
     * switches to sendRewardClaim; searchEmptyNotified arms a one-time toast for the first load
     * after that switch.
     */
    private boolean searchDone = false;
    private boolean searchEmptyNotified = false;
    private String searchKeyword = "";
    private ArrayList<String> searchKeywords = new ArrayList<String>();
    /**
     * Page number for search requests, starting at 1. loadVideos post-increments it with each
     * search request, and the failure cases decrement it so the same page is requested again next
     * time.
     */
    private int pageIndex=1;
    /**
     * True from the moment loadVideos sends a request until a page or failure case in FeedHandler
     * clears it, so repeated idle scroll events at the bottom do not send overlapping page
     * requests.
     */
    private boolean loadingMore = false;

    @OnClick
    void setBackListener() {
        onBackPressed();
    }

    @OnClick
    void setPlayNextBtn() {
        videoView.setLoop(true);
        togglePlayNext(STATE_HIDE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(this);
        // Order matters here. readIntentExtras must run first because setupRecyclerView reads
        // sourceType, searchKeywords and the trimmed videoList, and loadVideos needs contentId.
        // The MSG_UPDATE_VISIBLE that setupRecyclerView posts is delayed, so initVideoView has
        // already created videoView before that message can try to play anything.
        readIntentExtras();

        setupRecyclerView();
        initVideoView();
        loadVideos(contentId);
    }

    private void readIntentExtras() {
        // getStringExtra and getStringArrayListExtra return null when the extra is absent, and
        // that null replaces the field's initial value.
        sourceType = getIntent().getIntExtra("ikey_source_type", SOURCE_NONE);
        contentId = getIntent().getIntExtra("content_id", 0);
        selectedIndex = getIntent().getIntExtra("selected_index", 0);
        searchKeyword = getIntent().getStringExtra("search_keyword");
        searchKeywords = getIntent().getStringArrayListExtra("search_keyword_list");
        // For source types 3, 4 and 5 an existing feed is cut down to its first item, and that
        // item's contentId becomes the paging cursor. Example: videoList [A, B, C] with
        // A.contentId 57 becomes [A], and contentId becomes 57. Type 44 keeps everything as it is.
        // Any other type disables paging.
        switch (sourceType) {
            case 3:
            case 4:
            case 5:
                if (videoList.size() > 0) {
                    com.telvara.proto.feed.model.FeedProto.FeedItem item = videoList.get(0);
                    contentId=item.contentId;                                   //store the item's contentId
                    videoList.clear();
                    videoList.add(item);
                    break;
                } else if (contentId > 0) {                                      //ask the server for this video
                    RemoteRequests.requestIntUpdate(activity, contentId, feedHandler);
                }
                break;
            case 44:
                break;
            default:
                noMoreData = true;  //no more contents to fetch
                break;
        }
    }

    /**
     * Sends the page request for the current sourceType, passing feedHandler to receive the reply.
     * lastContentId is the paging cursor: onCreate passes contentId from the intent, and the
     * scroll listener passes the contentId of the last loaded item. For source types other than 3,
     * 4, 5 and 44 nothing is sent, but loadingMore is still set.
     */
    private void loadVideos(int lastContentId) {
        loadingMore = true;
        if (sourceType == 3) {
            RemoteRequests.requestUserProfileCheck(activity, lastContentId, feedHandler);
        } else if (sourceType == 4) {
            RemoteRequests.sendRewardClaim(activity, lastContentId, feedHandler);
        } else if (sourceType == 5) {
            RemoteRequests.requestConfig(activity, lastContentId, feedHandler);
        } else if (sourceType == 44) {
            // Search pages are fetched with setRecordRange until a response sets searchDone.
            // Example: with pageIndex 1 the request asks for page 1 and the field becomes 2. After
            // searchDone, loads go to sendRewardClaim, and the toast is shown only on the first of
            // those calls.
            if (searchDone) {
                if (searchEmptyNotified) {
                    searchEmptyNotified=false;
                    ToastUtil.showLong(getString(R.string.string_id_no_search_video_info));
                }
                RemoteRequests.sendRewardClaim(activity, lastContentId, feedHandler);
            } else {
                RemoteRequests.setRecordRange(activity, searchKeyword, lastContentId,pageIndex++, feedHandler);
            }
        }
    }

    private void setupRecyclerView() {

        playNext.setVisibility(View.GONE);
        // The adapter is given the static videoList itself, so what the adapter shows always comes
        // from that list.
        adapter = new VideoListAdapter(activity, new VideoItemListener(), videoList);
        layoutManager = new TataLinearLayoutManager(activity);

        rvVideoFeed.setLayoutManager(layoutManager);
        rvVideoFeed.setAdapter(adapter);
        // Delayed so the RecyclerView has laid out its children; before layout the
        // visible-position lookups return -1 and onVisibleRangeChanged would do nothing.
        feedHandler.sendEmptyMessageDelayed(MSG_UPDATE_VISIBLE, 200);
        if (sourceType == 44 && EmptyChecks.isNotEmpty(searchKeywords)) {
            adapter.setHighlightWords(searchKeywords);
        }
        rvVideoFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int startIndex = layoutManager.findFirstVisibleItemPosition();
                int endIndex = layoutManager.findLastVisibleItemPosition();
                if (endIndex >= 0 && videoList.size() > 0) {
                    // The last loaded item is on screen, so another page is requested unless
                    // paging is off or a request is already pending. The cursor is that item's
                    // contentId.
                    if (endIndex == videoList.size() - 1) {  //ask for more videos
                        if (sourceType > SOURCE_NONE && !noMoreData && !loadingMore) {
                            loadVideos(videoList.get(endIndex).contentId);
                        }
                        // With no more pages to fetch, if the last item's topLayout is shorter
                        // than the screen, emptyBlack is sized to make up the difference. Example:
                        // screen height 1920 and topLayout height 1200 give emptyBlack a height of
                        // 720.
                        if (noMoreData) {
                            VideoListAdapter.VideoListHolder holder = (VideoListAdapter.VideoListHolder) rvVideoFeed.findViewHolderForAdapterPosition(endIndex);
                            if (holder != null) {
                                int totalHeight = holder.topLayout.getHeight();
                                if (totalHeight < ScreenSize.getScreenHeight()) {
                                    LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) holder.emptyBlack.getLayoutParams());
                                    lp.height = ScreenSize.getScreenHeight() - totalHeight;
                                    holder.emptyBlack.setLayoutParams(lp);
                                    holder.emptyBlack.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Any scroll state change hides the covers of the playing item. When scrolling
                    // settles, the most visible item is chosen to play, and a single
                    // MSG_HIDE_COVER is scheduled 3 s later; any earlier pending one is removed
                    // first.
                    setCoverVisible(currentIndex, 0);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onVisibleRangeChanged(startIndex, endIndex);
                        feedHandler.removeMessages(MSG_HIDE_COVER);
                        feedHandler.sendEmptyMessageDelayed(MSG_HIDE_COVER, 3000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int startIndex = layoutManager.findFirstVisibleItemPosition();
                int endIndex = layoutManager.findLastVisibleItemPosition();

                // Stops the current video as soon as its item leaves the visible range while
                // scrolling, without waiting for the list to settle; the next video is picked only
                // at idle.
                if (currentIndex >= 0 && endIndex >= 0) {
                    if (currentIndex < startIndex || currentIndex > endIndex) {
                        stopVideoAt(currentIndex);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The platform delivers this callback instead of recreating the activity only when the
        // activity handles orientation changes itself; the new orientation decides which layout
        // hosts the player.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    /**
     * Hides the list and moves the single videoView into fullContainer. It must be detached first,
     * because a View can have only one parent and addView throws if it already has one.
     * Orientation is locked to landscape, then handed back to the sensor 5 s later by
     * MSG_RESET_ORIENTATION.
     */
    private void enterFullscreen() {
        videoView.showFullScreen();
        normalLayout.setVisibility(View.GONE);
        fullContainer.setVisibility(View.VISIBLE);

        removeVideoFromParent();
        fullContainer.addView(videoView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        feedHandler.sendEmptyMessageDelayed(MSG_RESET_ORIENTATION, 5000);
    }

    /**
     * Detaches the player from fullContainer and gives it back to the playing item through
     * playVideoAt(currentIndex). Because the target equals currentIndex there, playVideoAt only
     * re-attaches the view and does not reload the video. If currentIndex is -1, no holder is
     * found and the player stays detached.
     */
    private void exitFullscreen() {
        videoView.showPortrait();
        normalLayout.setVisibility(View.VISIBLE);
        fullContainer.setVisibility(View.GONE);

        removeVideoFromParent();

        playVideoAt(currentIndex);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        feedHandler.sendEmptyMessageDelayed(MSG_RESET_ORIENTATION, 5000);
    }

    /**
     * Only animates when the visibility actually changes, so repeated calls do not restart the
     * animation. On hide, GONE is applied only when the slide-out animation ends, so the animation
     * can be seen.
     */
    private void togglePlayNext(int state) {
        if (state == STATE_SHOW) {
            if (playNext.getVisibility() != View.VISIBLE) {
                playNext.setVisibility(View.VISIBLE);
                Animation aniUp = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
                playNext.startAnimation(aniUp);
            }
        } else {
            if (playNext.getVisibility() == View.VISIBLE) {
                Animation aniDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
                playNext.startAnimation(aniDown);
                aniDown.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        playNext.clearAnimation();
                        playNext.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Negative targets are clamped to 0, and 0 itself does nothing because the branch requires a
     * target above 0. The list first scrolls by the bottom edge of the previous item's topLayout,
     * which brings the target's top toward the top of the screen. Example: topLayout y -300 and
     * height 900 scroll the list by 600 px. A second smooth scroll then moves by itemHeight or
     * back by titleBarHeight, depending on the target's overflowStates entry.
     */
    public void scrollToVideo(int scrollTo) {
        if (scrollTo <= 0) {
            scrollTo = 0;
        }
        if (scrollTo > 0 && scrollTo < videoList.size()) {  //scroll to target
            LogUtil.logDebug(tag, "scroll:" + scrollTo);
            VideoListAdapter.VideoListHolder targetHolder = getViewHolder(scrollTo - 1);
            if (targetHolder != null) {
                ViewGroup topLayout = targetHolder.topLayout;
                int top = (int) topLayout.getY();
                int bottom = top + topLayout.getHeight();
                rvVideoFeed.scrollBy(0, bottom);
            }

            if (scrollTo < adapter.overflowStates.size()) {
                if (adapter.overflowStates.get(scrollTo)) {
                    rvVideoFeed.smoothScrollBy(0, adapter.itemHeight);
                } else {
                    rvVideoFeed.smoothScrollBy(0, -adapter.titleBarHeight);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Placeholder placeholder) {
        if (placeholder != null) {
            ToastUtil.showLong(getString(R.string.VideoListActivity_play_video));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the AudioEvent.PAUSE that onPause posts, so listeners see a start for each
        // visible period.
        EventBus.getDefault().post(new AudioEvent(AudioEvent.START));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Audio focus is requested on every resume and abandoned in onPause. Playback resumes only
        // when onPause found the player at status 2.
        AudioFocusUtil.requestFocus();
        if (resumeOnFocus) {
            resumeOnFocus = false;
            videoView.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While nothing has played yet and items exist, this jumps to selectedIndex.
        // MSG_SCROLL_TO_SELECTED then plays it 100 ms later, giving the scrolled-to holder time to
        // be bound, since playVideoAt needs a holder.
        if (hasFocus && currentIndex < 0 && videoList.size() > 0) {
            rvVideoFeed.scrollToPosition(selectedIndex);
            feedHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_SELECTED, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pause() is called, because after pausing the status no longer reflects
        // whether the video was running.
        if (videoView.getStatus() == 2) {
            resumeOnFocus = true;
        }
        videoView.pause();
        AudioFocusUtil.abandonFocus();
        EventBus.getDefault().post(new AudioEvent(AudioEvent.PAUSE));
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending delayed message, such as cover toggles, orientation resets and
        // scroll-to-selected, so none of them runs against views of a destroyed activity.
        feedHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
        }

        // Closes the newest play record if it was never stopped, then uploads all records as an
        // array and clears the static list, so the next instance starts with no leftover records.
        if (playRecords.size() > 0) {
            FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord data = playRecords.get(playRecords.size() - 1);
            if (data.endTime == 0) {
                data.endTime = TimeUtils.currentSeconds();
            }
        }
        if (playRecords != null && playRecords.size() > 0) {
            FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord[] data = new FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord[playRecords.size()];
            playRecords.toArray(data);
            RemoteRequests.sendPlayRecords(activity, data, feedHandler);
            playRecords.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only asks for portrait. The resulting configuration change runs
        // exitFullscreen instead of leaving the activity.
        if (fullContainer.getVisibility()==View.VISIBLE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the position in [start, end] whose play_video_layout has the largest visible
     * percentage. Ties keep the earlier position because the comparison is strict. It returns -1
     * when no holder is visible by more than 0. Example: item 3 at 40 and item 4 at 60 returns 4.
     */
    public int findPlayableIndex(int start, int end) {
        int targetIndex = -1;
        int maxArea = 0;
        VideoListAdapter.VideoListHolder holder;
        for (int i = start; i <= end; ++i) {
            holder = getViewHolder(i);
            if (holder != null) {
                int itemArea = AppHelper.getVisiblePercent(holder.play_video_layout);
                if (itemArea > maxArea) {
                    maxArea = itemArea;
                    targetIndex = i;
                }
            }
        }
        return targetIndex;
    }

    /**
     * Returns null for positions outside videoList and for positions without a bound holder; every
     * caller treats null as "skip the view work".
     */
    private VideoListAdapter.VideoListHolder getViewHolder(int targetIndex) {
        VideoListAdapter.VideoListHolder holder = null;
        if (targetIndex >= 0 && targetIndex < videoList.size()) {
            holder = (VideoListAdapter.VideoListHolder) rvVideoFeed.findViewHolderForAdapterPosition(targetIndex);
        }
        return holder;
    }

    /**
     * Needed before each addView of the shared player, since it may still be attached to an old
     * item's layout or to fullContainer.
     */
    private void removeVideoFromParent() {
        ViewGroup oldParent = (ViewGroup) videoView.getParent();
        if (oldParent != null) {
            oldParent.removeView(videoView);
        }
    }

    /**
     * Items owned by the signed-in user get a single delete entry, and everyone else's get a
     * single report entry. menuPopup is assigned when the menu is shown, so it is set by the time
     * either click listener dismisses it.
     */
    private void showVideoMenu(final com.telvara.proto.feed.model.FeedProto.FeedItem item, View target) {
        if (item != null && item.user != null) {
            final UserProtocol.UserInfo userInfo = item.user;

            if (UserPrefs.isCurrentUser(activity, userInfo.userId)) {
                String menuDeleteTitle=getString(R.string.menu_delete);
                ArrayList<String>  menuTitles = new ArrayList<String>();
                menuTitles.add(menuDeleteTitle);
                ArrayList<View.OnClickListener> menuActions = new ArrayList<View.OnClickListener>();
                menuActions.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopup.dismiss();
                        confirmDelete(item.contentId);
                    }
                });
                menuPopup=HintPopupWindowUtil.show(activity, null, menuTitles, menuActions, target);
            } else {                                    //report user
                String reportItemTitle=getString(R.string.menu_report);
                ArrayList<String>  menuTitles = new ArrayList<String>();
                menuTitles.add(reportItemTitle);
                ArrayList<View.OnClickListener> menuActions = new ArrayList<View.OnClickListener>();
                menuActions.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopup.dismiss();
                        ActivityLauncher.reportContent((Context) activity, userInfo.userId, 2, item.contentId);
                    }
                });
                menuPopup=HintPopupWindowUtil.show(activity, null, menuTitles, menuActions, target);
            }
        }
    }

    /**
     * The confirm button dismisses the popup through dismissDelayed and then starts the delete.
     * The previous deletePopup is passed back into showSingleButtonPopup, which returns the popup
     * to keep.
     */
    private void confirmDelete(final int contentId) {
        String message = getString(R.string.sure_to_delecontent);
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtils.dismissDelayed(deletePopup);
                deleteVideo(contentId);
            }
        };
        deletePopup = PopupUtils.showSingleButtonPopup(activity, deletePopup, message, flTitle, false, deleteListener);
    }

    /**
     * The operating dialog stays up until the next message of any kind reaches FeedHandler, which
     * calls dismissDialog at the start of every message.
     */
    private void deleteVideo(int id) {
        showDefaultOperatingDialog();
        RemoteRequests.requestMoments(activity, id, feedHandler);
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and every message here runs on that thread.
     */
    class FeedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog();
            if (msg != null) {
                switch (msg.what) {
                    case MSG_UPDATE_VISIBLE: {
                        if (layoutManager != null) {
                            int startIndex = layoutManager.findFirstVisibleItemPosition();
                            int endIndex = layoutManager.findLastVisibleItemPosition();
                            onVisibleRangeChanged(startIndex, endIndex);
                        }
                    }
                    break;
                    case MSG_HIDE_COVER:
                        setCoverVisible(currentIndex, 1);
                        break;
                    // Cases 1161, 1163 and 1165 treat their three response types the same way.
                    // Items are appended and the inserted range is notified starting at the old
                    // size; example: size 10 plus 5 items gives notifyItemRangeInserted(10, 5). An
                    // empty page turns paging off. If nothing is playing yet, the selected item is
                    // scheduled to play.
                    case 1161: {
                        loadingMore = false;
                        LogUtil.logDebug(tag, "get video suc");
                        if (msg.obj instanceof FeedProtocol.VideoPageMessage.VideoPageResponse) {
                            FeedProtocol.VideoPageMessage.VideoPageResponse response = (FeedProtocol.VideoPageMessage.VideoPageResponse) msg.obj;
                            LogUtil.logDebug(tag, "get video suc:" + response.items.length);
                            if(response.items.length>0){
                                int endIndex = videoList.size();
                                videoList.addAll(Arrays.asList(response.items));
                                adapter.notifyItemRangeInserted(endIndex, response.items.length);
                            }
                            else {
                                noMoreData=true;
                            }
                        }
                        if (currentIndex < 0) {
                            feedHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_SELECTED, 100);
                        }
                    }
                    break;
                    case 1163: {
                        loadingMore = false;
                        if (msg.obj instanceof FeedProtocol.VideoPageMessageB.VideoPageResponseB) {
                            FeedProtocol.VideoPageMessageB.VideoPageResponseB response = (FeedProtocol.VideoPageMessageB.VideoPageResponseB) msg.obj;
                            LogUtil.logDebug(tag, "get video suc:"+response.items.length);
                            if(response.items.length>0){
                                int endIndex = videoList.size();
                                videoList.addAll(Arrays.asList(response.items));
                                adapter.notifyItemRangeInserted(endIndex, response.items.length);
                            }
                            else {
                                noMoreData=true;
                            }
                        }
                        if (currentIndex < 0) {
                            feedHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_SELECTED, 100);
                        }
                    }
                    break;
                    case 1165: {
                        loadingMore = false;
                        if (msg.obj instanceof FeedProtocol.VideoPageMessageC.VideoPageResponseC) {
                            FeedProtocol.VideoPageMessageC.VideoPageResponseC response = (FeedProtocol.VideoPageMessageC.VideoPageResponseC) msg.obj;
                            LogUtil.logDebug(tag, "get video suc:"+response.items.length);
                            if(response.items.length>0){
                                int endIndex = videoList.size();
                                videoList.addAll(Arrays.asList(response.items));
                                adapter.notifyItemRangeInserted(endIndex, response.items.length);
                            }
                            else {
                                noMoreData=true;
                            }
                        }
                        if (currentIndex < 0) {
                            feedHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_SELECTED, 100);
                        }
                    }
                    break;
                    // Search results are appended the same way, but an empty page does not set
                    // noMoreData. Only response.finished ends the search, and it also arms the
                    // one-time toast in loadVideos.
                    case 1349: {
                        loadingMore = false;
                        if (msg.obj instanceof FeedProtocol.VideoSearchMessage.VideoSearchResponse) {
                            FeedProtocol.VideoSearchMessage.VideoSearchResponse response = (FeedProtocol.VideoSearchMessage.VideoSearchResponse) msg.obj;
                            LogUtil.logDebug(tag, "get video suc:"+response.items.length);
                            if(response.items.length>0){
                                int endIndex = videoList.size();
                                videoList.addAll(Arrays.asList(response.items));
                                adapter.notifyItemRangeInserted(endIndex, response.items.length);
                            }
                            if (response.finished) {
                                searchDone = true;
                                searchEmptyNotified = true;
                            }
                        }
                        if (currentIndex < 0) {
                            feedHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_SELECTED, 100);
                        }
                    }
                    break;
                    // Failure cases clear loadingMore so paging can retry and undo the pageIndex
                    // increment. They still schedule the first play when nothing is playing.
                    case 1162:
                    case 1164:
                    case 1166:
                    case 1350: {
                        loadingMore = false;
                        pageIndex--;
                        if (currentIndex < 0) {
                            feedHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_SELECTED, 100);
                        }
                        LogUtil.logDebug(tag, "get video fail");
                    }
                    break;
                    case 1167: {
                        LogUtil.logDebug(tag, "upload played counts suc");
                        break;
                    }
                    case 1168: {
                        LogUtil.logDebug(tag, "upload played counts fail");
                        break;
                    }
                    // An item inserted at position 0 shifts every index by one, so the playing
                    // video is stopped before currentIndex goes stale. Visible items are
                    // re-evaluated 1 s later, once the list has redrawn.
                    case 1131: {
                        if (msg.obj instanceof com.telvara.protocol.feed.api.FeedProtocol.AddVideoResponse.VideoAddResult) {
                            com.telvara.protocol.feed.api.FeedProtocol.AddVideoResponse.VideoAddResult result = (com.telvara.protocol.feed.api.FeedProtocol.AddVideoResponse.VideoAddResult) msg.obj;
                            if (currentIndex >= 0) {
                                stopVideoAt(currentIndex);
                                feedHandler.sendEmptyMessageDelayed(MSG_UPDATE_VISIBLE, 1000);
                            }
                            videoList.add(0, result.feedItem);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Finds the item whose contentId equals arg1, stops it if it is the one
                    // playing, and removes it through onVideoRemoved.
                    case 1145: {
                        int targetIndex = 0;
                        for (int i = 0; i < videoList.size(); ++i) {
                            if (videoList.get(i).contentId == msg.arg1) {
                                targetIndex = i;
                                break;
                            }
                        }
                        if (targetIndex == currentIndex) {
                            stopVideoAt(targetIndex);
                        }
                        onVideoRemoved(targetIndex);
                    }
                    break;
                    case 1146: {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        break;
                    }
                    // arg1 is a position and arg2 a contentId. The user's status is changed only
                    // if the item at that position still has that contentId, so a list that
                    // changed in the meantime is left alone.
                    case 1056: {
                        if (msg.arg2 != 0) {
                            int pos = msg.arg1;
                            int contentId = msg.arg2;
                            if (videoList.size() > pos && videoList.get(pos) != null && videoList.get(pos).contentId == contentId) {
                                videoList.get(pos).user.status = 1;
                            }
                        }
                    }
                    break;
                    case MSG_RESET_ORIENTATION: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                    }
                    // Scrolls first so the selected item's holder exists, then plays it. Because
                    // the jump happens without animation, playVideoAt can usually find the holder.
                    case MSG_SCROLL_TO_SELECTED: {
                        rvVideoFeed.scrollToPosition(selectedIndex);
                        playVideoAt(selectedIndex);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removing an item at or before the playing position shifts the playing item, so playback is
     * stopped and the visible range is re-evaluated 1 s later. Example: playing index 5 and
     * removing index 2 stops playback; removing index 7 does not.
     */
    private void onVideoRemoved(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            boolean needUpdateVisibleRange = false;
            if (currentIndex >= 0 && currentIndex >= position) {    //this position is ahead of current playing
                stopVideoAt(currentIndex);
                needUpdateVisibleRange = true;
            }
            adapter.removeItem(position);
            if (needUpdateVisibleRange) {
                feedHandler.sendEmptyMessageDelayed(MSG_UPDATE_VISIBLE, 1000);
            }
        }
    }

    public void initVideoView() {
        videoView = new TataVideoView(activity);
        videoView.setListener(playerCallback);
    }

    /**
     * Does nothing when the target has no bound holder. Otherwise it hides the covers and attaches
     * the shared player at child index 0 of play_video_layout, so the later children are drawn
     * over it. A new URL is loaded only when the target differs from currentIndex, so re-attaching
     * the same item continues its playback. The video URL goes through the cache proxy, and the
     * poster is the first image or an empty string.
     */
    public void playVideoAt(int targetIndex) {
        VideoListAdapter.VideoListHolder holder = getViewHolder(targetIndex);
        if (holder != null) {
            setCoverVisible(targetIndex, 0);
            holder.viewCover.setVisibility(View.GONE);
            removeVideoFromParent();
            holder.play_video_layout.addView(videoView, 0);
            final com.telvara.proto.feed.model.FeedProto.FeedItem item = videoList.get(targetIndex);
            if (item != null&&targetIndex!=currentIndex) {
                String videoUrl = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(item.videoUrl));
                String imageUrl = "";
                if (item.images != null && item.images.length > 0) {
                    imageUrl = ImageUtil.getAbsoluteImageUrl(item.images[0].url);
                }
                videoView.loadVideo(videoUrl, imageUrl,false, 1);
                videoView.resume();
                holder.ivCover.setVisibility(View.GONE);
            }
            currentIndex = targetIndex;

            // Listeners are re-set on every play. Tapping any of the three covers hides them and
            // restarts a single 3 s MSG_HIDE_COVER, whose handler calls setCoverVisible with state
            // 1, which shows them again.
            holder.headerCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCoverVisible(currentIndex, 0);
                    feedHandler.removeMessages(MSG_HIDE_COVER);
                    feedHandler.sendEmptyMessageDelayed(MSG_HIDE_COVER, 3000);
                }
            });
            holder.bodyTextCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCoverVisible(currentIndex, 0);
                    feedHandler.removeMessages(MSG_HIDE_COVER);
                    feedHandler.sendEmptyMessageDelayed(MSG_HIDE_COVER, 3000);
                }
            });
            holder.footerCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCoverVisible(currentIndex, 0);
                    feedHandler.removeMessages(MSG_HIDE_COVER);
                    feedHandler.sendEmptyMessageDelayed(MSG_HIDE_COVER, 3000);
                }
            });
        }
    }

    /**
     * The player is stopped even when the holder is off screen and null, so audio never continues
     * for an item that has scrolled away. The newest play record gets its endTime, and
     * currentIndex becomes -1, which lets playVideoAt load again for any target.
     */
    public void stopVideoAt(int targetIndex) {
        VideoListAdapter.VideoListHolder holder = getViewHolder(targetIndex);
        videoView.stop();
        if (holder != null) {
            holder.viewCover.setVisibility(View.VISIBLE);
            holder.ivCover.setVisibility(View.VISIBLE);
            holder.play_video_layout.removeView(videoView);
        }
        if (playRecords.size() > 0) {
            FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord data = playRecords.get(playRecords.size() - 1);
            data.endTime = TimeUtils.currentSeconds();
        }
        currentIndex = -1;
    }

    /**
     * Acts only on a valid range. When the best visible item differs from the current one,
     * playback stops and the new item starts. If no item qualifies, the target is -1: the stop
     * still runs, and playVideoAt(-1) finds no holder, so nothing plays.
     */
    public void onVisibleRangeChanged(int startIndex, int endIndex) {
        if (startIndex >= 0 && endIndex >= 0 && endIndex < adapter.getItemCount()) {
            int targetIndex = findPlayableIndex(startIndex, endIndex);
            if (currentIndex != targetIndex)    //stop current, and play target video
            {
                stopVideoAt(currentIndex);
                playVideoAt(targetIndex);
            }
        }
    }

    // state 0 hides the covers, any other value shows them
    private void setCoverVisible(int targetIndex, int state) {
        VideoListAdapter.VideoListHolder holder = getViewHolder(targetIndex);
        if (holder != null) {
            if (state == 0) {
                holder.headerCover.setVisibility(View.GONE);
                holder.bodyTextCover.setVisibility(View.GONE);
                holder.footerCover.setVisibility(View.GONE);
            } else {
                holder.headerCover.setVisibility(View.VISIBLE);
                holder.bodyTextCover.setVisibility(View.VISIBLE);
                holder.footerCover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives player events from videoView. It drives the cover timer, orientation requests, play
     * records and auto-advance.
     */
    class PlayerCallback extends VideoStateListener {
        @Override
        public void onVideoClicked() {
            setCoverVisible(currentIndex, 0);
            feedHandler.removeMessages(MSG_HIDE_COVER);
            feedHandler.sendEmptyMessageDelayed(MSG_HIDE_COVER, 3000);
        }

        @Override
        public void onClose() {
            // Asking for portrait triggers onConfigurationChanged, which calls exitFullscreen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onShrink() {

            if (fullContainer.getVisibility() == View.VISIBLE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onPlayStart(final int progress) {
            VideoListAdapter.VideoListHolder holder = getViewHolder(currentIndex);
            if (holder != null) {
                holder.ivCover.setVisibility(View.GONE);
                feedHandler.sendEmptyMessageDelayed(MSG_HIDE_COVER, 3000);
                FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord data = new FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord();
                data.contentId = videoList.get(currentIndex).contentId;
                data.startTime = TimeUtils.currentSeconds();
                data.playedSeconds = progress / 1000;                       //change millis to seconds
                playRecords.add(data);
                togglePlayNext(STATE_HIDE);
            }
        }

        @Override
        public void onCompletion() {
            togglePlayNext(STATE_HIDE);
            if (fullContainer.getVisibility() != View.VISIBLE) {
                if (currentIndex >= 0 && currentIndex + 1 < videoList.size()) {
                    int nextIndex = currentIndex + 1;
                    scrollToVideo(nextIndex);
                    stopVideoAt(currentIndex);
                    playVideoAt(nextIndex);
                } else {    //the last video is reached
                    // At the end of the feed there is nothing to advance to, so only the newest
                    // play record is closed.
                    if (currentIndex == videoList.size() - 1 && playRecords.size() > 0) {
                        playRecords.get(playRecords.size() - 1).endTime = TimeUtils.currentSeconds();
                    }
                }
            }
        }

        @Override
        public void onNearEnd() {
            super.onNearEnd();
            if (currentIndex < videoList.size() - 1) {
                togglePlayNext(STATE_SHOW);
            }
        }
    }

    /**
     * Sent only when the item and its user are present, passing the owner's userId, forceUpdate,
     * the contentId and the constants 20 and 0, with the reply going to feedHandler.
     */
    public void loadComments(com.telvara.proto.feed.model.FeedProto.FeedItem feedItem, int forceUpdate) {
        if (feedItem != null && feedItem.user != null) {
            RemoteRequests.updateRecordCounts(activity, feedItem.user.userId, forceUpdate, feedItem.contentId, 20, 0, feedHandler);
        }
    }

    class VideoItemListener implements ItemActionListener {

        @Override
        public void onItemViewClick(com.telvara.proto.feed.model.FeedProto.FeedItem item, View target) {
            showVideoMenu(item, target);
        }

        @Override
        public void onItemIconClick(com.telvara.proto.feed.model.FeedProto.FeedItem item, ImageView ivLike, TextView tvLikeTitle) {
            if (item.user != null) {
                if (item.liked) {
                    RemoteRequests.requestEnumsByTime(activity, item.contentId, feedHandler);
                    item.liked = false;
                    item.likeCount--;
                } else {
                    // A like is sent only when shouldPromptSetting returns true; otherwise the
                    // item stays unliked.
                    if (AppHelper.shouldPromptSetting(activity, flTitle)) {
                        RemoteRequests.requestItemListUpdate(activity, item.contentId, item.topics, feedHandler);
                        item.liked = true;
                        item.likeCount++;
                    }
                }
                ImageUtil.setLikeIcon(activity, ivLike, item.liked);
                ImageUtil.setCountText(tvLikeTitle, item.likeCount);
            }
        }

        @Override
        public void onItemRangeChanged(int startIndex, int endIndex) {
            ActivityLauncher.openTopicDetailDefault(activity, startIndex);
        }

        @Override
        public void onItemRangeMoved(int startIndex, int endIndex) {
            ActivityLauncher.openTopicDetailDefault(activity, startIndex);
        }

        @Override
        public void onItemBound(com.telvara.proto.feed.model.FeedProto.FeedItem item,int relativeIndex) {
            onPause();
            ShareUtil.shareFeed(activity, item);
        }
    }
}
