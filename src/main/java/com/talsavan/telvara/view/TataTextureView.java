/*
 * Plays one video in a TextureView with a cover image, header and footer controls, a thin progress
 * bar and a voice toggle. Public calls and click handlers post numbered messages to PlayHandler,
 * which hands blocking MediaPlayer work to TaskExecutor workers; the workers report back with more
 * messages. Callers run setupVideo, which installs the surface listener, before play. play waits
 * on surfaceLock for the surface, message 101 builds the player, and message 10 waits on
 * prepareLock until message 16 marks it prepared. playStatus, mode, prepared and the player field
 * are shared by the UI thread, the workers and the player callbacks.
 */
package com.talsavan.telvara.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.event.VoiceStateEvent;
import com.telvara.tatalib.util.FileUtils;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.Logger;
import com.telvara.tatalib.util.TaskExecutor;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AudioFocusUtil;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.TimeFormatter;
import com.talsavan.telvara.utility.VideoUrlProxy;

import java.io.IOException;
import java.util.Random;

/**
 * A FrameLayout that inflates its own layout and drives a single MediaPlayer instance, rebuilding
 * it after stop() or surface loss clears it.
 */
public class TataTextureView extends FrameLayout {
    private String tag;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    /**
     * Message codes for PlayHandler, which switches on the same numbers written as literals; 101,
     * which starts the player, has no named constant here.
     */
    private final int MSG_PLAY = 10;
    private final int MSG_HIDE_FOOTER = 11;
    private final int MSG_HIDE_HEADER = 12;
    private final int MSG_UPDATE_PROGRESS = 13;
    private final int MSG_UNUSED_14 = 14;
    private final int MSG_RELEASE = 15;
    private final int MSG_PREPARED = 16;
    private final int MSG_PAUSE = 17;
    private final int MSG_SEEK = 18;
    private final int MSG_VOLUME = 19;
    private final int MSG_VOICE_ICON = 20;
    private final int MSG_STOP = 21;
    private final int MSG_SHOW_UI = 22;
    private final int MSG_WAIT_SURFACE = 23;
    private String videoUrl;
    private String coverUrl;
    /**
     * Layout mode chosen by setMode: 0 is the default inline style, 1 and 2 add auto-hiding
     * controls, and mode 2 logs itself as landscape and fits the whole video in applyVideoSize.
     */
    private int mode;
    private int pendingValue;
    private final int playCode = 10;
    /**
     * 0 once the surface is available, 1 playing, 2 paused or finished, 3 stopped, as the log
     * strings in play() name them.
     */
    private int playStatus;
    /**
     * Set only by SurfaceCallback; message 23 blocks on surfaceLock until it turns true or 3 s
     * pass.
     */
    private boolean surfaceReady;
    private int currentPosition;
    /**
     * Public and read by message 19 to choose volume 0.5 or 0; startPlayback and setupVideo reset
     * it to muted.
     */
    public boolean voiceOn;
    private boolean sizeApplied;
    /**
     * True only between message 16 and stop(), surface destruction or the next setupVideo;
     * messages 18 and 19 keep retrying until it is true.
     */
    private boolean prepared;
    /**
     * Player duration in milliseconds, used as the max of both progress bars and as their full
     * value on completion.
     */
    private int duration;
    private boolean landscape;
    private boolean unusedFlag;
    private boolean looping;
    /**
     * Target of the latest seekTo, read later by the worker started by message 18.
     */
    private int seekPosition;
    /**
     * True when the proxied URL names an existing file, so message 16 shows the buffer as already
     * full.
     */
    private boolean localVideo;
    /**
     * Monitor that message 10's worker waits on and message 16 notifies once the player is
     * prepared.
     */
    private final Object prepareLock;
    /**
     * Monitor that message 23's worker waits on and onSurfaceTextureAvailable notifies.
     */
    private final Object surfaceLock;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it runs on the
     * Looper of the thread that built the view.
     */
    private PlayHandler handler;
    private ProgressUpdater progressUpdater;
    private Context context;
    private Activity activity;
    private Animation fadeIn;
    private Animation fadeOut;
    /**
     * One animator fades the cover in both directions; callers set 1→0 or 0→1 before each start.
     */
    private ObjectAnimator coverAnimator;
    @BindView(R.id.tata_texture_view_feed_play_center_iv)
    ImageView ivCenterPlay;
    @BindView(R.id.tata_texture_view_feed_close_iv)
    ImageView ivClose;
    @BindView(R.id.tata_texture_view_feed_cover_iv)
    ImageView ivCover;
    @BindView(R.id.tata_texture_view_feed_full_shrink_iv)
    ImageView ivFullShrink;
    @BindView(R.id.tata_texture_view_feed_play_pause_iv)
    ImageView ivPlayPause;
    @BindView(R.id.tata_texture_view_feed_voice_iv)
    ImageView ivVoice;
    @BindView(R.id.tata_texture_view_feed_footer_ll)
    LinearLayout llFooter;
    @BindView(R.id.tata_texture_view_feed_header_ll)
    LinearLayout llHeader;
    @BindView(R.id.center_progress_bar)
    ProgressBar pbCenter;
    @BindView(R.id.tata_texture_view_feed_bottom_pb)
    ProgressBar pbUnobvious;
    @BindView(R.id.tata_texture_view_feed_footer_sb)
    SeekBar seekBar;
    @BindView(R.id.tata_texture_view_feed_ttv)
    TextureView textureView;
    @BindView(R.id.tata_texture_view_feed_elapsed_time_tv)
    TextView tvElapsedTime;
    @BindView(R.id.tata_texture_view_feed_total_tiem_tv)
    TextView tvTotalTime;
    private TataTextureView.TwoSecondListener twoSecondListener;
    private TataTextureView.CompleteListener completeListener;
    private TataTextureView.ClickVideoListener clickVideoListener;
    private TataTextureView.CloseListener closeListener;
    private TataTextureView.ReleaseListener releaseListener;
    /**
     * Three pause icons, one of which setMode picks at random for the center play button.
     */
    private static int[] playIcons = new int[]{R.mipmap.topic_video_pause, R.mipmap.topic_video_pause2, R.mipmap.topic_video_pause3};

