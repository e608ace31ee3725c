/*
 * Plays a list of feed videos full-screen, one at a time. onCreate turns the intent's id array
 * into placeholder entries and asks the server for the selected one. Replies arrive on
 * VideoMessageHandler, which either stores the loaded item and hands it to showVideo, or appends a
 * fetched list page and advances with playNext. Vertical flings move through the list through
 * playNext and playPrevious, taps toggle the overlay controls, and the like button drives a spring
 * scale animation while it flips the like state locally. currentItem, currentIndex and items are
 * shared by all of these paths.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.Utils;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.protocol.feed.api.FeedProtocol.AddVideoResponse.VideoAddResult;
import com.telvara.protocol.feed.model.FeedProtocol.VideoPageMessageB.VideoPageResponseB;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.Logger;
import com.telvara.tatalib.util.OwnerChecker;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ProxyCache;
import com.talsavan.telvara.utility.ImageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoDetailActivity extends BaseActivity {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.activity_video_detail)
    FrameLayout flTop;
    @BindView(R.id.video_detail_plvideo_texture_view)
    PLVideoTextureView textureView;
    @BindView(R.id.video_detail_cover_iv)
    ImageView ivCover;
    @BindView(R.id.video_detail_cover_fl)
    FrameLayout flCover;
    @BindView(R.id.video_detail_info_ll)
    LinearLayout llInfo;
    @BindView(R.id.video_detail_avatar_iv)
    ImageView ivAvatar;
    @BindView(R.id.video_detail_username_tv)
    TextView tvUsername;

    @BindView(R.id.video_detail_close_fl)
    FrameLayout flClose;
    @BindView(R.id.video_detail_multi_func_ll)
    LinearLayout llMultiFunc;
    @BindView(R.id.video_detail_like_iv)
    ImageView ivLike;
    @BindView(R.id.video_detail_comment_iv)
    ImageView ivComment;
    @BindView(R.id.video_detail_share_iv)
    ImageView ivShare;
    @BindView(R.id.video_detail_like_reply_count_tv)
    TextView tvLikeReplyCount;
    @BindView(R.id.video_detail_more_iv)
    ImageView ivMore;
    @BindView(R.id.video_detail_guider_iv)
    ImageView ivGuider;

    /**
     * Entries in display order. An entry with addTime > 0 is treated as loaded and plays directly;
     * any other entry is fetched by id first.
     */
    private List<FeedItem> items = new ArrayList<>();
    /**
     * Index into items of the entry on screen. It is -1 only while the first list page is awaited,
     * when the activity started with no ids. It is returned to the caller as item_index on back.
     */
    private int currentIndex = 0;
    /**
     * Incremented by playNext when it runs past the end, and decremented again when noMoreData is
     * set.
     */
    private int page = 1;
    /**
     * Starts true, but onCreate calls showControls, so the first tap hides the overlay.
     */
    private boolean controlsHidden = true;
    private List<DialogHelper.MenuItem> menuItems = new ArrayList<>();
    /**
     * Its value runs from 0 to 1, and LikeSpringListener turns that value into the like icon's
     * scale.
     */
    private Spring likeSpring;
    /**
     * Receives the replies of every RemoteRequests call made here.
     */
    private VideoMessageHandler handler = new VideoMessageHandler();
    /**
     * Set when a list page comes back shorter than its page size. After that, playNext shows a
     * toast instead of requesting more.
     */
    private boolean noMoreData = false;
    /**
     * Read from the is_video_list extra. It enables fling navigation and keeps the screen open
     * when a detail load fails.
     */
    private boolean isVideoList = false;
    /**
     * While true, the guide image covers the screen and showVideo only stores the URL. setIvGuider
     * clears it and starts playback.
     */
    private boolean guiderShown = false;
    /**
     * Set while the share flow is open, so onStop does not resume background audio. onResume
     * clears it.
     */
    private boolean sharing = false;
    /**
     * Last proxied URL from showVideo, kept so that dismissing the guide can start the same video.
     */
    private String videoUrl;
    private DialogHelper.MenuItem reportItem;
    private DialogHelper.MenuItem cancelItem;

    @OnClick
    void setFlClose() {
        // Goes through onBackPressed so that the current index is still reported to the caller.
        onBackPressed();
    }

    @OnClick
    void setIvComment() {
        // Does nothing until a detail reply has filled currentItem.
        if(currentItem != null) {
            ActivityLauncher.openTopicDetail(activity, currentItem.id, true, 0, -1, 0, 0, 0, false);
        }
    }

    @OnClick
    void setIvMore() {
        // The menu is rebuilt on every tap with only the report entry, anchored to the info row.
        menuItems.clear();
        menuItems.add(reportItem);
        DialogHelper.showMenu(activity, menuItems, llInfo);
    }

    @OnClick
    void setIvGuider() {
        ivGuider.setVisibility(View.GONE);
        // The dismissal is stored through OwnerChecker, so onCreate does not show the guide again.
        // Playback starts here because showVideo skipped it while the guide was up.
        OwnerChecker.setShowVideoGuider(activity, false);
        progressBar.setVisibility(View.VISIBLE);
        guiderShown = false;
        if (videoUrl != null) {
            textureView.setVideoPath(videoUrl);
        }
    }

    @OnClick
    void gotoTopicDetail() {
        if (currentItem != null) {
            ActivityLauncher.openTopicDetailDefault(activity, currentItem.id);
        }
    }

    /**
     * Bound to both the avatar and the username. It opens the author's profile once a loaded item
     * has an author.
     */
    @OnClick
    void setLlInfo() {
        if (currentItem != null && currentItem.author != null) {
            ActivityLauncher.openProfileIfValid((Context) activity, currentItem.author.userId, 20, 0);
        }
    }

    @OnClick
    void setIvShare() {
        if (currentItem != null) {
            // The flag is set before the share flow leaves the screen, so the following onStop
            // sees it.
            sharing = true;
            ShareUtil.shareFeed(this, currentItem);
            MarkRecorder.getInstance(activity).record(20, 2, 0, 0, "" + currentItem.id);
        }
    }

    /**
     * Builds the report entry once. It reads currentItem at click time, so it reports whichever
     * item is showing then.
     */
    private void initMenuItems() {
        reportItem = new DialogHelper.MenuItem("举报", new DialogHelper.MenuItem.OnClickListener() {
            @Override
            public void onClick() {
                if (currentItem != null && currentItem.author != null) {
                    ActivityLauncher.reportContent((Context) activity, currentItem.author.userId, 2, currentItem.id);
                }
            }
        });
        cancelItem = new DialogHelper.MenuItem("取消", null);
    }

    private void hideControls() {
        // INVISIBLE rather than GONE keeps the layout in place while the overlay is hidden.
        llInfo.setVisibility(View.INVISIBLE);
        flClose.setVisibility(View.INVISIBLE);
        llMultiFunc.setVisibility(View.INVISIBLE);
        controlsHidden = true;
    }

    private void showControls() {
        llInfo.setVisibility(View.VISIBLE);
        flClose.setVisibility(View.VISIBLE);
        llMultiFunc.setVisibility(View.VISIBLE);
        controlsHidden = false;
    }

    /**
     * Fills in the author, the cover and the counts, then configures the player and its listeners
     * again for this item. The like icon and counts read currentItem, so callers assign
     * currentItem = item first.
     */
    private void showVideo(FeedItem item) {
        if (item == null) return;
        if (item.author != null) {
            ImageLoader.loadAvatar(activity, ImageUtil.getAvatarUrl(item.author.avatar), ivAvatar, AppConfig.defaultAvatarRes);
            // With showTypeLabel on, mediaType 1 or 2 adds a label after the plus sign. Any other
            // type leaves nothing after the plus sign.
            if (AppConfig.showTypeLabel) {
                String userName = AppHelper.getPostOriginUserText(item.author.userId, item.author.nickname);
                String typeLabel = "";
                if (item.mediaType == 1) {
                    typeLabel = "视频";
                } else if (item.mediaType == 2) {
                    typeLabel = "闪拍";
                }
                tvUsername.setText(userName + "+" +  typeLabel);
            } else {
                tvUsername.setText(AppHelper.getPostOriginUserText(item.author.userId, item.author.nickname));
            }
        }
        // Only the first image URL is used for the cover.
        if (item.imageUrls != null && item.imageUrls.length > 0) {
            ImageLoader.loadUrlWithFilterStrength(activity, ImageUtil.getAbsoluteImageUrl(item.imageUrls[0]), ivCover,
                    -1, 100.0F);
            Logger.debug(tag, ImageUtil.getAbsoluteImageUrl(item.imageUrls[0]));
        }
        updateLikeIcon(ivLike, currentItem.liked);
        tvLikeReplyCount.setText(getString(R.string.like_reply_count, currentItem.likeCount,
                currentItem.replyCount));

        textureView.setCoverView(flCover);
        textureView.setDisplayAspectRatio(2);
        Logger.debug(tag, "info.videoUrl:" + item.videoUrl);
        // The absolute URL is routed through ProxyCache. The proxied result is what the player,
        // and later setIvGuider, play.
        videoUrl = ProxyCache.getInstance().getProxyUrl(ImageUtil.getAbsoluteImageUrl(item.videoUrl));
        Logger.debug(tag, "fullUrl:" + ImageUtil.getAbsoluteImageUrl(item.videoUrl));
        textureView.setLooping(true);
        // While the guide is up, the path is only stored in videoUrl.
        if(!guiderShown) {
            textureView.setVideoPath(videoUrl);
        }
        textureView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer, int i) {
                // setupPlayerOptions turns off start-on-prepared, so playback begins here, after
                // other app audio is paused.
                Utils.notifyAudioPause();
                plMediaPlayer.start();
            }
        });

        textureView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                // rotation info: turn the view back by the reported angle
                if (what == 10001) {
                    // For example, extra 90 sets orientation 270.
                    textureView.setDisplayOrientation(360 - extra);
                }
                return false;
            }
        });

        textureView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                // Each listed code maps to its own toast text, and any other code maps to a
                // generic text. Playback then stops, and returning true marks the error as
                // handled.
                String hint;
                switch (errorCode) {
                    case -2:
                        hint = "无效的 URL";
                        break;
                    case -875574520:
                        hint = "播放资源不存在";
                        break;
                    case -111:
                        hint = "服务器拒绝连接";
                        break;
                    case -110:
                        hint = "连接超时";
                        break;
                    case -541478725:
                        hint = "空的播放列表";
                        break;
                    case -11:
                        hint = "与服务器连接断开";
                        break;
                    case -5:
                        hint = "网络异常";
                        break;
                    case -825242872:
                        hint = "未授权，播放一个禁播的流";
                        break;
                    case -2001:
                        hint = "播放器准备超时";
                        break;
                    case -2002:
                        hint = "读取数据超时";
                        break;
                    case -1:
                        hint = "未知错误";
                        break;
                    case -2003:
                        hint = "硬解码失败";
                        break;
                    default:
                        hint = "播放错误";
                        break;
                }
                ToastUtil.showShort(hint);
                textureView.stopPlayback();
                return true;
            }
        });

    }

    /**
     * Advances one entry. A loaded entry plays at once, and an unloaded one shows the spinner
     * while it is fetched. Past the end, the index steps back and the next list page is requested
     * unless noMoreData is set. For example, with 5 items at index 4, the index becomes 5, which
     * is out of range, so it returns to 4 and a page after items[4].id is requested. When the
     * reply appends entries, the handler calls playNext again and index 5 plays.
     */
    private void playNext() {
        currentIndex++;
        if (currentIndex >= 0 && currentIndex < items.size() && items.get(currentIndex) != null) {
            // The cover is shown again so the previous frame is not visible while the next video
            // loads.
            flCover.setVisibility(View.VISIBLE);
            if (items.get(currentIndex).addTime > 0) {
                currentItem = items.get(currentIndex);
                showVideo(currentItem);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                RemoteRequests.requestIntUpdate(activity, items.get(currentIndex).id, handler);
            }
        } else {
            currentIndex--;
            page++;
            if (noMoreData) {
                page--;
                ToastUtil.showShort("没有更多了");
            } else {
                // The last item's id is sent as the cursor, or 0 for an empty list.
                RemoteRequests.sendRewardClaim(activity, items.isEmpty() ? 0 : items.get(items.size() - 1).id, handler);
            }
        }
    }

    /**
     * Mirrors playNext, but only the start of the list is guarded. At index 0, the index drops to
     * -1, is restored to 0, and a toast is shown.
     */
    private void playPrevious() {
        currentIndex--;
        if (currentIndex >= 0 && currentIndex < items.size() && items.get(currentIndex) != null) {
            flCover.setVisibility(View.VISIBLE);
            if (items.get(currentIndex).addTime > 0) {
                currentItem = items.get(currentIndex);
                showVideo(currentItem);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                RemoteRequests.requestIntUpdate(activity, items.get(currentIndex).id, handler);
            }
        } else if (currentIndex < 0) {
            currentIndex++;
            ToastUtil.showShort("没有上一个了");
        }
    }

    private void setupPlayerOptions() {
        // Turning off automatic start lets onPrepared pause other audio before it calls start.
        AVOptions options = new AVOptions();
        options.setInteger("start-on-prepared", 0);
        textureView.setAVOptions(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Binding must come before any view access below.
        ButterKnife.bind(this);
        // Same spring object as Application.springConfig, which the touch handler below drives
        // directly.
        likeSpring = Application.springConfig;
        // Each id becomes a placeholder FeedItem that holds only that id.
        int[] itemIds = getIntent().getIntArrayExtra("content_id");
        isVideoList = getIntent().getBooleanExtra("is_video_list", false);
        // The guide appears only in list mode and only until OwnerChecker records a dismissal.
        if (isVideoList && OwnerChecker.shouldShowVideoGuider(activity)) {
            ivGuider.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            guiderShown = true;
        }
        if (itemIds != null) {
            for (int id : itemIds) {
                FeedItem item = new FeedItem();
                item.id = id;
                items.add(item);
            }
        }
        currentIndex = getIntent().getIntExtra("item_index", 0);
        initMenuItems();
        showControls();
        setupPlayerOptions();
        gestureDetector = new GestureDetector(activity, new VideoGestureListener());
        // For example, 23 ids give page 3.
        page = items.size() % 10;
        // A valid starting index loads that entry's detail. An empty id list starts from the
        // server's video list instead, one before its first entry, where the reply's playNext
        // lands.
        if (items.size() > 0 && currentIndex < items.size() && items.get(currentIndex) != null) {
            if(!guiderShown) {
                progressBar.setVisibility(View.VISIBLE);
            }
            RemoteRequests.requestIntUpdate(activity, items.get(currentIndex).id, handler);
        } else if (items.size() == 0) {
            currentIndex = -1;
            if(!guiderShown) {
                progressBar.setVisibility(View.VISIBLE);
            }
            RemoteRequests.sendRewardClaim(activity, items.isEmpty() ? 0 : items.get(items.size() - 1).id, handler);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(activity, R.color
                    .white));
        }

        // Uses a touch listener rather than a click. Pressing compresses the icon through the
        // spring, and releasing springs it back and toggles the like. Every event is consumed,
        // even before anything has loaded.
        ivLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentItem == null) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The listener is swapped on each press, so only one LikeSpringListener
                        // scales the icon.
                        likeSpring.removeAllListeners();
                        likeSpring.addListener(new LikeSpringListener());
                        Application.springConfig.setEndValue(1.0);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Application.springConfig.setEndValue(0.0);

                        if (currentItem.author != null) {
                            // The local state and count flip at once without waiting for the
                            // server reply. Unliking is always allowed; liking must pass
                            // shouldPromptSetting.
                            if (currentItem.liked) {
                                RemoteRequests.requestEnumsByTime(activity, currentItem.id, handler);
                                currentItem.liked = false;
                                currentItem.likeCount--;
                            } else {
                                if (AppHelper.shouldPromptSetting(activity, ivLike)) {
                                    RemoteRequests.requestItemListUpdate(activity, currentItem.id, currentItem.targets, handler);
                                    currentItem.liked = true;
                                    currentItem.likeCount++;
                                }
                            }
                            // The icon and the count text are refreshed from the local values in
                            // both branches, including when shouldPromptSetting declined the like.
                            updateLikeIcon(ivLike, currentItem.liked);
                            tvLikeReplyCount.setText(getString(R.string.like_reply_count,
                                    currentItem.likeCount, currentItem.replyCount));
                        }
                        break;
                }

                return true;
            }
        });
    }

    private void updateLikeIcon(ImageView iv, boolean liked) {
        iv.setImageResource(liked ? R.mipmap.like_on : R.mipmap.white_like_off);
    }

    @Override
    public void onBackPressed() {
        // Hands the index reached back as item_index with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("item_index", currentIndex);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player after the activity has finished tearing down.
        textureView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        textureView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen ends any share in progress, pauses other audio and resumes the
        // video that onPause paused.
        sharing = false;
        Utils.notifyAudioPause();
        textureView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Background audio resumes unless the screen stopped for a share. GoOnAudioEvent is posted
        // in either case.
        if (!sharing) {
            Utils.notifyAudioGoOn();
        }
        EventBus.getDefault().post(new Utils.GoOnAudioEvent());
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the detector built in onCreate.
        return gestureDetector.onTouchEvent(event);
    }

    class VideoMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the screen starts closing are dropped.
            if (isFinishing()) {
                return;
            }
            // 1131 carries a video detail, 1163 a page of the video list, and 1132 and 1164 their
            // failure text.
            switch (msg.what) {
                case 1131:
                    if (msg.obj != null) {
                        VideoAddResult payload = (VideoAddResult) msg.obj;
                        currentItem = payload.feedItem;
                        showVideo(currentItem);
                        // Replaces the placeholder at currentIndex, so returning to that entry
                        // plays without a new request. This assumes currentIndex has not moved
                        // since the request was made.
                        items.set(currentIndex, currentItem);
                        MarkRecorder.getInstance(activity).record(20, 1, 0, 0, "" + currentItem.id);
                    }
                    break;

                case 1132:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    // In single-video mode a failed load closes the screen. In list mode the user
                    // can still fling on.
                    if (!isVideoList) {
                        finish();
                    }
                    break;

                case 1163:
                    if (msg.obj != null) {
                        VideoPageResponseB payload = (VideoPageResponseB) msg.obj;
                        // With a page size of 10, a full page of 10 means more may follow. A page
                        // of 4 is appended and sets noMoreData. Null items append nothing and set
                        // noMoreData. playNext then plays the first new entry, or shows the end
                        // toast when nothing was added.
                        if (payload.items != null && payload.items.length >= payload.pageSize) {
                            items.addAll(Arrays.asList(payload.items));
                            noMoreData = false;
                        } else if (payload.items != null && payload.items.length < payload.pageSize){
                            items.addAll(Arrays.asList(payload.items));
                            noMoreData = true;
                        } else {
                            noMoreData = true;
                        }
                        playNext();
                    }
                    break;

                case 1164:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }

    private FeedItem currentItem;

    class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(tag, "onFling");
            boolean ret = false;
            if (isVideoList) {
                if (velocityY > 0) {
                    Logger.debug(tag, "previous one");
                    playPrevious();
                    ret = true;
                } else if (velocityY < 0) {
                    Logger.debug(tag, "next one");
                    playNext();
                    ret = true;
                }
            }

            return ret;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Toggles the overlay on every confirmed single tap.
            if (controlsHidden) {
                showControls();
            } else {
                hideControls();
            }
            Log.d(tag, "onSingleTapConfirmed");
            return true;
        }
    }

    private class LikeSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Maps the spring value from 0–1 onto a scale of 1–0.5. For example, a value of 0.5
            // gives a scale of 0.75, so a full press halves the icon.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
            ivLike.setScaleX(scale);
            ivLike.setScaleY(scale);
        }
    }
}
