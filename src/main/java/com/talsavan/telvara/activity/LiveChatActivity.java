/*
 * Plays a live stream in a resizable player and runs a chat about that stream in an embedded
 * ChatFragment. onCreate picks a play item from the channel info bytes in the launch intent and
 * may start a countdown to its start time. The first status request waits until the TextureView's
 * Surface exists. UiHandler turns a PlayInfoMessage into a stream URL and either starts a
 * VideoPlayerWrapper on that Surface or shows the "live over" panel, and the player's completion
 * and error listeners request the status again. Separately, handleIntent resolves the IM
 * conversation and hands it to the fragment with message attributes. EventBus subscribers,
 * registered in onCreate and unregistered in onDestroy, handle clicks from inside the chat. The
 * fields surface, currentPlayItem, playUrl and mediaPlayerHelper are shared by the surface
 * callbacks, the handler and the click handlers, all of which run on the main thread.
 */
package com.talsavan.telvara.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.avoscloud.leanchatlib.activity.ChatFragment;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.event.ChatAvatarNameEvent;
import com.avoscloud.leanchatlib.event.ChatSettingChangeEvent;
import com.avoscloud.leanchatlib.event.ClearHistorySucEvent;
import com.avoscloud.leanchatlib.event.ClickReportEvent;
import com.avoscloud.leanchatlib.event.FaceItemClickEvent;
import com.avoscloud.leanchatlib.event.ImageAndVideoItemClickEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarFaceEvent;
import com.avoscloud.leanchatlib.event.InputBottomSearchEvent;
import com.avoscloud.leanchatlib.event.TataMsgEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.avoscloud.leanchatlib.view.MoveRelativeLayout;
import com.crashlytics.android.Crashlytics;
import com.pili.pldroid.player.PLMediaPlayer;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.FaceUpdateEvent;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppManager;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ConversationClearHelper;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.GuideOverlay;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShakeManager;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoPlayerWrapper;
import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;
import com.telvara.proto.api.model.ApiProto.ExpressionSearch.PreviewImageList;
import com.telvara.protocol.live.model.PlayProtos.ChannelInfo;
import com.telvara.protocol.live.model.PlayProtos.PlayItem;
import com.telvara.protocol.live.model.PlayProtos.PlayMessages.PlayInfoMessage;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.EmojiItem;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.model.DataWithCallback;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.model.RecordExpressionModel;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and layout-change listener. Every bound control goes
 * through the single onClick switch, and resizes of the root view, such as a soft keyboard
 * opening, reach onLayoutChange.
 */
