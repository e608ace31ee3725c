/*
 * Shows a vertical feed of the video items held in the static videoList, plays a visible item when
 * scrolling stops and requests more pages when the last item comes into view. onCreate reads the
 * source type from the intent, trims the list to its first item and starts loading when that type
 * is nonzero. Replies for loading, deleting and play-count uploads arrive as messages on handler,
 * and MessageHandler updates the list, the paging flags loadingMore and noMoreData, and the
 * adapter. VideoFeedItemBinder wires each row's like, comment and menu controls. A
 * PlayerController rotation opens a full-screen player whose result, under request code 102,
 * restores the seek and play state, and lifecycle and phone-call events pause and resume the
 * current video.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.OnBindFeedItemListener;
import com.talsavan.telvara.adapter.VideoFeedAdapter;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.event.MobileNetworkEvent;
import com.talsavan.telvara.event.PhoneStateEvent;
import com.avoscloud.leanchatlib.utils.Utils;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AudioFocusUtil;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MenuPopup;
import com.talsavan.telvara.utility.MenuUtil;
import com.talsavan.telvara.utility.PlayerController;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.ViewUtil;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.protocol.feed.model.FeedProtocol;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.event.VoiceStateEvent;
import com.telvara.tatalib.util.Logger;
import com.telvara.tatalib.util.StatusBarUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFeedListActivity extends BaseActivity {
    private TataLinearLayoutManager layoutManager;
    private VideoFeedAdapter adapter;
    @BindView(R.id.video_feed_title_bar)
    FrameLayout flTitle;
    @BindView(R.id.video_feed_rv)
    RecyclerView rvVideoFeed;
    private MenuPopup menuDialog;
    private PopupWindow deletePopup;
    /**
     * Static, so the list outlives any one activity and is shared with the adapter built in
     * initRecyclerView; onCreate trims it, MessageHandler appends and removes items, and
     * onBackPressed empties it.
     */
    public static List<FeedItem> videoList = new ArrayList<>();
    private int videoPosition;
    private PlayerController orientationListener;
    /**
     * Id of the last item held; loadVideos recomputes it from the list and sends it with each page
     * request, and it stays 0 when the list starts empty.
     */
    private int lastVideoId;
    /**
     * Message code for the delayed return of the cover views after scrolling; it shares the switch
     * in MessageHandler with the numeric reply codes.
     */
    public final int SCROLL_HIDE_WHAT = 100;
    /**
     * 0 不加载更多
     */
    public static int SOURCE_TYPE_NONE = 0;
    /**
     * Each nonzero source type makes loadVideos send a different request; any other value sends
     * nothing.
     */
    public static int SOURCE_TYPE_FEED = 1;
    public static int SOURCE_TYPE_USER = 2;
    public static int SOURCE_TYPE_TOPIC = 3;

    /**
     * Read from the intent; 0 (SOURCE_TYPE_NONE) turns paging off, because onCreate then sets
     * noMoreData.
     */
    private int sourceType = 0;

    /**
     * Binds the controls of one feed row. The adapter calls onBind with the row's position, and
     * every like change is written into the FeedItem held in videoList, so a rebind of the same
     * row shows it.
     */
    class VideoFeedItemBinder implements OnBindFeedItemListener {
        @Override
        public void onBind(final FeedItem item, final int position, View parent, View child) {
            // The item argument is not read; the row looks up videoList by position, and a
            // position past the end, for example after a delete shrank the list, binds nothing.
            if (videoList == null || position >= videoList.size()) return;
            final FeedItem curItem = videoList.get(position);
            final View downArrow = child.findViewById(R.id.down_arrow_icon);
            final ViewGroup likeLayout = (ViewGroup)parent.findViewById(R.id.ll_like);
            final ImageView likeIcon = (ImageView)parent.findViewById(R.id.poster_like_icon);
            final ImageView commentIcon = (ImageView)parent.findViewById(R.id.poster_comment_icon);
            final TextView moreComment = (TextView) parent.findViewById(R.id.more_comment);

            ViewUtil.setLikeIcon(likeIcon, curItem.liked);
            ImageUtil.setCountText((TextView) parent.findViewById(R.id.tv_like_count), curItem.likeCount);
            ImageUtil.setCountText((TextView) parent.findViewById(R.id.tv_commend_count), curItem.commentCount);
            // The clamp comes after the counts are drawn, so it only sets the base that
            // the like toggle counts from.
            if (curItem.likeCount<0){
                curItem.likeCount = 0;
            }
            // INVISIBLE rather than GONE keeps the link's space in the row when there are no
            // comments.
            moreComment.setVisibility(curItem.commentCount>0 ? View.VISIBLE : View.INVISIBLE);

            final int videoId = curItem.id;
            // 展示菜单dialog
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemMenu(curItem, downArrow);
                }
            });
            // 点喜欢
            likeLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Press and release drive one spring shared through Application. ACTION_DOWN
                    // first removes all of its listeners, so only the touched row's icon follows
                    // it, then targets 1 to shrink the icon; UP or CANCEL targets 0 to restore it.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Application.springConfig.removeAllListeners();
                            Application.springConfig.addListener(new ScaleSpringListener(VideoFeedItemBinder.this, likeIcon));
                            Application.springConfig.setEndValue(1d);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            Application.springConfig.setEndValue(0D);

                            // Both release and cancel toggle the like, and only for items that
                            // have a user. Unliking sends its request at once; liking sends only
                            // when AppHelper.shouldPromptSetting returns true. For example, a
                            // liked item with count 5 becomes unliked with 4, and the icon and
                            // count are then redrawn from the item in either case.
                            if (curItem.user != null){
                                if (curItem.liked){
                                    RemoteRequests.requestEnumsByTime(activity, videoId, handler);
                                    curItem.liked = false;
                                    curItem.likeCount--;
                                }
                                else if (AppHelper.shouldPromptSetting(activity, flTitle)){
                                    RemoteRequests.requestItemListUpdate(activity, videoId, curItem.targets, handler);
                                    curItem.liked = true;
                                    curItem.likeCount++;
                                }
                                ViewUtil.setLikeIcon(likeIcon, curItem.liked);
                                ImageUtil.setCountText((TextView) likeLayout.findViewById(R.id.tv_like_count), curItem.likeCount);
                            }
                            break;
                    }
                    // Returning true consumes the gesture, so the layout keeps getting the UP or
                    // CANCEL that follows DOWN.
                    return true;
                }
            });
            // 点评论
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment icon and the more-comments link open the same detail screen with
                    // the same arguments, including this row's position.
                    ActivityLauncher.openTopicDetail(activity, videoId, true, 0, position, 500, 0, 0, false);
                }
            });
            // 点 更多评论
            moreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicDetail(activity, videoId, true, 0, position, 500, 0, 0, false);
                }
            });
        }
    }

    /** 显示dialog菜单 */
    private void showItemMenu(final FeedItem item, View downArrow){
        // Items without a user get no menu. The owner sees one delete entry and anyone else one
        // report entry; menus and selectListeners are parallel lists, so label i runs listener i.
        if (item == null || item.user == null) return;
        final UserInfo video = item.user;
        final int videoId = item.id;
        boolean owned = UserPrefs.isSelf(activity, video.id);
        if (owned){
            String deleteConstStr = getString(R.string.menu_delete_content);
            ArrayList<String> menus = new ArrayList<>();
            menus.add(deleteConstStr);
            ArrayList<View.OnClickListener> selectListeners = new ArrayList<>();
            selectListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                    // 弹出确认取消框
                    showDeleteConfirm(videoId);
                }
            });
            // Kept in menuDialog so that the entry's listener can dismiss the popup before acting.
            menuDialog = MenuUtil.showMenu(activity,
                    null,
                    menus,
                    selectListeners, downArrow);
        }
        else {
            String reportConstStr = getString(R.string.menu_report);
            ArrayList<String> menus = new ArrayList<>();
            menus.add(reportConstStr);
            ArrayList<View.OnClickListener> selectListeners = new ArrayList<>();
            selectListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                    // Passes the owner's user id and the item id to the report screen.
                    ActivityLauncher.reportContent(activity,
                            video.id,
                            2,
                            item.id);
                }
            });
            menuDialog = MenuUtil.showMenu(activity,
                    null,
                    menus,
                    selectListeners, downArrow);
        }
    }

    private void showDeleteConfirm(final int videoId) {
        String deleteStr = getString(R.string.sure_to_delecontent);
        // The previous popup is handed to DialogHelper and the returned one stored, so the confirm
        // listener dismisses the current popup before starting deleteVideo.
        deletePopup = DialogHelper.showConfirmPopup(activity, deletePopup, deleteStr, flTitle, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismiss(deletePopup);
                        deleteVideo(videoId);
                    }
                });
    }

    @OnClick(R.id.video_feed_title_bar_back)
    void setBackListener() {
        onBackPressed();
    }

    /**
     * Despite the parameter name, true hides the three cover views of the playing row and false
     * shows them; scrolling passes true and the delayed SCROLL_HIDE_WHAT message passes false.
     * Nothing happens when the playing row has no bound holder, for example when it is off screen.
     */
    private void setOverlayVisible(boolean overlayVisible) {
        VideoFeedAdapter.MyViewHolder holder = (VideoFeedAdapter.MyViewHolder) rvVideoFeed.findViewHolderForAdapterPosition(adapter.getPlayingIndex());
        if (holder == null) return;
        if (overlayVisible) {
            holder.headerCover.setVisibility(View.GONE);
            holder.bodyTextCover.setVisibility(View.GONE);
            holder.footerCover.setVisibility(View.GONE);
        } else {
            holder.headerCover.setVisibility(View.VISIBLE);
            holder.bodyTextCover.setVisibility(View.VISIBLE);
            holder.footerCover.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasShownWarning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_feed_list);
        ButterKnife.bind(this);

        readIntentExtras();
        // 更新视频数据
        if ((sourceType) > 0) {
            if (videoList.size() > 0) {
                FeedItem sharedData = videoList.get(0);
                lastVideoId = sharedData.id;
                videoList.clear();
                videoList.add(sharedData);
            }
            loadVideos();
        } else {
            noMoreData = true;
        }
        // initRecyclerView creates adapter, which onResume, onPause and the rotation listener use
        // without a null check, so it has to run here in onCreate.
        initRecyclerView();

        initOrientationListener();

        // Registered here and unregistered in onDestroy, so network and phone events also arrive
        // while the activity is paused; the phone handler checks isForeground for that reason.
        EventBus.getDefault().register(this);
    }

    private void deleteVideo(int videoId) {
        // The operating dialog stays up until the next message on handler, because handleMessage
        // dismisses dialogs first for every code.
        showOperatingDialog(true);
        RemoteRequests.requestMoments(activity, videoId, handler);
    }

    /**
     * Receives the RemoteRequests replies and the delayed cover message. Each page or failure
     * reply clears loadingMore, and an empty page sets noMoreData, so no further pages are
     * requested.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, the cover timer included, so any open dialog closes when any
            // message arrives.
            dismissDialog();
            if (msg == null) return;
            switch (msg.what) {
                case SCROLL_HIDE_WHAT:
                    setOverlayVisible(false);
                    break;
                case 1145: // 删除视频成功
                    // Removes the first item whose id equals arg1; the break right after remove
                    // keeps the for-each iterator from advancing over the changed list.
                    for (FeedItem item:videoList){
                        if (item.id == msg.arg1){
                            videoList.remove(item);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 1146: // 删除视频失败
                    if (msg.obj instanceof String)
                        ToastUtil.showShort((String) msg.obj);
                    break;
                // Codes 1161, 1163 and 1165 are handled alike and differ only in the response
                // class; a reply of any other type still clears loadingMore but adds nothing.
                case 1161:
                    loadingMore = false;
                    Logger.debug(tag, "get video suc");
                    if (msg.obj instanceof FeedProtocol.VideoPageMessage.VideoPageResponse) {
                        FeedProtocol.VideoPageMessage.VideoPageResponse _obj = (FeedProtocol.VideoPageMessage.VideoPageResponse) msg.obj;
                        Logger.debug(tag, "get video suc:" + _obj.items.length);
                        if (_obj.items.length > 0) {
                            // Pages are appended after the existing items, so the next loadVideos
                            // sends the id of this page's last item.
                            videoList.addAll(Arrays.asList(_obj.items));
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            noMoreData = true;
                        }
                    }
                    break;
                // Failure replies only clear loadingMore, so the next scroll to the end sends the
                // request again.
                case 1162:
                    loadingMore = false;
                    Logger.debug(tag, "get video fail");
                    break;
                case 1163: {
                    loadingMore = false;
                    if (msg.obj instanceof FeedProtocol.VideoPageMessageB.VideoPageResponseB) {
                        FeedProtocol.VideoPageMessageB.VideoPageResponseB _obj = (FeedProtocol.VideoPageMessageB.VideoPageResponseB) msg.obj;
                        Logger.debug(tag, "get video suc:" + _obj.items.length);
                        if (_obj.items.length > 0) {
                            videoList.addAll(Arrays.asList(_obj.items));
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            noMoreData = true;
                        }
                    }
                }
                break;
                case 1165: {
                    loadingMore = false;
                    if (msg.obj instanceof FeedProtocol.VideoPageMessageC.VideoPageResponseC) {
                        FeedProtocol.VideoPageMessageC.VideoPageResponseC _obj = (FeedProtocol.VideoPageMessageC.VideoPageResponseC) msg.obj;
                        Logger.debug(tag, "get video suc:" + _obj.items.length);
                        if (_obj.items.length > 0) {
                            videoList.addAll(Arrays.asList(_obj.items));
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            noMoreData = true;
                        }
                    }
                }
                break;
                case 1164:
                case 1166: {
                    loadingMore = false;
                    Logger.debug(tag, "get video fail");
                }
                break;
                case 1167:
                    Logger.debug(tag, "upload played counts suc");
                    break;
                case 1168:
                    Logger.debug(tag, "upload played counts fail");
                    break;
            }
        }
    }

    private void loadVideos() {
        // Set before sending so the scroll listener does not start a second request while one is
        // pending; the reply codes in MessageHandler clear it.
        loadingMore = true;
        if (videoList.size() > 0) {
            lastVideoId = videoList.get(videoList.size() - 1).id;
        }
        if (sourceType == SOURCE_TYPE_FEED){
            Logger.debug(tag, "get video");
            RemoteRequests.requestUserProfileCheck(activity, lastVideoId, handler);
        }
        else if (sourceType == SOURCE_TYPE_USER){
            Logger.debug(tag, "get video");
            RemoteRequests.sendRewardClaim(activity, lastVideoId, handler);
        }
        else if (sourceType == SOURCE_TYPE_TOPIC){
            Logger.debug(tag, "get video");
            RemoteRequests.requestConfig(activity, lastVideoId, handler);
        }
    }

    private void readIntentExtras() {
        // Missing extras default to 0, which makes sourceType SOURCE_TYPE_NONE.
        videoPosition = getIntent().getIntExtra("video_position", 0);
        sourceType = getIntent().getIntExtra("ikey_source_type", 0);
    }

    /**
     * Created during field initialisation with the no-argument constructor, so its messages run on
     * the looper of the thread that constructs the activity.
     */
    public Handler handler = new MessageHandler();

    /**
     * Set when an empty page arrives or when there is no source type; after that, scrolling to the
     * end pads the last row instead of loading.
     */
    private boolean noMoreData = false;

    /**
     * True from loadVideos until a page reply or a failure reply arrives.
     */
    private boolean loadingMore = false;

    /**
     * Set in onResume and cleared in onPause, so a call that ends while the activity is paused
     * does not resume playback.
     */
    private boolean isForeground = false;

    private void initRecyclerView() {
        // The adapter is given the static list itself, so MessageHandler's changes need only
        // notifyDataSetChanged.
        adapter = new VideoFeedAdapter(this, new VideoFeedItemBinder(), videoList);
        layoutManager = new TataLinearLayoutManager(activity);
        rvVideoFeed.setLayoutManager(layoutManager);
        rvVideoFeed.setAdapter(adapter);
        rvVideoFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll state change: when the last visible row is the last
                // item, either another page is requested or, with nothing more to load, that row
                // is padded.
                int capturedPosition = layoutManager.findLastVisibleItemPosition();
                if (capturedPosition == videoList.size()-1) {
                    // 最后一项加载
                    if (sourceType > 0 && !noMoreData && !loadingMore){
                        loadVideos();
                    }
                    if (noMoreData){
                        // Pads the last row with emptyBlack so the row and the padding together
                        // fill the screen height; for example, a 1200 px row on a 1920 px screen
                        // gets 720 px. Rows at least as tall as the screen get no padding.
                        VideoFeedAdapter.MyViewHolder holder = (VideoFeedAdapter.MyViewHolder)rvVideoFeed.findViewHolderForAdapterPosition(capturedPosition);
                        if (holder != null){
                            int height = holder.topLayout.getHeight();
                            if (height < ScreenSize.getScreenHeight()) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.emptyBlack.getLayoutParams();
                                layoutParams.height = ScreenSize.getScreenHeight()-height;
                                holder.emptyBlack.setLayoutParams(layoutParams);
                                holder.emptyBlack.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Only when scrolling stops does the adapter pick an item to play from the visible
                // range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.playVideoItem(layoutManager.findFirstVisibleItemPosition()
                            , layoutManager.findLastVisibleItemPosition());
                    Logger.debug(tag, "onscroll:" + layoutManager.findFirstVisibleItemPosition() + "," + layoutManager.findLastVisibleItemPosition());
                }
                // Removing first leaves a single pending message, so the covers return 3000 ms
                // after the last state change rather than the first.
                handler.removeMessages(SCROLL_HIDE_WHAT);
                handler.sendEmptyMessageDelayed(SCROLL_HIDE_WHAT, 3000);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement hides the covers at once.
                setOverlayVisible(true);
                // 滚动后，判断当前播放条目是否不可见，停止播放
                if (adapter.playIndex < layoutManager.findFirstVisibleItemPosition() || adapter.playIndex > layoutManager.findLastVisibleItemPosition()) {
                    adapter.pausePlayback(adapter.playIndex);
                    adapter.playIndex = -1;
                }
            }

        });
    }

    private void initOrientationListener() {
        orientationListener = new PlayerController(activity);
        orientationListener.setOnRotateListener(new PlayerController.OnRotateListener() {
            @Override
            public void onRotate() {
                Logger.debug(tag, "screen rotate");
                int playingIndex = adapter.getPlayingIndex();
                // Clamps the index into the list: -1 becomes 0, and an index past the end becomes
                // the last item, so index 5 with 3 items gives 2. An empty list opens nothing.
                if (playingIndex < 0) {
                    playingIndex = 0;
                }
                if (videoList.size() == 0) return;
                if (playingIndex >= videoList.size()) {
                    playingIndex = videoList.size() - 1;
                }
                String videoUrl = videoList.get(playingIndex).videoUrl;
                // Uses the first cover URL, with a fallback when the item has no covers.
                String videoCoverUrl = videoList.get(playingIndex).coverUrls != null && videoList.get(playingIndex).coverUrls.length > 0 ? videoList.get(playingIndex).coverUrls[0] : "";
                VideoFeedAdapter.MyViewHolder holder = (VideoFeedAdapter.MyViewHolder) rvVideoFeed.findViewHolderForAdapterPosition(playingIndex);
                // Full screen opens only when the row is bound, and passes its current seek and
                // status with request code 102, which onActivityResult handles.
                if (holder != null) {
                    int videoSeek = holder.tataTextureView.getCurrentPosition();
                    int videoStatus = holder.tataTextureView.getStatus();
                    ActivityLauncher.openFullScreenVideo(activity,
                            ImageUtil.getAbsoluteImageUrl(videoUrl),
                            ImageUtil.getAbsoluteImageUrl(videoCoverUrl),
                            videoSeek,
                            videoStatus,
                            102);
                }
            }
        });
    }

    public void scrollToPosition(int position) {
        // Negative positions are treated as 0, and positions past the end do nothing.
        if (position < 0) {
            position = 0;
        }
        if (position >= 0 && position < videoList.size()) {
            int lastPosition = position - 1;
            Logger.debug(tag, "scroll:" + position);
            // If the row before the target is bound, scrolls by that row's bottom edge so the
            // target starts at the top; for example, a row at y = -200 with height 900 gives a
            // scroll of 700.
            VideoFeedAdapter.MyViewHolder holder = (VideoFeedAdapter.MyViewHolder) rvVideoFeed.findViewHolderForAdapterPosition(lastPosition);
            if (holder != null) {
                ViewGroup layout = holder.topLayout;
                int topY = (int) layout.getY();
                int bottomY = topY + layout.getHeight();
                rvVideoFeed.scrollBy(0, bottomY);
            }
            // Then scrolls on by one item height when the target is fully visible, or back by the
            // title bar height when it is not; positions beyond fullyVisible skip this step.
            if (position < adapter.fullyVisible.size()) {
                if (adapter.fullyVisible.get(position)) {
                    rvVideoFeed.smoothScrollBy(0, adapter.itemHeight);
                } else {
                    rvVideoFeed.smoothScrollBy(0, -adapter.titleBarHeight);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the full-screen player's result, request code 102 with data, and applies it
        // to the adapter's current playing row if that row is bound.
        if (requestCode == 102 && data != null) {
            int playingIndex = adapter.getPlayingIndex();

            int videoSeek = data.getIntExtra("video_position", 0);
            // Status defaults to 1, so a result without it resumes playback; values other than 1,
            // 2 and 3 apply only the seek.
            int videoStatus = data.getIntExtra("video_status", 1);
            VideoFeedAdapter.MyViewHolder vh = (VideoFeedAdapter.MyViewHolder) rvVideoFeed.findViewHolderForAdapterPosition(playingIndex);
            if (vh != null) {
                // 更新播放状态
                vh.tataTextureView.seekTo(videoSeek);
                if (videoStatus == 1) {
                    vh.tataTextureView.play();
                } else if (videoStatus == 2) {
                    vh.tataTextureView.pause();
                } else if (videoStatus == 3) {
                    vh.tataTextureView.stop();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing, and the shared static list is emptied afterwards so
        // that it does not carry these items into the next use.
        setResult(RESULT_OK);
        super.onBackPressed();
        videoList.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all players and posts the exit voice state (onStart posts the enter state),
        // then stops receiving events.
        adapter.releaseAllPlayers();
        EventBus.getDefault().post(new VoiceStateEvent(VoiceStateEvent.STATE_EXIT));
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MobileNetworkEvent event) {
        // Shows the mobile-data warning toast for every event received.
        if (event != null) {
            ToastUtil.showLong("目前处于移动网络下，播放视频会消耗数据流量");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume: playback, rotation detection and audio focus are given up when the
        // activity leaves the foreground, before the played ids are flushed.
        isForeground = false;
        adapter.pauseCurrent();
        orientationListener.stop();
        Utils.notifyAudioGoOn();
        AudioFocusUtil.abandonFocus();
        // Flushes played ids once per pause. The static list is cleared as soon as the upload
        // starts, so ids go out once whatever the reply. Replies 1167 and 1168 only log.
        int size = VideoFeedAdapter.playedVideoIds.size();
        if (size > 0) {
            FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord[] video_ids = new FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord[size];
            for (int i = 0; i < size; i++) {
                video_ids[i] = new FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord();
                video_ids[i].contentId = VideoFeedAdapter.playedVideoIds.get(i);
            }
            RemoteRequests.sendPlayRecords(activity, video_ids, handler);
            VideoFeedAdapter.playedVideoIds.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStateChangedEvent(PhoneStateEvent event) {
        if (event != null) {
            // The idle state resumes playback only while the activity is in the foreground; any
            // other call state pauses the video and rotation detection.
            if (event.getState() == TelephonyManager.CALL_STATE_IDLE) {
                if (adapter != null && isForeground) {
                    adapter.resumeCurrent();
                    orientationListener.start(activity);
                }
            } else {
                if (adapter != null) {
                    adapter.pauseCurrent();
                    orientationListener.stop();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before resuming so that phone events arriving afterwards find the activity in the
        // foreground; each step below is undone in onPause.
        isForeground = true;
        adapter.resumeCurrent();
        orientationListener.start(activity);
        Utils.notifyAudioPause();
        AudioFocusUtil.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.tataplus_black), false);
        EventBus.getDefault().post(new VoiceStateEvent(VoiceStateEvent.STATE_ENTER));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Makes onWindowFocusChanged act only once per activity instance.
     */
    private boolean firstFocus = true;
    private boolean hasPendingScroll = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only the first time the window gains focus; if the first item is fully visible, the
        // list scrolls by one item height plus the title bar height.
        if (!firstFocus || !hasFocus) return;
        firstFocus = false;
        if (adapter.fullyVisible.get(0)) {
            rvVideoFeed.scrollBy(0, adapter.itemHeight + adapter.titleBarHeight);
        }
    }
}