    public TataTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tag = this.getClass().getSimpleName();
        this.videoUrl = "";
        this.coverUrl = "";
        this.mode = 0;
        this.pendingValue = 0;
        this.playStatus = 0;
        this.surfaceReady = false;
        this.voiceOn = false;
        this.sizeApplied = false;
        this.prepared = false;
        this.duration = 0;
        this.landscape = false;
        this.unusedFlag = false;
        this.looping = false;
        this.localVideo = false;
        this.prepareLock = new Object();
        this.surfaceLock = new Object();
        // The handler must exist before any click or listener can post to it, so it is created
        // ahead of the view binding.
        this.handler = new TataTextureView.PlayHandler();
        this.progressUpdater = new TataTextureView.ProgressUpdater();
        this.context = context;
        if (context instanceof Activity) {
            // activity stays null for any other context and is still passed to openFullScreenVideo.
            this.activity = (Activity) context;
        }

        View plug = inflate(context, R.layout.tata_texture_view_feed, this);
        ButterKnife.bind(this, plug);
        // The thin bottom bar is tinted white; the center spinner gets a white tint only on API 21
        // and later, where setIndeterminateTintList exists.
        this.pbUnobvious.getProgressDrawable().setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.pbCenter.setIndeterminateTintList(ContextCompat.getColorStateList(context, R.color.white));
        }

        this.fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        this.fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // Starts fully opaque so the cover hides the texture until playback renders.
        this.coverAnimator = ObjectAnimator.ofFloat(this.ivCover, "alpha", new float[]{1.0F, 0.0F});
        this.coverAnimator.setDuration(300L);
    }

    /**
     * Pauses only while status is 1; in every other status, 0, 2 or 3, the tap calls play().
     */
    @OnClick
    void footPlayPause() {
        if (this.playStatus == 1) {
            this.pause();
        } else {
            this.play();
        }

    }

    /**
     * Returns 0 when no player exists, for example after stop() or surface destruction has cleared
     * it.
     */
    public int getCurrentPosition() {
        return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    public int getStatus() {
        return this.playStatus;
    }

    /**
     * Runs 200 ms after playback starts (message 22): fades out the cover and hides the spinner
     * and controls, with mode 1 and 2 removing the footer and mode 0 only making it invisible.
     */
    private void showPlayingUi() {
        this.ivPlayPause.setImageResource(R.mipmap.video_play_pause);
        this.coverAnimator.setFloatValues(new float[]{1.0F, 0.0F});
        this.coverAnimator.start();
        this.pbCenter.setVisibility(View.GONE);
        Logger.debug(this.tag, "mode:" + this.mode);
        switch (this.mode) {
            case 1:
                this.ivCenterPlay.setVisibility(View.GONE);
                this.llFooter.setVisibility(View.GONE);
                this.llHeader.setVisibility(View.INVISIBLE);
                this.ivVoice.setVisibility(View.INVISIBLE);
                break;
            case 2:
                Logger.debug(this.tag, "playing ui : landscape");
                this.ivCenterPlay.setVisibility(View.GONE);
                this.llHeader.setVisibility(View.GONE);
                this.llFooter.setVisibility(View.GONE);
                this.ivVoice.setVisibility(View.INVISIBLE);
                break;
            default:
                this.ivCenterPlay.setVisibility(View.GONE);
                this.llHeader.setVisibility(View.INVISIBLE);
                this.llFooter.setVisibility(View.INVISIBLE);
        }

    }

    // Landscape fits the whole video into the view; other modes scale it to fill the view.
    private void applyVideoSize(int videoWidth, int videoHeight) {
        int dw = this.getWidth();
        int dh = this.getHeight();
        Logger.debug(this.tag, "screen:" + dh + "*" + dw + ", video:" + videoHeight + "*" + videoWidth);
        float times;
        if (this.mode == 2) {
            // Example, view 1080x1920 and video 640x360: mode 2 takes min(1.6875, 5.33) = 1.6875,
            // giving a 1080x607.5 picture; other modes take 5.33 and crop the width.
            times = Math.min((float) dw / (float) videoWidth, (float) dh / (float) videoHeight);
        } else {
            times = Math.max((float) dw / (float) videoWidth, (float) dh / (float) videoHeight);
        }

        Logger.debug(this.tag, "ratio:" + times);
        Matrix matrix = new Matrix();
        // TextureView stretches the frame to the view, so the pre-scale first shrinks it back to
        // true video pixels, the translate centres it ((1080-640)/2 = 220, (1920-360)/2 = 780 in
        // the example), and the post-scale about the view centre applies the ratio.
        matrix.preTranslate((float) ((dw - videoWidth) / 2), (float) ((dh - videoHeight) / 2));
        matrix.preScale((float) videoWidth / (float) dw, (float) videoHeight / (float) dh);
        matrix.postScale(times, times, (float) (this.getWidth() / 2), (float) (this.getHeight() / 2));
        this.textureView.setTransform(matrix);
        this.postInvalidate();
        this.sizeApplied = true;
        Logger.debug(this.tag, "finally:" + this.textureView.getHeight() + "*" + this.textureView.getWidth());
    }

    /**
     * Runs on the handler thread through message 101 with the surface saved by SurfaceCallback;
     * preparation is asynchronous and finishes by posting message 16.
     */
    private void startPlayback(final Surface surface) {
        Logger.debug(this.tag, "init media player");
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }

        // reset() returns a reused player to its idle state so a new data source can be set.
        this.mediaPlayer.reset();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setLooping(this.looping);
        // Every fresh start begins muted; message 19 keeps retrying until the player is prepared,
        // then applies volume 0.
        this.voiceOn = false;
        this.handler.sendEmptyMessage(19);
        Logger.debug(this.tag, "videourl:" + this.videoUrl);
        this.mediaPlayer.setSurface(surface);

        try {
            // The URL goes through VideoUrlProxy here as it does in setupVideo, so the local-file
            // check and playback use the same address.
            this.mediaPlayer.setDataSource(VideoUrlProxy.getInstance().getProxyUrl(this.videoUrl));
            this.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On a data-source failure the stopped UI is shown and nothing further is posted for
            // this start.
            e.printStackTrace();
            this.showStoppedUi();
        }

        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Duration is read inside the player callback, and message 16 then moves the
                // remaining work onto the handler thread.
                TataTextureView.this.duration = mp.getDuration();
                TataTextureView.this.handler.sendEmptyMessage(16);
            }
        });
        this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                boolean res = false;
                // Only on rendering start does status become 1 for a fresh start and the progress
                // loop begin.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    TataTextureView.this.playStatus = 1;
                    TataTextureView.this.handler.sendEmptyMessageDelayed(22, 200L);
                    TataTextureView.this.handler.post(TataTextureView.this.progressUpdater);
                    res = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    TataTextureView.this.pbCenter.setVisibility(View.VISIBLE);
                    res = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    TataTextureView.this.pbCenter.setVisibility(View.GONE);
                    res = true;
                }

                return res;
            }
        });
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Completion leaves status 2, so a later play() restarts through the status 2 path
                // of message 10, restoring the cover and marking both bars full.
                TataTextureView.this.playStatus = 2;
                TataTextureView.this.showPausedUi();
                TataTextureView.this.ivCover.setAlpha(1.0F);
                TataTextureView.this.seekBar.setProgress(TataTextureView.this.duration);
                TataTextureView.this.pbUnobvious.setProgress(TataTextureView.this.duration);
                // Both the pending updater and any queued message 13 are removed so the bars stay
                // at the end.
                TataTextureView.this.handler.removeCallbacks(TataTextureView.this.progressUpdater);
                TataTextureView.this.handler.removeMessages(13);
                if (TataTextureView.this.completeListener != null) {
                    Logger.debug(TataTextureView.this.tag, "complete listener");
                    TataTextureView.this.completeListener.onComplete(mp);
                }

            }
        });
        this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Percent is turned into milliseconds on the bar scale; for example 40 percent of
                // a 90000 ms video gives 36000.
                int secondaryProgress = percent * TataTextureView.this.duration / 100;
                TataTextureView.this.seekBar.setSecondaryProgress(secondaryProgress);
                TataTextureView.this.pbUnobvious.setSecondaryProgress(secondaryProgress);
            }
        });
        this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                TataTextureView.this.applyVideoSize(width, height);
            }
        });
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning false tells MediaPlayer the error was not handled, which makes it call the
            // completion listener as well, after the stopped UI is shown.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.debug(TataTextureView.this.tag, what + ":" + extra);
                TataTextureView.this.showStoppedUi();
                return false;
            }
        });
    }

    /**
     * In mode 0 the center button acts like a tap on the video and only reports the click; modes 1
     * and 2 start playback.
     */
    @OnClick
    void setIvCenterPlay() {
        Logger.debug(this.tag, "center play");
        switch (this.mode) {
            case 0:
                this.setTextureViewClickListener();
                break;
            case 1:
            case 2:
                this.play();
        }

    }

    /**
     * Hands the current player, which may be null, to the close listener; the view itself stops
     * nothing here.
     */
    @OnClick
    void setIvClose() {
        if (this.closeListener != null) {
            this.closeListener.onClose(this.mediaPlayer);
        }

    }

    /**
     * In landscape the button closes through the close listener; otherwise it opens the
     * full-screen screen with the URLs, current position, status and the request code 102.
     */
    @OnClick
    public void setIvFullShrink() {
        if (this.landscape) {
            if (this.closeListener != null) {
                this.closeListener.onClose(this.mediaPlayer);
            }
        } else {
            ActivityLauncher.openFullScreenVideo(this.activity, this.videoUrl, this.coverUrl, this.getCurrentPosition(), this.playStatus, 102);
        }

    }

    /**
     * Volume changes go through message 19, so a toggle before preparation takes effect once the
     * player is ready; audio focus and the posted VoiceStateEvent follow the new state at once.
     */
    @OnClick
    public void setIvVoice() {
        this.voiceOn = !this.voiceOn;
        this.handler.sendEmptyMessage(19);
        if (this.voiceOn) {
            // EventBus.getDefault().post posts the voice state so other parts of the app can follow it. Audio
            // focus is held only while voice is on.
            org.greenrobot.eventbus.EventBus.getDefault().post(new VoiceStateEvent(VoiceStateEvent.VOICE_ON));
            AudioFocusUtil.requestFocus();
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new VoiceStateEvent(VoiceStateEvent.VOICE_OFF));
            AudioFocusUtil.abandonFocus();
        }

    }

    /**
     * A tap on the video in mode 1 or 2 shows the controls or, if they are already shown, resets
     * their 3 s hide timer; it never hides them directly. Mode 0 does nothing.
     */
    private void toggleControls() {
        switch (this.mode) {
            case 1:
                if (this.llFooter.getVisibility() == View.VISIBLE) {
                    this.handler.removeMessages(11);
                } else {
                    this.pbUnobvious.setVisibility(View.GONE);
                    this.llFooter.setVisibility(View.VISIBLE);
                }

                this.handler.sendEmptyMessageDelayed(11, 3000L);
                break;
            case 2:
                if (this.llFooter.getVisibility() == View.VISIBLE) {
                    this.handler.removeMessages(12);
                    this.handler.removeMessages(11);
                } else {
                    this.pbUnobvious.setVisibility(View.GONE);
                    this.llHeader.setVisibility(View.VISIBLE);
                    this.llFooter.setVisibility(View.VISIBLE);
                }

                this.handler.sendEmptyMessageDelayed(12, 3000L);
                this.handler.sendEmptyMessageDelayed(11, 3000L);
        }

    }

    /**
     * Mode 2 cancels the pending hide messages and shows header and footer, so the controls stay
     * up while paused; other modes only show the center play button.
     */
    private void showPausedUi() {
        this.ivPlayPause.setImageResource(R.mipmap.video_play_play);
        this.pbCenter.setVisibility(View.GONE);
        switch (this.mode) {
            default:
                this.ivCenterPlay.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.ivCenterPlay.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.handler.removeMessages(12);
                this.handler.removeMessages(11);
                this.ivCenterPlay.setVisibility(View.VISIBLE);
                this.pbUnobvious.setVisibility(View.GONE);
                this.llHeader.setVisibility(View.VISIBLE);
                this.llFooter.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fades the cover back in; in mode 2 the full controls are shown in place of the thin bar.
     */
    private void showStoppedUi() {
        this.coverAnimator.setFloatValues(new float[]{0.0F, 1.0F});
        this.coverAnimator.start();
        this.ivPlayPause.setImageResource(R.mipmap.video_play_play);
        this.ivCenterPlay.setVisibility(View.VISIBLE);
        this.pbCenter.setVisibility(View.GONE);
        if (this.mode == 2) {
            this.pbUnobvious.setVisibility(View.GONE);
            this.llFooter.setVisibility(View.VISIBLE);
            this.llHeader.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A new Random per call picks an index from 0 to 2.
     */
    private int getPlayIcon() {
        Random random = new Random();
        int position = random.nextInt(playIcons.length);
        return playIcons[position];
    }

    /**
     * Only a playing view pauses; status is set to 2 at once, so a second call before the worker
     * runs does nothing. The worker pauses the player only if it is prepared, then posts message
     * 17 and stops progress polling.
     */
    public void pause() {
        Logger.debug(this.tag, "pause()");
        if (this.playStatus == 1) {
            this.playStatus = 2;
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    if (TataTextureView.this.prepared && TataTextureView.this.mediaPlayer != null) {
                        try {
                            TataTextureView.this.mediaPlayer.pause();
                        } catch (IllegalStateException e) {
                            Logger.error(TataTextureView.this.tag, e.getMessage());
                        } finally {
                            Logger.debug(TataTextureView.this.tag, "media player pause");
                        }
                    }

                    TataTextureView.this.handler.sendEmptyMessage(17);
                    TataTextureView.this.handler.removeCallbacks(TataTextureView.this.progressUpdater);
                    Logger.debug(TataTextureView.this.tag, "remove update runner");
                }
            });
        }

    }

    /**
     * If not prepared, message 23 first waits for the surface and builds the player; message 10 is
     * sent either way and blocks its worker until preparation finishes or 10 s pass.
     */
    public void play() {
        Logger.debug(this.tag, "play()");
        if (!this.prepared) {
            this.handler.sendEmptyMessage(23);
        }

        this.ivCenterPlay.setVisibility(View.GONE);
        this.pbCenter.setVisibility(View.VISIBLE);
        // The status string is used only for the log line below.
        String status = "";
        switch (this.playStatus) {
            case 0:
                break;
            case 1:
                status = "status_playing";
                break;
            case 2:
                status = "status_pause";
                break;
            case 3:
                status = "status_stop";
        }

        Logger.debug(this.tag, "status:" + status);
        this.handler.sendEmptyMessage(10);
    }

    /**
     * Positions of 0 or less are ignored. Message 13 refreshes the bars from the last polled
     * position, and message 18 then performs the seek once the player is prepared.
     */
    public void seekTo(int progress) {
        if (progress > 0) {
            this.seekPosition = progress;
            this.handler.sendEmptyMessage(13);
            this.handler.sendEmptyMessage(18);
        }

    }

    /**
     * Resets all per-video state and must run before play(), since it installs the surface
     * listener that makes surfaceReady true. Empty URLs leave the stored values empty.
     */
    public void setupVideo(String videoUrl, String coverUrl, boolean loop) {
        Logger.debug(this.tag, "init()");
        this.voiceOn = false;
        this.sizeApplied = false;
        this.prepared = false;
        this.duration = 0;
        this.landscape = false;
        this.unusedFlag = false;
        this.seekPosition = 0;
        this.videoUrl = "";
        this.coverUrl = "";
        this.looping = loop;
        this.localVideo = false;
        this.currentPosition = 0;
        // In landscape the fullscreen button becomes a shrink button.
        if (this.context instanceof Activity && ((Activity) this.context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.landscape = true;
            this.ivFullShrink.setImageResource(R.mipmap.video_play_shrink);
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            this.videoUrl = videoUrl;
            // The check uses the proxied address, so a video already stored locally is marked as
            // fully buffered when message 16 arrives.
            this.localVideo = FileUtils.exists(VideoUrlProxy.getInstance().getProxyUrl(videoUrl));
        }

        Logger.debug(this.tag, "local video:" + this.localVideo);
        if (!TextUtils.isEmpty(coverUrl)) {
            this.coverUrl = coverUrl;
            ImageLoader.load(this.context, coverUrl, this.ivCover, 0.3F);
        }

        // A new surface callback and seek listener are installed on each call, replacing the
        // earlier ones.
        this.textureView.setSurfaceTextureListener(new TataTextureView.SurfaceCallback());
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags seek; setProgress calls from message 13 arrive with fromUser false
            // and are ignored.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    TataTextureView.this.llFooter.clearAnimation();
                    TataTextureView.this.seekTo(progress);
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(TataTextureView.this.tag, "onStartTrackingTouch");
                // Holding the thumb cancels the footer hide, and releasing it starts a new 3 s
                // timer.
                TataTextureView.this.handler.removeMessages(11);
            }

            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                Logger.debug(TataTextureView.this.tag, "onStopTrackingTouch");
                TataTextureView.this.handler.sendEmptyMessageDelayed(11, 3000L);
            }
        });
    }

    public void setReleaseListener(TataTextureView.ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public void setCoverScaleType(ImageView.ScaleType scaleType) {
        this.ivCover.setScaleType(scaleType);
    }

    public void setClickVideoListener(TataTextureView.ClickVideoListener clickVideoListener) {
        this.clickVideoListener = clickVideoListener;
    }

    public void setCompleteListener(TataTextureView.CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setCloseListener(TataTextureView.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setI2SecListener(TataTextureView.TwoSecondListener twoSecondListener) {
        this.twoSecondListener = twoSecondListener;
    }

    @OnClick
    void setTextureViewClickListener() {
        switch (this.mode) {
            case 0:
                break;
            case 1:
            case 2:
                this.toggleControls();
        }

        if (this.clickVideoListener != null) {
            this.clickVideoListener.onClickVideo(this.mediaPlayer);
        }

    }

    /**
     * Also rerolls the center icon; mode 1 fits the cover inside the view, mode 2 hides the voice
     * and center buttons, and any other value shows them and hides the thin bar.
     */
    public void setMode(int mode) {
        Logger.debug(this.tag, "set mode()");
        this.mode = mode;
        this.ivCenterPlay.setImageResource(this.getPlayIcon());
        if (mode == 1) {
            this.pbUnobvious.setVisibility(View.VISIBLE);
            this.setCoverScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (mode == 2) {
            Logger.debug(this.tag, "set mode : landscape");
            this.ivCenterPlay.setVisibility(View.GONE);
            this.ivVoice.setVisibility(View.GONE);
            this.pbUnobvious.setVisibility(View.VISIBLE);
        } else {
            this.ivVoice.setVisibility(View.VISIBLE);
            this.ivCenterPlay.setVisibility(View.VISIBLE);
            this.pbUnobvious.setVisibility(View.GONE);
        }

    }

    public void stop() {
        Logger.debug(this.tag, "stop()");
        // Status is set and polling stops at once. The player is released in the background if it
        // exists, being stopped first only if it was prepared, and message 15 is sent either way.
        this.playStatus = 3;
        this.handler.removeCallbacks(this.progressUpdater);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                if (TataTextureView.this.mediaPlayer != null) {
                    try {
                        if (TataTextureView.this.prepared) {
                            TataTextureView.this.mediaPlayer.stop();
                        }
                        TataTextureView.this.mediaPlayer.release();
                        // prepared is cleared only when release returns normally, while the
                        // finally block always drops the player reference.
                        TataTextureView.this.prepared = false;
                    } catch (IllegalStateException e) {
                        Logger.debug(TataTextureView.this.tag, e.getMessage());
                    } finally {
                        Logger.debug(TataTextureView.this.tag, "media player stop");
                        TataTextureView.this.mediaPlayer = null;
                    }
                }

                // Message 15 runs on the handler thread to show the stopped UI and call the
                // release listener.
                TataTextureView.this.handler.sendEmptyMessage(15);
            }
        });
    }

    /**
     * Handles every message code; cases that touch the player block or may throw, so they move
     * that work to TaskExecutor and post UI updates back here.
     */
    class PlayHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    // Message 10 starts playback from a worker after waiting for preparation; if
                    // the 10 s wait runs out or no player exists, nothing starts and the spinner
                    // from play() stays visible.
                    case 10:
                        Logger.debug(TataTextureView.this.tag, "to play");
                        TaskExecutor.getInstance().execute(new Runnable() {
                            public void run() {
                                // wait is called once without a loop, so the thread continues
                                // after a notify or the timeout and rechecks prepared below.
                                synchronized (TataTextureView.this.prepareLock) {
                                    if (!TataTextureView.this.prepared) {
                                        try {
                                            Logger.debug(TataTextureView.this.tag, "lock wait");
                                            TataTextureView.this.prepareLock.wait(10000L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if (TataTextureView.this.mediaPlayer != null && TataTextureView.this.prepared) {
                                    Logger.debug(TataTextureView.this.tag, "msg_what_play: isPrepared");
                                    // Modes 1 and 2 turn sound on at each start; mode 0 keeps
                                    // whatever voice state is set.
                                    if (TataTextureView.this.mode == 1 || TataTextureView.this.mode == 2) {
                                        TataTextureView.this.voiceOn = true;
                                        TataTextureView.this.handler.sendEmptyMessage(19);
                                    }

                                    try {
                                        TataTextureView.this.mediaPlayer.start();
                                        // For status 0 the rendering-start info callback sets
                                        // playing and starts polling; here only a restart after
                                        // pause, completion or stop does so.
                                        if (TataTextureView.this.playStatus == 2 || TataTextureView.this.playStatus == 3) {
                                            TataTextureView.this.playStatus = 1;
                                            TataTextureView.this.handler.sendEmptyMessageDelayed(22, 200L);
                                            TataTextureView.this.handler.post(TataTextureView.this.progressUpdater);
                                        }
                                    } catch (IllegalStateException e) {
                                        Logger.error(TataTextureView.this.tag, "to play error" + e.getMessage());
                                    } finally {
                                        Logger.debug(TataTextureView.this.tag, "media player start");
                                    }

                                }
                            }
                        });
                        break;
                    // Message 11 hides the footer, shows the thin bar and also calls the
                    // two-second listener.
                    case 11:
                        Logger.debug(TataTextureView.this.tag, "msg what:footer out");
                        TataTextureView.this.llFooter.setVisibility(View.GONE);
                        TataTextureView.this.pbUnobvious.setVisibility(View.VISIBLE);
                        if (TataTextureView.this.twoSecondListener != null) {
                            TataTextureView.this.twoSecondListener.onTwoSeconds();
                        }
                        break;
                    case 12:
                        TataTextureView.this.llHeader.setVisibility(View.GONE);
                        break;
                    // Message 13 pushes the last polled position to the text and both bars and,
                    // while playing, schedules the next poll 1 s later, so ProgressUpdater and
                    // this case form the progress loop.
                    case 13:
                        TataTextureView.this.tvElapsedTime.setText(TimeFormatter.format((long) TataTextureView.this.currentPosition));
                        TataTextureView.this.seekBar.setProgress(TataTextureView.this.currentPosition);
                        TataTextureView.this.pbUnobvious.setProgress(TataTextureView.this.currentPosition);
                        if (TataTextureView.this.playStatus == 1) {
                            TataTextureView.this.handler.postDelayed(TataTextureView.this.progressUpdater, 1000L);
                        }

                        // Matches any position from 2000 to 2999 ms, so the listener may fire on
                        // more than one tick in that window.
                        if (TataTextureView.this.currentPosition / 1000 == 2 && TataTextureView.this.twoSecondListener != null) {
                            TataTextureView.this.twoSecondListener.onTwoSeconds();
                        }
                        break;
                    // Message 15 follows stop(); the release listener is called after the stopped
                    // UI is shown.
                    case 15:
                        TataTextureView.this.showStoppedUi();
                        if (TataTextureView.this.releaseListener != null) {
                            TataTextureView.this.releaseListener.onRelease();
                        }
                        break;
                    // Message 16 marks the player prepared and wakes a message 10 worker waiting
                    // on prepareLock, then sizes both bars to the duration and draws the first
                    // progress.
                    case 16:
                        Logger.debug(TataTextureView.this.tag, "mediaplayer prepared");
                        TataTextureView.this.prepared = true;
                        // notify must hold the same monitor the waiter used, or it throws
                        // IllegalMonitorStateException.
                        synchronized (TataTextureView.this.prepareLock) {
                            TataTextureView.this.prepareLock.notify();
                        }

                        TataTextureView.this.tvTotalTime.setText(TimeFormatter.format((long) TataTextureView.this.duration));
                        TataTextureView.this.pbUnobvious.setMax(TataTextureView.this.duration);
                        TataTextureView.this.seekBar.setMax(TataTextureView.this.duration);
                        if (TataTextureView.this.localVideo) {
                            TataTextureView.this.seekBar.setSecondaryProgress(TataTextureView.this.duration);
                            TataTextureView.this.pbUnobvious.setSecondaryProgress(TataTextureView.this.duration);
                        }

                        TataTextureView.this.handler.sendEmptyMessage(13);
                        break;
                    case 17:
                        TataTextureView.this.showPausedUi();
                        TataTextureView.this.handler.removeMessages(13);
                        break;
                    // Message 18 seeks on a worker when prepared, otherwise retries every 10 ms;
                    // surface destruction removes pending retries.
                    case 18:
                        if (TataTextureView.this.prepared) {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                public void run() {
                                    Logger.debug(TataTextureView.this.tag, "run seek :" + TataTextureView.this.seekPosition);
                                    MediaPlayer player = TataTextureView.this.mediaPlayer;
                                    if (player != null) {
                                        try {
                                            player.seekTo(TataTextureView.this.seekPosition);
                                        } catch (IllegalStateException e) {
                                            Logger.error(TataTextureView.this.tag, e.getMessage());
                                        }
                                    }
                                }
                            });
                            // The bars read the position right away, so they may still show the
                            // position from before the worker's seek.
                            TataTextureView.this.seekBar.setProgress(TataTextureView.this.getCurrentPosition());
                            TataTextureView.this.pbUnobvious.setProgress(TataTextureView.this.getCurrentPosition());
                        } else {
                            TataTextureView.this.handler.sendEmptyMessageDelayed(18, 10L);
                        }
                        break;
                    // Message 19 applies the voice state as volume 0.5 or 0 on a worker once
                    // prepared and a duration is known, then posts message 20 to swap the icon;
                    // until then it retries every 10 ms.
                    case 19:
                        if (TataTextureView.this.prepared) {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                public void run() {
                                    if (TataTextureView.this.mediaPlayer != null && TataTextureView.this.mediaPlayer.getDuration() > 0) {
                                        if (TataTextureView.this.voiceOn) {
                                            TataTextureView.this.mediaPlayer.setVolume(0.5F, 0.5F);
                                        } else {
                                            TataTextureView.this.mediaPlayer.setVolume(0.0F, 0.0F);
                                        }

                                        TataTextureView.this.handler.sendEmptyMessage(20);
                                    }

                                }
                            });
                        } else {
                            TataTextureView.this.handler.sendEmptyMessageDelayed(19, 10L);
                        }
                        break;
                    case 20:
                        if (TataTextureView.this.voiceOn) {
                            TataTextureView.this.ivVoice.setImageResource(R.mipmap.video_play_voice_on);
                        } else {
                            TataTextureView.this.ivVoice.setImageResource(R.mipmap.video_play_voice_off);
                        }
                        break;
                    // Message 21 stops only a prepared player; otherwise it is ignored.
                    case 21:
                        if (TataTextureView.this.prepared) {
                            TataTextureView.this.stop();
                        }
                        break;
                    case 22:
                        TataTextureView.this.showPlayingUi();
                        break;
                    case 23:
                        // Waits up to 3 s for the surface before the player is set up.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            public void run() {
                                synchronized (TataTextureView.this.surfaceLock) {
                                    try {
                                        if (!TataTextureView.this.surfaceReady) {
                                            Logger.debug(TataTextureView.this.tag, "stlock wait");
                                            TataTextureView.this.surfaceLock.wait(3000L);
                                            Logger.debug(TataTextureView.this.tag, "stlock over");
                                        }

                                        // The flag is checked again after waking because the wait
                                        // also ends on timeout; with no surface after 3 s the
                                        // player is never built.
                                        if (TataTextureView.this.surfaceReady) {
                                            TataTextureView.this.handler.sendEmptyMessage(101);
                                        }
                                    } catch (InterruptedException e) {
                                        Logger.debug(TataTextureView.this.tag, e.getMessage());
                                    }

                                }
                            }
                        });
                        break;
                    // Message 101 builds and prepares the player on the handler thread with the
                    // saved surface.
                    case 101:
                        TataTextureView.this.startPlayback(TataTextureView.this.surface);
                }

            }
        }
    }

    /**
     * Posted on the handler, so it samples the player on the handler thread and passes the
     * position to message 13, which reposts it.
     */
    class ProgressUpdater implements Runnable {
        public void run() {
            if (TataTextureView.this.prepared && TataTextureView.this.mediaPlayer != null) {
                TataTextureView.this.currentPosition = TataTextureView.this.mediaPlayer.getCurrentPosition();
                TataTextureView.this.handler.sendEmptyMessage(13);
            }

        }
    }

    /**
     * Tracks the lifetime of the texture's surface; playback can only be set up between available
     * and destroyed.
     */
    private class SurfaceCallback implements TextureView.SurfaceTextureListener {
        private SurfaceCallback() {
        }

        /**
         * The SurfaceTexture is wrapped in a Surface for MediaPlayer, status returns to 0, and a
         * thread waiting in message 23 is woken.
         */
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.debug(TataTextureView.this.tag, "surface available");
            TataTextureView.this.surface = new Surface(surface);
            TataTextureView.this.surfaceReady = true;
            TataTextureView.this.playStatus = 0;
            synchronized (TataTextureView.this.surfaceLock) {
                Logger.debug(TataTextureView.this.tag, "stlock notify");
                TataTextureView.this.surfaceLock.notify();
            }

        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.debug(TataTextureView.this.tag, "surface size changed");
        }

        /**
         * Losing the surface ends playback: state is cleared, the cover is shown, pending messages
         * 13, 10, 18 and 19 and the updater are removed, and surface and player are released, so
         * play() rebuilds everything later.
         */
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.debug(TataTextureView.this.tag, "surface destroyed");
            TataTextureView.this.prepared = false;
            TataTextureView.this.surfaceReady = false;
            TataTextureView.this.ivCover.setAlpha(1.0F);
            TataTextureView.this.handler.removeMessages(13);
            TataTextureView.this.handler.removeMessages(10);
            TataTextureView.this.handler.removeMessages(18);
            TataTextureView.this.handler.removeMessages(19);
            TataTextureView.this.handler.removeCallbacks(TataTextureView.this.progressUpdater);
            if (TataTextureView.this.surface != null) {
                TataTextureView.this.surface.release();
                TataTextureView.this.surface = null;
            }

            if (TataTextureView.this.mediaPlayer != null) {
                // A player-state error is printed and the reference is still dropped below.
                try {
                    TataTextureView.this.mediaPlayer.stop();
                    TataTextureView.this.mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                TataTextureView.this.mediaPlayer = null;
            }

            // Returning true lets TextureView release the SurfaceTexture itself after this
            // callback.
            return true;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Called by the close and landscape shrink buttons with the current player, which may be null.
     */
    public interface CloseListener {
        void onClose(MediaPlayer player);
    }

    /**
     * Called after each tap on the video or the mode 0 center button, with the current player or
     * null.
     */
    public interface ClickVideoListener {
        void onClickVideo(MediaPlayer player);
    }

    /**
     * Called when the footer auto-hides and on progress ticks from 2000 to 2999 ms.
     */
    public interface TwoSecondListener {
        void onTwoSeconds();
    }

    /**
     * Called on the handler thread after stop() has released the player.
     */
    public interface ReleaseListener {
        void onRelease();
    }

    /**
     * Called from the completion callback after the view has reset its own UI.
     */
    public interface CompleteListener {
        void onComplete(MediaPlayer player);
    }
}