public class LiveChatActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * context and activity alias this so anonymous listeners and callbacks can pass the activity
     * without writing LiveChatActivity.this.
     */
    private Context context = this;
    private Activity activity = this;
    protected String conversationId;
    protected AVIMConversation conversation;
    /** if true, 群聊天界面，否则为单聊 **/
    protected boolean isGroup = false;
    /** if not group , mean others uid; if group, mean group id;else means invalid **/
    protected String targetId = "-1";
    private String shareContent;
    private String hisName;
    private LeanCloudMsgAttrs leanCloudAttrs;
    private String shareCover;
    /**
     * Set in setConversation from the hashCode of the conversation's "type" attribute and
     * forwarded to the ChatFragment with the conversation.
     */
    protected int conversationType;
    /**
     * Fixed at 120 in onCreate and passed to GuideOverlay.show as its duration argument.
     */
    private int guideSeconds;
    /**
     * -1 when the launch intent has no room id extra. It goes into the share URL, profile
     * openings, the user wall and ad update requests.
     */
    private int roomId;
    /**
     * Assigned only in onCreate and only when getIntent() is non-null. The member-list click
     * checks it before opening the user wall.
     */
    private Intent intent;
    private View decorView;
    protected ChatFragment chatFragment;
    private ChannelInfo channelInfo;
    /**
     * Chosen by parseChannelInfo and replaced by UiHandler's 1201 case. Null means no playable
     * item was found, which leads the surface callback to the "live over" panel.
     */
    private PlayItem currentPlayItem;
    /**
     * Created only by startPlayback. When it is non-null, a newly available surface is handed to
     * the existing player instead of triggering a fresh status request.
     */
    private VideoPlayerWrapper mediaPlayerHelper;
    /**
     * Set only by tapping iv_play. Once true, startPlayback skips the mobile-data hint for the
     * rest of this activity's life.
     */
    private boolean playRequested;
    /**
     * Wraps the TextureView's SurfaceTexture. It is null before onSurfaceTextureAvailable and
     * after onSurfaceTextureDestroyed, and startPlayback and updateCountdown both check it before
     * starting or fetching.
     */
    private Surface surface;
    /**
     * The intent's online count plus one, shown in tv_member_sum.
     */
    private int onlineNum;

    /**
     * True while the player is at full width. rl_zoom sets it false when shrinking the player, and
     * a tap on the small player sets it true again.
     */
    private boolean isFullSize = true;
    /**
     * Durations in milliseconds for the zoom and translation animations and for the alpha fades.
     */
    private long zoomDuration = 300;
    private long fadeDuration = 100;

    /**
     * Both handlers are built during field initialisation, so they bind to the looper of the
     * thread that constructs the activity. delayHandler only runs the delayed guide overlay.
     * uiHandler carries countdown ticks and the messages handed to RemoteRequests.
     */
    private Handler delayHandler = new Handler();
    private UiHandler uiHandler = new UiHandler();

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.ll_member_list)
    LinearLayout ll_member_list;
    @BindView(R.id.rl_share)
    RelativeLayout rl_share;
    @BindView(R.id.iv_finish)
    ImageView iv_finish;
    @BindView(R.id.iv_live_list)
    ImageView iv_live_list;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_member_sum)
    TextView tv_member_sum;
    @BindView(R.id.rl_zoom)
    RelativeLayout rl_zoom;
    @BindView(R.id.rl_player)
    MoveRelativeLayout rl_player;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.v_title_background)
    View v_title_background;
    @BindView(R.id.ll_loading)
    RelativeLayout ll_loading;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.ll_countdown)
    LinearLayout ll_countdown;
    @BindView(R.id.tv_countdown_hint)
    TextView tv_countdown_hint;
    @BindView(R.id.tv_countdown)
    TextView tv_countdown;
    @BindView(R.id.textureView)
    TextureView textureView;
    @BindView(R.id.iv_play_background)
    ImageView iv_play_background;

    private View rootView;

    /**
     * Compared against PlayItem.status in parseChannelInfo, surface handling and UiHandler.
     * COUNTDOWN_MSG is 100, which keeps it apart from the 12xx codes UiHandler also handles.
     */
    private final int STATE_PENDING = 1;
    private final int STATE_LIVE = 2;
    private final int STATE_CHECKING = 3;
    private final int STATE_OVER = 4;
    private final int STATE_CLOSED = 5;
    private final int COUNTDOWN_MSG = 100;

    /**
     * The room id and then "&play_id=" plus the current play id are appended to this prefix when
     * sharing.
     */
    private String shareUrlPrefix = "http://shareplus.example/content/live?room_id=";

    /**
     * Order matters here. ButterKnife must bind before initPlayer, which touches the bound views.
     * chatFragment must be looked up before handleIntent, which calls setAttrs and setConversation
     * on it. EventBus registration comes last, so no chat event arrives before the fragment and
     * the conversation fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().pushActivity(this);
        rootView = View.inflate(this, R.layout.activity_live_chat, null);
        setContentView(rootView);
        // The layout-change listener lets onLayoutChange shrink the player when the root view
        // loses a large part of its height.
        rootView.addOnLayoutChangeListener(this);
        ButterKnife.bind(this);
        initPlayer();

        initWindowFlags();
        decorView = getWindow().getDecorView();

        // 获取传过来的目标ID
        intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("ikey_target_id");
            // Appending "" turns a missing extra into the text "null" instead of a null reference,
            // so hisName is never null after this line.
            hisName = intent.getStringExtra("ikey_his_name") + "";
            roomId = intent.getIntExtra("ikey_room_id", -1);
            guideSeconds = 120;
            // The guide overlay appears one second after onCreate, on delayHandler rather than on
            // uiHandler.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideOverlay.getInstance().show(activity, guideSeconds, decorView);
                }
            }, 1000);
        }
        // The ChatFragment comes from the inflated layout, not from a transaction, so it exists as
        // soon as setContentView returns.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_livechat);
        handleIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Removing COUNTDOWN_MSG stops a queued tick from calling updateCountdown on a destroyed
        // activity. Without it, the countdown would keep rescheduling itself through uiHandler.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        uiHandler.removeMessages(COUNTDOWN_MSG);
        AppManager.getInstance().popActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Landscape gets FLAG_FULLSCREEN. Any other orientation clears FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS so the status bar shows again.
     */
    private void initWindowFlags() {
        if (isLandscape()) {  //横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {    //竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Masking with the complement removes only the fullscreen bit and keeps every other
            // window flag as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        ShakeManager.getInstance(this).addShakeListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        });
    }

    /**
     * parseChannelInfo must run before startCountdownIfPending, because the countdown reads
     * currentPlayItem. The loading overlay is shown last and stays until hideLoading is called
     * from the surface callback, the prepared listener or the "live over" panel.
     */
    private void initPlayer() {
        initViews();
        parseChannelInfo();
        boolean needWaitForCountdown = startCountdownIfPending();
        // Playback can start only once the texture's Surface exists, so the first fetch or start
        // happens in this callback and not in onCreate. needWaitForCountdown is captured once
        // here, and a countdown that ended before the Surface existed shows as a hidden countdown.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LiveChatActivity.this.surface = new Surface(surface);
                // A non-null player means the surface was recreated while a player existed. The
                // old player is pointed at the new surface and all four listeners are attached
                // again, with no new status request.
                if (mediaPlayerHelper != null) {
                    hideLoading();
                    mediaPlayerHelper.updateSurface(LiveChatActivity.this.surface);
                    mediaPlayerHelper.setErrorListener(errorListener);
                    mediaPlayerHelper.setPreparedListener(preparedListener);
                    mediaPlayerHelper.setCompletionListener(completionListener);
                    mediaPlayerHelper.setVideoSizeChangedListener(videoSizeListener);
                } else if ((!needWaitForCountdown || ll_countdown.getVisibility() == View.GONE) && currentPlayItem != null) {
                    // uiHandler is handed to the request. UiHandler's 1201 case is the code path
                    // that turns a PlayInfoMessage into playUrl and playback.
                    RemoteRequests.setStarStatus(LiveChatActivity.this, currentPlayItem.playId, uiHandler);
                } else if (currentPlayItem == null) {
                    showLiveOver();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true lets TextureView release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releasing and nulling the Surface makes startPlayback and updateCountdown treat
                // the player as having no output until onSurfaceTextureAvailable runs again.
                if (LiveChatActivity.this.surface != null) {
                    LiveChatActivity.this.surface.release();
                    LiveChatActivity.this.surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        showLoading();
    }

    /**
     * A drop in the root view's bottom edge of more than a third of the display height counts as
     * the keyboard opening. For example, with a display height of 1920 the threshold is 640, so a
     * bottom moving from 1920 to 1100 (a drop of 820) triggers it. The nonzero checks skip the
     * first layout pass, where oldBottom is 0.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > AppHelper.getDisplayHeight() / 3)) {
            // Only a player at full screen width is shrunk. performClick runs the same rl_zoom
            // branch of onClick as a user tap.
            if (rl_player.getWidth() == AppHelper.getScreenWidth()) {
                rl_zoom.performClick();
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > AppHelper.getDisplayHeight() / 3)) {
        }
    }


    /**
     * Reads the online count and the serialized ChannelInfo from the launch intent, then selects
     * currentPlayItem. Any exception from parsing leaves currentPlayItem null.
     */
    private void parseChannelInfo() {
        Intent intent = getIntent();
        onlineNum = intent.getIntExtra("online_num", 0);
        // The pre-increment shows one more than the extra. An extra of 7 shows "8", and a missing
        // extra shows "1".
        tv_member_sum.setText((++onlineNum) + "");
        byte[] channelInfoBytes = intent.getByteArrayExtra("channel_info");
        try {
            channelInfo = ChannelInfo.parseFrom(channelInfoBytes);
            PlayItem[] playItems = channelInfo.items;
            long now = AppHelper.currentTimeSeconds();
            if (playItems != null && playItems.length > 0) {
                // The first LIVE or CHECKING item wins and ends the loop, even if a pending item
                // was picked earlier. Other statuses, such as OVER or CLOSED, are skipped. Among
                // pending items, a later one replaces the current choice when it starts in the
                // future and the current one has already started or starts later. Example with now
                // = 1000 and pending items starting at 900, 1500 and 1200: 900 is taken first,
                // 1500 replaces it because 900 <= 1000, and 1200 replaces 1500 because it is
                // sooner, so 1200 is chosen.
                for (PlayItem item : playItems) {
                    if (item.status == STATE_LIVE || item.status == STATE_CHECKING) {
                        currentPlayItem = item;
                        break;
                    } else if (item.status == STATE_PENDING) {
                        if (currentPlayItem == null) {
                            currentPlayItem = item;
                        }
                        if (item.startTime > now && (currentPlayItem.startTime <= now || item.startTime < currentPlayItem.startTime)) {
                            currentPlayItem = item;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an item exists and its start time is still in the future. That result
     * decides whether the surface callback may fetch immediately. With 1 second left it returns
     * true, but updateCountdown hides the panel at once (1 < 5). Because the surface is still null
     * then, nothing is fetched, and the surface callback fetches later since the countdown is
     * GONE.
     */
    private boolean startCountdownIfPending() {
        boolean result = false;
        if (currentPlayItem != null && currentPlayItem.startTime - AppHelper.currentTimeSeconds() > 0) {
            ll_countdown.setVisibility(View.VISIBLE);
            hideLoading();
            updateCountdown();
            result = true;
        }
        return result;
    }

    /**
     * This reschedules itself every second through COUNTDOWN_MSG until fewer than 5 seconds
     * remain. For example, startTime minus now = 65 shows formatCountdown(65) and checks again in
     * 1 s, while 4 hides the countdown and fetches play info.
     */
    private void updateCountdown() {
        // The cast to int gives whole seconds. The value is negative if the start time has already
        // passed, and that also falls into the under-5 branch.
        int time = (int) (currentPlayItem.startTime - AppHelper.currentTimeSeconds());
        if (time < 5) {
            ll_countdown.setVisibility(View.GONE);
            // If the surface is not available yet, the surface callback fetches the play info
            // instead, and the countdown does not reschedule.
            if (surface != null) {
                RemoteRequests.setStarStatus(this, currentPlayItem.playId, uiHandler);
            }
        } else {
            String show = AppHelper.formatDuration(time);
            tv_countdown.setText(show);
            // Ticking through uiHandler keeps updateCountdown on the main thread and lets
            // onDestroy cancel the next tick by its message code.
            uiHandler.sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000);
        }
    }

    /**
     * Every tappable control is routed to onClick. The player height is fixed at three quarters of
     * the screen width, so 1080 px wide gives 810 px. Dragging is turned off while the player is
     * full size.
     */
    private void initViews() {
        rl_finish.setOnClickListener(this);
        ll_member_list.setOnClickListener(this);
        rl_zoom.setOnClickListener(this);
        rl_player.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        ViewGroup.LayoutParams params = rl_player.getLayoutParams();
        params.height = (int) (AppHelper.getScreenWidth() * 0.75f);
        rl_player.setLayoutParams(params);
        rl_player.setSlideble(false);
        ImageLoader.loadIntoBackground(this, R.mipmap.live_background, iv_play_background, R.mipmap.telvara_gray_square);
    }

    private String defaultPlayUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    /**
     * playUrl starts at the default and is overwritten by the "ORIGIN" field of each
     * PlayInfoMessage that parses. It is also what iv_play and onResume pass to startPlayback.
     */
    private String playUrl = defaultPlayUrl;

    /**
     * Reuses the countdown panel for the end state. The hint text changes, the timer digits are
     * hidden and the background image fades to 0.7 alpha.
     */
    private void showLiveOver() {
        hideLoading();
        fadeViewAlpha(iv_play_background, iv_play_background.getAlpha(), 0.7f, fadeDuration);
        tv_countdown_hint.setText(R.string.string_id_live_over);
        ll_countdown.setVisibility(View.VISIBLE);
        tv_countdown.setVisibility(View.GONE);
    }

    /**
     * Any orientation other than landscape, including an undefined one, is treated as portrait.
     */
    public boolean isLandscape() {
        int ori = getResources().getConfiguration().orientation;     //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                // An ad update is requested for the room before the activity finishes. The same
                // happens on a back press that is not consumed by the chat panel.
                RemoteRequests.requestAdUpdate(context, roomId, uiHandler);
                finish();
                break;
            case R.id.ll_member_list:
                if (intent != null) {
                    ActivityLauncher.openUserWallByFlashRoom(context, roomId);
                }
                break;
            case R.id.rl_share:
                // Sharing needs a play id, so nothing happens until some play item is known. With
                // room 42 and play id 7, the URL is the prefix followed by "42&play_id=7".
                if (currentPlayItem != null){
                    shareContent = getString(R.string.string_id_share_live_chat_content);
                    LogUtil.log(shareUrlPrefix + roomId + "&play_id=" + currentPlayItem.playId);
                    ShareUtil.share(this, hisName, shareUrlPrefix + roomId + "&play_id=" + currentPlayItem.playId, shareContent, String.valueOf(currentPlayItem.playId), 5, true, ImageUtil.getThumbImageUrl(shareCover));
                }
                break;
            case R.id.rl_player:
                // Tapping the small player grows it back. animateZoom(1.0f, 2.0f) doubles the
                // halved size, so 540x405 returns to 1080x810. Translations reset to 0, the title
                // background fades out and the toolbar icons switch to white. At full size a tap
                // only toggles the title bar.
                if (!isFullSize) {
                    isFullSize = true;
                    animateZoom(1.0f, 2.0f);
                    rl_player.setSlideble(false);
                    rl_zoom.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(rl_player, "translationY", 0f).setDuration(zoomDuration).start();
                    ObjectAnimator.ofFloat(rl_player, "translationX", 0f).setDuration(zoomDuration).start();
                    fadeViewAlpha(v_title_background, 1.0f, 0f, zoomDuration);
                    setToolbarIcons(R.mipmap.white_back, R.mipmap.live_list_white, R.mipmap.live_share_white, ContextCompat.getColor(context, R.color.white));
                } else {
                    if (rl_title.getVisibility() == View.VISIBLE) {
                        rl_title.setVisibility(View.GONE);
                    } else {
                        rl_title.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Shrinks the player to half size and moves it down by the title bar's height so it
            // sits below the now-visible title. Dragging is enabled and the icons switch to the
            // blue set. isFullSize is cleared first, so the next tap on the player takes the grow
            // branch.
            case R.id.rl_zoom:
                isFullSize = false;
                animateZoom(1.0f, 0.5f);
                rl_title.setVisibility(View.VISIBLE);
                rl_zoom.setVisibility(View.GONE);
                rl_player.setSlideble(true);
                ObjectAnimator.ofFloat(rl_player, "translationY", rl_title.getHeight()).setDuration(zoomDuration).start();
                fadeViewAlpha(v_title_background, 0f, 1f, zoomDuration);
                setToolbarIcons(R.mipmap.back_blue, R.mipmap.live_list, R.mipmap.share_blue, ContextCompat.getColor(context, R.color.tataplus_blue));
                break;
            // iv_play only appears through showCellularHint. Setting playRequested before
            // startPlayback is what makes startPlayback skip the mobile-data check this time.
            case R.id.iv_play:
                playRequested = true;
                startPlayback(surface, playUrl);
                break;
        }
    }

    private void setToolbarIcons(int iconBack, int iconListId, int iconShareId, int textColor) {
        iv_finish.setImageResource(iconBack);
        iv_live_list.setImageResource(iconListId);
        iv_share.setImageResource(iconShareId);
        tv_member_sum.setTextColor(textColor);
    }

    /**
     * Animates alpha from the given start value rather than from the view's current alpha, so
     * callers pass getAlpha() when the fade should continue smoothly from where it is.
     */
    private void fadeViewAlpha(final View view, float from, float to, long duration) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                view.setAlpha(fraction);
            }
        });
        alphaAnimator.start();
    }

    /**
     * The start size is captured once, so each frame sets the size to the start size times the
     * animated factor. Shrinking 1080 px by 1.0 to 0.5 gives 810 px at the midpoint (factor 0.75).
     * Both zoom controls stop accepting clicks for the animation's duration, so a second tap
     * cannot start an overlapping resize from a half-changed size.
     */
    private void animateZoom(float from, float to) {
        final int fixWidth = rl_player.getWidth();
        final int fixHeight = rl_player.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to).setDuration(zoomDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = rl_player.getLayoutParams();
                params.width = (int) (fixWidth * fraction);
                params.height = (int) (fixHeight * fraction);
                rl_player.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rl_zoom.setClickable(false);
                rl_player.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rl_zoom.setClickable(true);
                rl_player.setClickable(true);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Acts only when the overlay or its progress bar is not already visible, so repeated calls do
     * not restart the background fade. It replaces the play button with the spinner and the
     * loading text.
     */
    private void showLoading() {
        if (pb_loading.getVisibility() != View.VISIBLE || ll_loading.getVisibility() != View.VISIBLE) {
            ll_loading.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            fadeViewAlpha(iv_play_background, iv_play_background.getAlpha(), 0.7f, fadeDuration);
            tv_hint.setText(R.string.string_id_loading);
        }
    }

    /**
     * Shows the play button in place of the spinner, with a hint about mobile data. Tapping that
     * button goes through iv_play in onClick.
     */
    private void showCellularHint() {
        if (iv_play.getVisibility() != View.VISIBLE || ll_loading.getVisibility() != View.VISIBLE) {
            ll_loading.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.INVISIBLE);
            fadeViewAlpha(iv_play_background, iv_play_background.getAlpha(), 0.7f, fadeDuration);
            tv_hint.setText(R.string.string_id_watch_using_cecullar_network);
        }
    }

    /**
     * Does nothing when the overlay is already hidden. Otherwise it hides the overlay and fades
     * the background image fully out so the video shows through.
     */
    private void hideLoading() {
        if (ll_loading.getVisibility() == View.VISIBLE) {
            ll_loading.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            pb_loading.setVisibility(View.INVISIBLE);
            fadeViewAlpha(iv_play_background, iv_play_background.getAlpha(), 0.0f, fadeDuration);
        }
    }

    /**
     * Returns without effect when either the URL or the surface is missing. On mobile data, before
     * the user has tapped play, only the hint is shown and no player is created. Otherwise a new
     * VideoPlayerWrapper replaces any earlier one, and the prepared listener later hides the
     * loading overlay and starts it.
     */
    private void startPlayback(Surface surface, String videoSource) {
        if (videoSource == null || surface == null) {
            return;
        }
        if (AppHelper.isMobileConnected(this) && !playRequested) {
            showCellularHint();
        } else {
            mediaPlayerHelper = new VideoPlayerWrapper(context, videoSource);
            mediaPlayerHelper.play(surface);
            mediaPlayerHelper.setErrorListener(errorListener);
            mediaPlayerHelper.setPreparedListener(preparedListener);
            mediaPlayerHelper.setCompletionListener(completionListener);
            mediaPlayerHelper.setVideoSizeChangedListener(videoSizeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtils.cancelNotification(this);
        MobclickAgent.onResume(this);
        Crashlytics.log(toString());
        AVAnalytics.onResume(this);

        // onPause stops the player, so a player that exists but is not playing is rebuilt here
        // with the current surface and URL. If the surface is not ready yet, startPlayback returns
        // and the surface callback reattaches the existing player instead.
        if (mediaPlayerHelper != null && !mediaPlayerHelper.isPlaying()) {
            startPlayback(surface, playUrl);
        }
        // Custom faces are reloaded from FaceDbUtil on every resume and pushed to EmojiManager
        // before the fragment redraws its custom emoji.
        ArrayList<MyFaceInfo> faceInfoList = FaceDbUtil.queryFaces();
        EmojiManager.getInstance().setFaceInfos(faceInfoList);
        // 刷新自定义表情展示
        chatFragment.refreshCustomEmoji();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AVAnalytics.onPause(this);
        // Only stops the player. The wrapper stays in mediaPlayerHelper, so onResume can detect it
        // and start playback again.
        if (mediaPlayerHelper != null) {
            mediaPlayerHelper.stop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 103 is the request code passed to openRecordForChat in the InputBottomBarEvent
                // handler. When the extras are missing, the defaults are type 2 and 720x1280.
                case 103:
                    if (data != null) {
                        String videoPath = data.getStringExtra("intent_video_path");
                        int videoType = data.getIntExtra("intent_video_type", 2);
                        int videoWith = data.getIntExtra("result_video_width", 720);
                        int videoHeight = data.getIntExtra("result_video_height", 1280);
                        LogUtil.logWithTag("SendVideoMsg", "videoPath:" + videoPath + ", videoType:" + videoType);
                        // 发送视频
                        chatFragment.sendVideo(videoPath, videoType, videoWith, videoHeight);
                    }
                    break;
            }
        }
        else {
            // 102 is the request code used for both face-management screens started from
            // InputBottomBarFaceEvent. The faces are reloaded here when the result is anything but
            // RESULT_OK.
            if (requestCode == 102) {
                ArrayList<MyFaceInfo> faceInfoList = FaceDbUtil.queryFaces();
                EmojiManager.getInstance().setFaceInfos(faceInfoList);
                // 刷新自定义表情展示
                chatFragment.refreshCustomEmoji();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the conversation and the message attributes are rebuilt from the new intent. The
        // player, the countdown and currentPlayItem stay as they were.
        handleIntent(intent);
    }

    /**
     * MEMBER_ID takes precedence over CONVERSATION_ID. A member id fetches a single conversation
     * asynchronously, while a conversation id is looked up synchronously from the IM client. The
     * attributes are built and passed to the fragment in all three cases, including the one that
     * only shows a toast.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Constants.MEMBER_ID)) {
                fetchConversation(bundle.getString(Constants.MEMBER_ID), bundle.getString(Constants.CONVERSATION_NAME));
            } else if (bundle.containsKey(Constants.CONVERSATION_ID)) {
                conversationId = bundle.getString(Constants.CONVERSATION_ID);
                setConversation(AVIMClient.getInstance(UserPrefs.getClientId(context)).getConversation(conversationId));
            } else {
                ToastUtil.showShort(R.string.LiveChatActivity_not_data);
            }
            String myId = UserPrefs.getMyId(context);
            String avatar = UserPrefs.getAvatar(context);
            int roomType = 1;
            String followeeId = "";
            String followeeName = "";
            // The followee fields are filled from targetId and hisName only when roomType matches
            // the Flash enum value. Otherwise they stay empty strings.
            if (roomType == ConversationAttributes.TypeEnum.Flash.getValue()) {
                followeeId = targetId;
                followeeName = hisName;
            }
            leanCloudAttrs = new LeanCloudMsgAttrs(roomType, myId, avatar, followeeId, followeeName, false);
            chatFragment.setAttrs(leanCloudAttrs);
        }
    }


    /**
     * A null title leaves the existing action bar title in place. Without an action bar, only a
     * log line is written.
     */
    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            LogUtils.i("action bar is null, so no title, " + "please set an ActionBar style for activity");
        }
    }

    /**
     * A null conversation is ignored. Otherwise the conversation, its type, the group flag and the
     * clear time from ConversationClearHelper go to the fragment, which is told to show user names
     * in groups only and never to show the right-side avatar.
     */
    protected void setConversation(AVIMConversation conversation) {
        if (conversation != null) {
            this.conversation = conversation;
            conversationType = conversation.getAttribute("type").hashCode();
            isGroup = ChatManagerUtil.isGroupConversation(conversation);
            long clearTime = ConversationClearHelper.getClearTime(context, targetId, conversation);
            chatFragment.setConversation(conversation, clearTime, isGroup, conversationType);
            chatFragment.showUserName(isGroup);
            chatFragment.showRightAvatar(false);
            setActionBarTitle(hisName);
        }
    }

    /**
     * Failures are dropped: when e is non-null, conversation stays null, and handlers that need
     * it, such as InputBottomBarEvent, return early.
     */
    private void fetchConversation(String memberId, String conversationName) {
        AVIMConversationCreatedCallback callback = new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation avimConversation, AVIMException e) {
                if (e == null) {
                    setConversation(avimConversation);
                }
            }
        };
        ConversationManager.getInstance().fetchSingleConversation(memberId, conversationName, UserPrefs.getAvatar(context), callback);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open chat panel. Only a back press with no open panel
        // leaves the screen and sends the ad update request.
        if (chatFragment != null && chatFragment.isPanelOpened()) {
            chatFragment.closePanel();
        } else {
            super.onBackPressed();
            RemoteRequests.requestAdUpdate(context, roomId, uiHandler);
        }
    }

    // 添加表情
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RecordExpressionModel expressionModel) {
        // The new expression is saved first, and then the whole stored list is reloaded into
        // EmojiManager, so the manager matches the database instead of getting an appended entry.
        if (expressionModel != null) {
            FaceDbUtil.saveExpression(expressionModel);
            // 刷新本地表情库
            List<RecordExpressionModel> expressionList = FaceDbUtil.listExpressions();
            EmojiManager.getInstance().setExpressionModels(expressionList);
        }
    }

    // 聊天界面上的设置改变
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChatSettingChangeEvent event) {
        // Only event 1 is handled. It clears history up to the fragment's last message time and
        // passes the DataWithCallback's callback to ConversationClearHelper.
        switch (event.getEvent()) {
            case 1:
                DataWithCallback data = (DataWithCallback) event.getData();
                long clearTime = chatFragment.getLastMsgTime();
                ConversationClearHelper.clearHistory(context, targetId, conversation, clearTime, data.getCallback());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ClearHistorySucEvent event) {
        // Passes the clear time from the event to the fragment.
        chatFragment.handleClearHistory(event.getClearTime());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ImageAndVideoItemClickEvent event) {
        if (event == null || event.message == null) {
            return;
        }
        // An image opens the pager at the position of its remote URL in the fragment's image list.
        // indexOf gives -1 when the URL is not in the list, and that value is passed on unchanged.
        // A video opens ChatVideoDetailActivity with the message as an extra, but only when it has
        // a file URL.
        if (event.message instanceof AVIMImageMessage) {
            AVIMImageMessage imageMsg = (AVIMImageMessage) event.message;
            Log.d(tag, "getLocalUri: " + MessageHelper.getFilePath(imageMsg));
            Log.d(tag, "getRemoteUri: " + imageMsg.getFileUrl());
            String remoteUri = imageMsg.getFileUrl();
            ArrayList<String> imgArray = chatFragment.getImgUrlList();
            if (EmptyChecks.hasText(remoteUri)
                    && EmptyChecks.hasItems(imgArray)) {
                int position = imgArray.indexOf(remoteUri);
                ActivityLauncher.openImagePagerFromList(imgArray, position);
            }
        } else if (event.message instanceof AVIMVideoMessage) {
            AVIMVideoMessage videoMessage = (AVIMVideoMessage) event.message;
            Log.d(tag, "getLocalUri: " + MessageHelper.getFilePath(videoMessage));
            if (EmptyChecks.hasText(videoMessage.getFileUrl())) {
                Intent intent = new Intent(context, ChatVideoDetailActivity.class);
                intent.putExtra("message", event.message);
                startActivity(intent);
            }
        }
    }

    // 聊天界面 - 表情点击
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FaceItemClickEvent event) {
        if (event == null || event.message == null) {
            return;
        }
        // The action depends on the face's stored state from FaceDbUtil. State 1 leads to preview,
        // state 2 to adding a tag, and any other value is treated as a new face. A long click
        // opens a menu whose array also depends on whether the sender is the current client. For
        // example, state 2 on someone else's message uses no_tag_face_menu with the listeners
        // {tagFaceShareListener, reportListener}. A short click runs the add-tag action for state
        // 2 and preview otherwise. A missing faceId attribute or a non-numeric sender throws
        // inside the try and is only printed.
        if (event.message instanceof AVIMImageMessage) {
            AVIMImageMessage imageMessage = event.message;
            boolean isLongClick = event.isLongClick;
            try {
                final String messageId = imageMessage.getMessageId();
                final String faceId = imageMessage.getAttrs().get("faceId").toString();
                final String imageUrl = imageMessage.getFileUrl();
                int addStatus = FaceDbUtil.getFaceState(faceId);
                LogUtil.logWithTag("liveChatActivity", "addStatus:" + addStatus);
                if (isLongClick) {
                    // The sender id is parsed as an int only on the long-click path, because only
                    // the report action needs it.
                    final int uid = Integer.parseInt(imageMessage.getFrom());
                    View.OnClickListener reportListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.reportContentWithMsg(context, uid, 3, messageId);
                        }
                    };
                    View.OnClickListener newsFaceLongClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    };
                    View.OnClickListener tagFacePreviewListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.openPreviewEmotion(context, faceId, imageUrl, 2);
                        }
                    };
                    View.OnClickListener tagFaceShareListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.openAddEmotionTagForResult(activity, faceId, imageUrl, 5);
                        }
                    };
                    int longClickMenuId;
                    View.OnClickListener listener;
                    boolean isMine = UserPrefs.getClientId(context).equals(imageMessage.getFrom()) ? true : false;
                    switch (addStatus) {
                        case 1:
                            longClickMenuId = isMine ?
                                    R.array.tag_face_menu_for_me : R.array.tag_face_menu;
                            listener = tagFacePreviewListener;
                            break;
                        case 2:
                            longClickMenuId = isMine ?
                                    R.array.no_tag_face_menu_for_me : R.array.no_tag_face_menu;
                            listener = tagFaceShareListener;
                            break;
                        default:
                            longClickMenuId = isMine ?
                                    R.array.new_face_menu_for_me : R.array.new_face_menu;
                            listener = newsFaceLongClickListener;
                            break;
                    }

                    // Your own messages get just the state action. Other users' messages also get
                    // the report action as a second menu entry.
                    String fromId = imageMessage.getFrom();
                    if (UserPrefs.getClientId(context).equals(fromId)) {
                        View.OnClickListener[] onClickListeners = {listener};
                        DialogUtils.showMenu(context, "", longClickMenuId, onClickListeners, true);
                    } else {
                        View.OnClickListener[] onClickListeners =  {listener, reportListener};
                        DialogUtils.showMenu(context, "", longClickMenuId, onClickListeners, true);
                    }
                } else {
                    if (addStatus == 2) {
                        ActivityLauncher.openAddEmotionTagForResult(activity, faceId, imageUrl, 5);
                    } else {
                        ActivityLauncher.openPreviewEmotion(context, faceId, imageUrl, 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ChatBottom - 表情点击
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(InputBottomBarFaceEvent event) {
        if (event != null) {
            // Actions 5 and 6 both use request code 102, so closing either screen is handled by
            // the 102 branch of onActivityResult.
            switch (event.eventAction) {
                case 5:
                    startActivityForResult(new Intent(context, ExpressionManagerActivity.class), 102);
                    break;
                case 6:
                    startActivityForResult(new Intent(context, ExpressionMainActivity.class), 102);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(InputBottomBarEvent event) {
        // Events whose tag differs from this conversation's id are ignored. Action 8 opens the
        // recorder with request code 103, and its result comes back to onActivityResult.
        if (conversation == null || event == null || !conversation.getConversationId().equals(event.tag)) {
            return;
        }
        switch (event.eventAction) {
            case 8:
                ActivityLauncher.openRecordForChat(this, true, 103);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FaceUpdateEvent action) {
        // Only EmojiManager is refreshed here. The fragment's custom emoji display is redrawn in
        // onResume and after request 102.
        ArrayList<MyFaceInfo> faceInfoList = FaceDbUtil.queryFaces();
        EmojiManager.getInstance().setFaceInfos(faceInfoList);
    }

    // 聊天界面 - 头像及昵称点击
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChatAvatarNameEvent event) {
        if (event == null || event.message == null) {
            return;
        }
        LeanchatUser user = event.user;
        ImageView avatarView = event.avatarView;
        // Type 0 loads the avatar image. Type 1 opens a profile. User ids "16458" and "0" both
        // open profile 16458, and any other user opens the message sender's profile. Inside a
        // group, that call passes 9 and the room id; otherwise it passes 0 and 0. The sender id
        // must parse as an int.
        switch (event.type) {
            case 0:
                loadAvatar(context, user, avatarView);
                break;
            case 1:
                if (user != null) {
                    if (user.getId().equals(String.valueOf(16458))
                            || user.getId().equals(String.valueOf(0))) {
                        ActivityLauncher.openProfileIfValid(context, 16458, 0, 0);
                    } else {
                        String userId = event.message.getFrom();
                        int uid = Integer.parseInt(userId);
                        if (isGroup) {
                            ActivityLauncher.openProfileIfValid(context, uid, 9, roomId);
                        } else {
                            ActivityLauncher.openProfileIfValid(context, uid, 0, 0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 加载头像
    private void loadAvatar(Context context, LeanchatUser user, ImageView avatarView) {
        if (EmptyChecks.isEmpty(user.getAvatar())) {
            avatarView.setImageResource(MediaConstants.defaultAvatarRes);
        } else {
            String avatarUrl = ImageUtil.getAvatarUrl(user.getAvatar());
            ImageLoader.loadAvatarImage(context, avatarUrl, avatarView, MediaConstants.defaultAvatarRes);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ClickReportEvent event) {
        if (event == null || event.message == null) {
            return;
        }
        AVIMMessage message = event.message;
        // Uses the same report call as the face long-click menu, with type 3 and the message id.
        // The sender id must parse as an int.
        int uid = Integer.parseInt(message.getFrom());
        String messageId = message.getMessageId();
        ActivityLauncher.reportContentWithMsg(context, uid, 3, messageId);
    }
    // 页面跳转相关事件
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TataMsgEvent event) {
        if (event == null) {
            return;
        }
        // 103 and 105 both open the current user's profile. 104 opens the main page and finishes
        // this screen. 110 opens the event's target profile for a result. 122 shows the single
        // image in a pager when the event carries a URL.
        switch (event.actionType) {
            case 103:
                ActivityLauncher.openProfileIfValid(context, UserPrefs.getUid(context), 0, 0);
                break;
            case 104:
                ActivityLauncher.openMainPage(context);
                finish();
                break;
            case 105:
                ActivityLauncher.openProfileIfValid(context, UserPrefs.getUid(context), 0, 0);
                break;
            case 110:
                int id = event.targetId;
                ActivityLauncher.openProfileForResult(this, id, 2, -1);
                break;
            // 显示大图页
            case 122:
                if (EmptyChecks.hasText(event.urlString)) {
                    ActivityLauncher.openImagePager(context, new String[]{event.urlString}, 0);
                }
                break;
            default:
                break;
        }
    }
    // 加载表情GIF和图片
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EmojiItem emojiItem) {
        if (emojiItem == null) {
            return;
        }
        ChatEmoji emoji = emojiItem.emoji;
        ImageView iv = emojiItem.image;
        TextView tv = emojiItem.text;
        // endPosition selects the source. 0 is a local expression indexed by startPosition. 1 is
        // an online face. 2 is a drawable resource id.
        switch (emojiItem.endPosition) {
            case 0:// 加载本地默认表情
                ImageLoader.loadLocalExpression(context, emojiItem.startPosition, iv);
                if (tv != null) {
                    // Drops the first and last characters of the tag, so "[smile]" is shown as
                    // "smile". The tag must be at least two characters long.
                    String content = emoji.getTag().substring(1, emoji.getTag().length() - 1);
                    tv.setText(content);
                    tv.setVisibility(View.VISIBLE);
                }
                break;
            case 1:// 加载在线表情
                String imageUrl = emoji.getFaceUrl();
                // The extension check ignores case, so ".GIF" matches too. A GIF with needStatic
                // goes through the bitmap loader, while every other image uses the regular URL
                // loader with the same placeholder.
                if (imageUrl.toLowerCase().endsWith(".gif"))// netFace是GIF图
                {
                    if (emoji.needStatic) {
                        ImageLoader.loadUrlAsBitmapWithPlaceholder(context, imageUrl, iv, MediaConstants.defaultRectPictureRes);
                    } else {
                        ImageLoader.loadUrlWithPlaceholder(context, imageUrl, iv, MediaConstants.defaultRectPictureRes);
                    }
                } else {
                    ImageLoader.loadUrlWithPlaceholder(context, imageUrl, iv, MediaConstants.defaultRectPictureRes);
                }
                // The label is touched only when the emoji asks for it. An empty tag then hides it
                // instead of showing blank text.
                if (tv != null && emoji.showTag) {
                    if (EmptyChecks.hasText(emoji.getTag())) {// 带标志的netFace
                        tv.setText(emoji.getTag());
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                ImageLoader.loadResource(context, emoji.getResourceId(), iv);
                break;
        }
    }

    // 搜索
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(InputBottomSearchEvent event) {
        if (event != null) {
            // Search results are requested 40 at a time, for the page index carried by the event,
            // and sent back through uiHandler.
            int pageSize = 40;
            RemoteRequests.updateRelation(context, event.searchString, event.pageIndex, pageSize, uiHandler);
        }
    }

    /**
     * A non-static inner class, so each message case can read and replace the activity's fields
     * directly on the main thread.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN_MSG:
                    // Each tick reruns updateCountdown, which either queues the next tick or stops
                    // and fetches the play info.
                    updateCountdown();
                    break;
                // currentPlayItem is replaced before the JSON is parsed, so it holds the new item
                // even if parsing throws, and playUrl then keeps its previous value. Only
                // STATE_LIVE and STATE_CHECKING start playback here and only STATE_OVER shows the end screen.
                // Other statuses just store the item and the URL.
                case 1201:
                    PlayInfoMessage playInfoMsg = (PlayInfoMessage)msg.obj;
                    try {
                        currentPlayItem = playInfoMsg.playItem;
                        JSONObject jsonObj = new JSONObject(playInfoMsg.jsonString);
                        playUrl = jsonObj.getString("ORIGIN");
                        if (currentPlayItem.status == STATE_CHECKING || currentPlayItem.status == STATE_LIVE) {
                            startPlayback(surface, playUrl);
                        } else if (currentPlayItem.status == STATE_OVER) {
                            showLiveOver();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1202:
                    // Shows the text of msg.obj as a short toast.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Leaves the current conversation when one is set. A failed quit shows the
                // exception message in debug builds and a generic network error otherwise.
                case 1205:
                    if (conversation == null) {
                        break;
                    }
                    conversation.quit(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            if (e != null) {
                                e.printStackTrace();
                                if (MediaConstants.debug) {
                                    ToastUtil.showShort(e.getMessage());
                                } else {
                                    ToastUtil.showShort(R.string.ChatFragment_network_error);
                                }
                            }
                        }
                    });
                    break;
                case 1206:
                    // Shows a toast only when the object is a String.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String)msg.obj);
                    }
                    break;
                // Each non-null ExpressionItem becomes a PreviewImage with category 0, its name,
                // its first text or "" when it has none, and an absolute image URL. Null entries
                // are skipped, so the list can be shorter than the array.
                case 1285:
                    if (msg.obj instanceof PreviewImageList) {
                        PreviewImageList previewImages = (PreviewImageList) msg.obj;
                        ExpressionItem[] items = previewImages.items;
                        int length = items.length;
                        ArrayList<PreviewImage> models = new ArrayList<>();
                        for (int i = 0; i < length; i ++) {
                            PreviewImage model = new PreviewImage();
                            ExpressionItem currentItem = items[i];
                            if (currentItem == null) {
                                continue;
                            }
                            {
                                model.setCategortyId(0);
                                model.setImageName(currentItem.name);
                                if (EmptyChecks.isNotEmpty(currentItem.texts)) {
                                    model.setText(currentItem.texts[0]);
                                } else {
                                    model.setText("");
                                }
                                model.setImageUrl(ImageUtil.getAbsoluteImageUrl(currentItem.url));
                            }
                            models.add(model);
                        }
                    }
                    break;
                case 1286:
                    // This message's text is shown only in debug builds.
                    if (MediaConstants.debug && msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fits the video to the screen width at its aspect ratio and falls back to fitting the display
     * height when that would be too tall. On 1080x1920, a 640x480 video (ratio 1.333) gets a
     * height of 810 and keeps its layout width. A 480x1280 video (ratio 0.375) would need 2880, so
     * it becomes 1920 high and 720 wide.
     */
    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height, int videoSar, int videoDen) {
            float ratio = (float) width / (float) height;
            ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
            int screenWidth = AppHelper.getScreenWidth();
            int screenHeight = AppHelper.getDisplayHeight();
            layoutParams.height = (int) (screenWidth / ratio);
            if (layoutParams.height > screenHeight) {
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (screenHeight * ratio);
            }
            textureView.setLayoutParams(layoutParams);
        }
    };

    /**
     * When the stream ends, the loading overlay comes back and the status is requested again, so
     * UiHandler can decide from the returned item's status whether to play or show the "live over"
     * panel.
     */
    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            LogUtil.log("onCompletion");
            showLoading();
            RemoteRequests.setStarStatus(LiveChatActivity.this, currentPlayItem.playId, uiHandler);
        }
    };

    /**
     * The failed player is stopped and released before the status is requested again, so a later
     * startPlayback builds a fresh wrapper. Returning true reports the error as handled to
     * PLMediaPlayer.
     */
    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            LogUtil.log("onError: " + errorCode);
            mp.stop();
            mp.release();
            RemoteRequests.setStarStatus(LiveChatActivity.this, currentPlayItem.playId, uiHandler);
            return true;
        }
    };

    /**
     * Playback starts only after preparation finishes, and the loading overlay is hidden first so
     * the first frames are not covered.
     */
    private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp, int preparedTime) {
            hideLoading();
            mp.start();
            LogUtil.debug("PLMediaPlayer", "preparedTime:" + preparedTime);
        }
    };

    private final String mediaPlayerKey = "key_media_player";

}
