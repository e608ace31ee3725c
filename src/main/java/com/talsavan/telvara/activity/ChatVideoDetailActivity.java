/*
 * Full-screen player for a video chat message passed in the "message" intent extra. onCreate
 * checks the message, loads its source into the texture view and posts a VIDEO_START audio event.
 * Playback starts in onResume and pauses in onPause, and onDestroy stops it and posts VIDEO_STOP.
 * A local file plays directly; a remote one loops through the video cache's proxy URL, with a
 * cover image from its frame URL. Single taps toggle the title bar, and videos from other users
 * get a menu with a report action.
 */
package com.talsavan.telvara.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天视频消息点击后进入的播放页
 */
public class ChatVideoDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.activity_chat_video_detail)
    FrameLayout flTop;
    @BindView(R.id.video_detail_cover_iv)
    ImageView ivCover;
    @BindView(R.id.video_detail_plvideo_texture_view)
    PLVideoTextureView textureView;

    /**
     * Turns the touches passed to onTouchEvent into single-tap events for TapToggleListener.
     */
    private GestureDetector gestureDetector;
    private AVIMMessage message;
    /**
     * Parsed from the message's sender field, and left at 0 when the extra is not a video message.
     */
    private int senderId;

    private List<PopupUtils.MenuItem> menuItems = new ArrayList<>();
    private PopupUtils.MenuItem reportItem;
    private PopupUtils.MenuItem cancelItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_detail);
        ButterKnife.bind(this);

        message = getIntent().getParcelableExtra("message");
        if (message instanceof AVIMVideoMessage) {
            // Integer.parseInt throws NumberFormatException if the sender id is not numeric.
            senderId = Integer.parseInt(message.getFrom());
            loadVideo((AVIMVideoMessage) message);
            EventBus.getDefault().post(new AudioEvent(AudioEvent.VIDEO_START));

        } else {
            ToastUtil.showShort(getString(R.string.ChatVideoDetailActivity_video_info_fail));
            // finish() does not return, so the title bar setup below still runs, with senderId 0.
            finish();
        }
        titleBar.setToolbarTransparent();
        titleBar.setLeftIconAndClickListener(R.mipmap.close_white_with_shadow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The more-menu exists only for videos sent by someone other than the current user.
        if (!UserPrefs.isCurrentUser(activity, senderId)) {
            setupMenu();
            titleBar.setFuncIconAndClickListener(R.mipmap.more_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt on each tap and holds only the report item.
                    menuItems.clear();
                    menuItems.add(reportItem);
                    PopupUtils.showBottomMenu(activity, menuItems, titleBar);
                }
            });
        }
        gestureDetector = new GestureDetector(activity, new TapToggleListener());
    }

    private void setupMenu() {
        reportItem = new PopupUtils.MenuItem(getString(R.string.report), new PopupUtils.MenuItem.Action() {
            @Override
            public void execute() {
                if (ChatVideoDetailActivity.this.message != null) {
                    String msgId = ChatVideoDetailActivity.this.message.getMessageId();
                    // Passes the sender, a content type of 3 and the message id. Nothing happens
                    // if message is null.
                    ActivityLauncher.reportContentWithMsg(activity, senderId, 3, msgId);
                }
            }
        });
        cancelItem = new PopupUtils.MenuItem(getString(R.string.string_id_cancel), null);
    }


    private void loadVideo(AVIMVideoMessage videoMessage) {
        if (videoMessage != null) {
            // setIndeterminateTintList needs API 21, so older devices keep the default spinner
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(activity, R.color.white));
            }
            progressBar.setVisibility(View.VISIBLE);
            // The texture view shows and hides this bar while buffering.
            textureView.setBufferingIndicator(progressBar);

            String remoteUrl = videoMessage.getFileUrl();
            // A local path takes priority: the file plays as-is, with none of the cover, looping
            // or listeners set in the remote branch.
            if (videoMessage.getLocalFilePath() != null) {
                textureView.setVideoURI(Uri.fromFile(new File(videoMessage.getLocalFilePath())));
            } else {
                ImageLoader.loadUrlWithFilterStrength(activity, ImageLoader.videoFrameUrl(remoteUrl), ivCover, -1, 100.0F);
                textureView.setCoverView(ivCover);
                textureView.setDisplayAspectRatio(1);
                // Playback goes through the cache's proxy URL rather than through remoteUrl
                // directly.
                String proxyUrl = VideoCacheUtil.getCache().getProxyUrl(remoteUrl);
                textureView.setLooping(true);
                textureView.setVideoPath(proxyUrl);
                textureView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                        // 视频旋转角度变化
                        if (what == 10001) {
                            // Example: an extra of 90 gives an orientation of 270, and an extra of
                            // 0 gives 360.
                            textureView.setDisplayOrientation(360 - extra);
                        }
                        return false;
                    }
                });
                textureView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                        String errorHint = getString(R.string.string_id_playing_error);
                        LogUtil.logDebug(tag, "errorCode:" + errorCode);
                        ToastUtil.showShort(errorHint);
                        textureView.stopPlayback();
                        ivCover.setVisibility(View.VISIBLE);
                        // Returning true reports the error as handled. The cover is shown again
                        // over the stopped view.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the detector, and its result is returned as whether
        // the event was handled.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback begins here rather than in onCreate, so it starts on first display and resumes
        // after each pause.
        textureView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        textureView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textureView.stopPlayback();
        // Pairs with VIDEO_START from onCreate. It is also posted when onCreate finished early and
        // never posted VIDEO_START.
        EventBus.getDefault().post(new AudioEvent(AudioEvent.VIDEO_STOP));
    }

    class TapToggleListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (titleBar.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the bar's space, so the video layout does not shift when it
                // toggles.
                titleBar.setVisibility(View.INVISIBLE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }
}
