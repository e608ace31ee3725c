/*
 * Wraps a VideoPlayer in a FrameLayout that draws video on one of two TextureViews, and drives the
 * cover, loading spinner, play buttons, seek bar, thin progress bar, header and footer from player
 * callbacks. loadVideo resets state, prepares the player and picks a mode. Mode 0 shows only a
 * center play button and a voice button, while modes 1 and 2 (set by showPortrait and
 * showFullScreen) auto-hide the header and footer and swap the footer with the thin bar.
 * PlayerEventListener receives duration, buffering, start, error and video size from the player.
 * ControlHandler runs the delayed hide messages and a once-a-second progress poll. position and
 * duration are shared by the seek bar, the poll and the callbacks, and release must be called when
 * the view is done.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AudioFocusUtil;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.utility.TimeUtils;
import com.talsavan.telvara.utility.VideoPlayer;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;

/**
 * Video view with a thumbnail cover and playback controls.
 * <p>
 * Call {@link #release()} to release the player when done.
 * </p>
 */
public class TataVideoView extends FrameLayout {
    private String tag = "TataVideoView";

    /**
     * Message codes for ControlHandler. removeMessages on one code cancels only that code's
     * pending messages, so the header timer, the footer timer and the progress poll can be reset
     * independently.
     */
    private final int MSG_HIDE_FOOTER = 11;
    private final int MSG_HIDE_HEADER = 12;
    private final int MSG_UPDATE_PROGRESS = 13;
    /**
     * Delay in ms between progress polls while the player keeps playing.
     */
    private final int PROGRESS_INTERVAL_MS = 1000;
    /**
     * Delay in ms before the header or footer hides. Callers remove the pending message before
     * sending a new one, so each touch restarts the countdown instead of stacking timers.
     */
    private final int HIDE_DELAY_MS = 3000;

    /* default modes */
    private int mode = 0;
    /* properties */
    private int duration;
    /**
     * Playback position in milliseconds, the same unit as duration. Both bars use duration as
     * their max, so this value is used directly as their progress.
     */
    private int position;
    private Context context;

    /* surfaces */
    private Surface surface;
    private Surface fullSurface;
    /* players and contexts */
    private ItemCallback playerCallback = new PlayerEventListener();
    /**
     * Created once in initViews and reused across loads; each loadVideo calls prepare on this same
     * instance.
     */
    private VideoPlayer player;
    /* flags */
    public boolean voiceOn = false;
    /**
     * Makes listener.onNearEnd fire at most once per load; resetState clears it.
     */
    private boolean nearEndNotified;
    /* view meatures */
    private int videoHeight, videoWidth;
    /**
     * Built with the view, so it posts to the looper of the thread that constructs the view; every
     * hide timer and progress poll goes through it.
     */
    private ControlHandler handler = new ControlHandler();
    /**
     * Optional receiver of click, playback and near-end events, set through setListener.
     */
    private VideoStateListener listener;
    /* binded views */
    @BindView(R.id.tata_full_ttv)
    TextureView fullTextureView;
    /**
     * textureView is the inline surface and fullTextureView the fullscreen one. showPortrait and
     * showFullScreen each make one of them visible and the other GONE.
     */
    @BindView(R.id.tata_texture_view_feed_ttv)
    TextureView textureView;
    @BindView(R.id.tata_texture_view_feed_play_center_iv)
    ImageView ivCenterPlay;
    @BindView(R.id.tata_texture_view_feed_cover_iv)
    ImageView ivCover;
    @BindView(R.id.tata_texture_view_feed_play_pause_iv)
    ImageView ivPlayPause;
    @BindView(R.id.tata_texture_view_feed_elapsed_time_tv)
    TextView tvElapsedTime;
    @BindView(R.id.tata_texture_view_feed_total_tiem_tv)
    TextView tvTotalTime;
    @BindView(R.id.tata_texture_view_feed_footer_sb)
    SeekBar seekBar;
    @BindView(R.id.tata_texture_view_feed_footer_ll)
    LinearLayout llFooter;
    @BindView(R.id.center_progress_bar)
    ProgressBar pbCenter;
    /**
     * Thin progress bar shown in modes 1 and 2 whenever the footer is hidden; the footer and this
     * bar swap places.
     */
    @BindView(R.id.tata_texture_view_feed_bottom_pb)
    ProgressBar pbUnobvious;
    @BindView(R.id.tata_texture_view_feed_header_ll)
    LinearLayout llHeader;
    @BindView(R.id.tata_texture_view_feed_close_iv)
    ImageView ivClose;
    @BindView(R.id.tata_texture_view_feed_full_shrink_iv)
    ImageView ivFullShrink;
    @BindView(R.id.tata_texture_view_feed_voice_iv)
    ImageView ivVoice;

    /**
     * Only forwards the header close button to the listener; the view itself neither stops nor
     * releases the player here.
     */
    @OnClick(R.id.tata_texture_view_feed_close_iv)
    void setIvClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * In mode 0 the center button only notifies the listener and does not start playback. In modes
     * 1 and 2 it starts the player and switches to the playing UI, which also starts the progress
     * poll.
     */
    @OnClick(R.id.tata_texture_view_feed_play_center_iv)
    void setIvCenterPlay() {
        LogUtil.logDebug(tag, "center play");
        switch (mode) {
            case 0:
                if (listener != null) {
                    listener.onVideoClick();
                }
                break;
            case 1:
            case 2:
                player.start();
                showPlayingUi();
                break;
            default:
                break;
        }
    }

    /**
     * Clicks on the inline video always reach the listener. In modes 1 and 2 they also toggle the
     * controls, because mode 0 has no header or footer to toggle.
     */
    @OnClick(R.id.tata_texture_view_feed_ttv)
    void setTextureViewClickListener() {
        if (listener != null) {
            listener.onVideoClick();
        }
        switch (mode) {
            case 1:
            case 2:
                toggleControls();
                break;
            default:
                break;
        }
    }

    /**
     * Same behaviour as the inline texture handler, for clicks on the fullscreen texture.
     */
    @OnClick(R.id.tata_full_ttv)
    void setFullTextureViewClickListener() {
        if (listener != null) {
            listener.onVideoClick();
        }
        switch (mode) {
            case 1:
            case 2:
                toggleControls();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tata_texture_view_feed_play_pause_iv)
    void footPlayPause() {
        // Player state 2 is the one treated as playing here: it pauses and reports onPaused. Any
        // other state calls start.
        if (player.getState() == 2) {
            player.pause();
            showPausedUi();
            if (listener != null) {
                listener.onPaused();
            }
        } else {
            player.start();
            showPlayingUi();
        }
    }

    @OnClick(R.id.tata_texture_view_feed_full_shrink_iv)
    public void setIvFullShrink() {
        // Needs a listener set before this button can be clicked.
        listener.onShrink();
    }

    @OnClick(R.id.tata_texture_view_feed_voice_iv)
    public void setIvVoice() {
        LogUtil.logDebug(tag, "voice:" + voiceOn);
        if (voiceOn) {
            turnOffVoice2();
        } else {
            turnOnVoice2();
        }
    }

    /**
     * Does nothing if voice is already on, so repeated calls post no duplicate VOICE_ON event and
     * request audio focus only once. Otherwise it sets volume 0.5, swaps the icon, broadcasts on
     * the default EventBus and requests focus.
     */
    public void turnOnVoice2() {
        if (!voiceOn) {
            LogUtil.logDebug(tag, "turnOnVoice()");
            voiceOn = true;
            player.setVolume2(0.5f);
            ivVoice.setImageResource(R.mipmap.video_play_voice_on);
            org.greenrobot.eventbus.EventBus
                    .getDefault()
                    .post(new AudioEvent(AudioEvent.VOICE_ON));
            AudioFocusUtil.requestFocus();
        }
    }

    /**
     * Mirror of turnOnVoice2 with the same guard: it mutes the player, posts VOICE_OFF and
     * abandons audio focus only on a real on-to-off change.
     */
    public void turnOffVoice2() {
        if (voiceOn) {
            LogUtil.logDebug(tag, "turnOffVoice()");
            voiceOn = false;
            ivVoice.setImageResource(R.mipmap.video_play_voice_off);
            player.setVolume2(0);
            org.greenrobot.eventbus.EventBus
                    .getDefault()
                    .post(new AudioEvent(AudioEvent.VOICE_OFF));
            AudioFocusUtil.abandonFocus();
        }
}

    /*--------------------------------------------------------------------------------
    |-                        constructors and init                                  -|
    --------------------------------------------------------------------------------*/

    public TataVideoView(@NonNull Context context) {
        super(context);
        // Layout, bindings, player and all listeners are created here.
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this view before ButterKnife binds, so the ids it resolves
        // already exist in the hierarchy.
        View inflated = inflate(context, R.layout.tata_video_view, this);
        ButterKnife.bind(this, inflated);
        this.context = context;

        // Each view owns its own player, and the player's callbacks go to playerCallback, which
        // writes this view's fields.
        player = new VideoPlayer();
        player.setListener(playerCallback);

        // fore change progress bar drawable
        pbUnobvious.getProgressDrawable()
                .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // Indeterminate tint lists exist only from API 21, so older devices keep the spinner's
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pbCenter.setIndeterminateTintList(ContextCompat.getColorStateList(context, R.color.white));
        }

        // When its SurfaceTexture becomes available, each texture view wraps it in a Surface and
        // passes it to the player, so the most recent setSurface call comes from whichever texture
        // became available last.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    surface = new Surface(surfaceTexture);
                    player.setSurface(surface);
                    surface.release();
                }catch (IllegalArgumentException e){
                    // Wrapping the SurfaceTexture can throw IllegalArgumentException; the error is
                    // logged and reported to Crashlytics and the view carries on.
                    LogUtil.logDebug(tag, e.getMessage());
                    Crashlytics.logException(e);
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself on
                // destruction.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        // Fullscreen counterpart of the inline listener, handing fullSurface to the same player.
        fullTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    fullSurface = new Surface(surfaceTexture);
                    player.setSurface(fullSurface);
                    LogUtil.logDebug(tag, "set fullSurface");
                    fullSurface.release();
                }catch (IllegalArgumentException e){
                    LogUtil.logDebug(tag, e.getMessage());
                    Crashlytics.logException(e);
                }


            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
                // Programmatic setProgress calls from the poll and the callbacks also reach this
                // method, so only user drags may seek.
                if (fromUser) {
                    LogUtil.logDebug(tag, "percent:" + percent + ", elapse:" + position);
                    llFooter.clearAnimation();
                    // Progress is in milliseconds because the bar's max is duration, so the value
                    // goes straight to seekTo. For example, dragging to 45000 of 120000 seeks to
                    // 0:45.
                    player.seekTo(percent);
                    // position, the label and both bars update together so the UI matches before
                    // the next poll.
                    position = percent;
                    tvElapsedTime.setText(TimeUtils.formatMillis(position));
                    seekBar.setProgress(position);
                    pbUnobvious.setProgress(position);
                    LogUtil.logDebug(tag, "elapse:" + position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.logDebug(tag, "onStartTrackingTouch");
                // Auto-hide and polling pause during the drag, so the footer stays up and the poll
                // does not move the thumb under the finger.
                handler.removeMessages(MSG_HIDE_FOOTER);
                handler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.logDebug(tag, "onStopTrackingTouch");
                // After the drag the hide timer restarts and polling resumes at once; the poll
                // reschedules itself only while the player is playing.
                handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, HIDE_DELAY_MS);
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });
    }

    /**
     * Initialize all variable for the next-time use.
     */
    private void resetState() {
        // voiceOn is cleared through turnOffVoice2, so a voice left on is muted first. After this,
        // setMode always turns voice on for modes 1 and 2, and sends nothing for mode 0.
        duration = 0;
        // With duration at zero, the near-end check in ControlHandler stays off until
        // onSelectionChanged reports the new length.
        position = 0;
        mode = 0;
        turnOffVoice2();
        // Cleared so the next video can trigger onNearEnd once.
        nearEndNotified = false;
    }

    /**
     * Prepares the video and loads the cover image if one is given.
     *
     * @param url
     */
    public void loadVideo(String url, String coverUrl, boolean loop, int mode) {
        // State is reset before prepare, so the new load starts from zero position, mode 0 and
        // voice off. setMode then runs and turns voice back on for modes 1 and 2.
        resetState();
        player.prepare(url, loop);
        setMode(mode);
        // A null or empty coverUrl leaves whatever image ivCover already shows.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.loadUrlWithThumbnailScalePlaceholder(context, coverUrl, ivCover,
                    0.3F, R.drawable.default_rect_black);
        }
    }

    /**
     * Changes looping on the current player without reloading the video.
     */
    public void setLoop(boolean flag) {
        if (player != null) {
            player.setLooping(flag);
        }
    }

    /**
     * Set ui modes and switch the voice accordingly.
     */
    private void setMode(int mode) {
        LogUtil.logDebug(tag, "set mode()");
        this.mode = mode;
        ImageLoader.setRandomPlaceholder(ivCenterPlay);

        switch (mode) {
            // Mode 1 shows only the thin progress bar; the header, footer and voice button are
            // hidden and sound is turned on.
            case 1:
                pbUnobvious.setVisibility(VISIBLE);
                llFooter.setVisibility(GONE);
                llHeader.setVisibility(GONE);
                ivVoice.setVisibility(GONE);
                turnOnVoice2();
                break;
            case 2:
                LogUtil.logDebug(tag, "set mode : landscape");
                // The center play button is hidden only when the player is already in state 2;
                // otherwise it keeps its current visibility.
                if (player.getState() == 2) {
                    ivCenterPlay.setVisibility(GONE);
                }
                llFooter.setVisibility(GONE);
                llHeader.setVisibility(GONE);
                ivVoice.setVisibility(GONE);
                pbUnobvious.setVisibility(VISIBLE);
                // In fullscreen the whole cover image fits inside the view.
                ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                turnOnVoice2();
                break;
            // Mode 0 and any unknown mode show the voice and center play buttons, hide every bar
            // and turn sound off.
            default:
                ivVoice.setVisibility(VISIBLE);
                ivCenterPlay.setVisibility(VISIBLE);
                pbUnobvious.setVisibility(GONE);
                llHeader.setVisibility(GONE);
                llFooter.setVisibility(GONE);
                turnOffVoice2();
                break;
        }
    }

    /*--------------------------------------------------------------------------------
   |-                               public ui                                       -|
   --------------------------------------------------------------------------------*/
    public void showFullScreen() {
        // Switching to mode 2 also turns voice on; only the fullscreen texture stays visible.
        setMode(2);
        textureView.setVisibility(GONE);
        fullTextureView.setVisibility(VISIBLE);
    }

    /**
     * Switching to mode 1 also turns voice on; only the inline texture stays visible.
     */
    public void showPortrait() {
        setMode(1);
        textureView.setVisibility(VISIBLE);
        fullTextureView.setVisibility(GONE);
    }

    /*--------------------------------------------------------------------------------
   |-                               render logic                                    -|
   --------------------------------------------------------------------------------*/
    /**
     * Show cover and loading bar and reset the progress.
     */
    private void updatePlayingUi() {
        // Shows the loading state: cover and spinner visible, center play hidden, and both bars
        // reset to 0. resume uses it alone while the player reports state 1.
        ivPlayPause.setImageResource(R.mipmap.video_play_pause);
        ivCover.setVisibility(VISIBLE);
        pbCenter.setVisibility(VISIBLE);
        ivCenterPlay.setVisibility(GONE);
        position = 0;
        seekBar.setProgress(position);
        pbUnobvious.setProgress(position);
        LogUtil.logDebug(tag, "mode:" + mode);
        // Some modes use INVISIBLE rather than GONE, which keeps the header, footer or voice
        // button's layout space.
        switch (mode) {
            case 1:
                llFooter.setVisibility(GONE);
                llHeader.setVisibility(INVISIBLE);
                ivVoice.setVisibility(INVISIBLE);
                break;
            case 2:
                LogUtil.logDebug(tag, "playing ui : landscape");
                llHeader.setVisibility(GONE);
                llFooter.setVisibility(GONE);
                ivVoice.setVisibility(INVISIBLE);
                break;
            default:
                llHeader.setVisibility(INVISIBLE);
                llFooter.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Trigger progress updating after playing. Hide center play button, hide cover image and hide loading bar.
     */
    private void showPlayingUi() {
        // start position updating for the first time
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

        // seek bars
        updatePlayingUi();

        // cover
        ivCenterPlay.setVisibility(GONE);
        // updatePlayingUi has just shown the cover and spinner; these lines undo that. The poll
        // queued above runs after this method returns, so it replaces the reset position of 0 with
        // the player's real position.
        ivCover.setVisibility(GONE);
        pbCenter.setVisibility(GONE);

        LogUtil.logDebug(tag, "mode:" + mode);
        // In modes 1 and 2 a footer that is already visible gets a fresh hide timer; removing
        // first keeps only one pending.
        switch (mode) {
            case 1:
                // hide bars accordingly
                if (llFooter.getVisibility() == VISIBLE) {
                    handler.removeMessages(MSG_HIDE_FOOTER);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, HIDE_DELAY_MS);
                }
                break;
            case 2:
                // hide bars accordingly
                if (llFooter.getVisibility() == VISIBLE) {
                    handler.removeMessages(MSG_HIDE_FOOTER);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, HIDE_DELAY_MS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hide or show controls after clicking.
     */
    public void toggleControls() {
        // A click never hides the controls directly. Hidden controls are shown, and either way the
        // hide timer is restarted, so each click extends visibility by HIDE_DELAY_MS.
        switch (mode) {
            case 1:
                if (llFooter.getVisibility() != VISIBLE) {
                    pbUnobvious.setVisibility(GONE);
                    llFooter.setVisibility(VISIBLE);
                } else {
                    handler.removeMessages(MSG_HIDE_FOOTER);
                }
                handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, HIDE_DELAY_MS);
                break;
            // Mode 2 also shows the header and gives it its own timer alongside the footer.
            case 2:
                if (llFooter.getVisibility() != VISIBLE) {
                    pbUnobvious.setVisibility(GONE);
                    llHeader.setVisibility(VISIBLE);
                    llFooter.setVisibility(VISIBLE);
                } else {
                    handler.removeMessages(MSG_HIDE_HEADER);
                    handler.removeMessages(MSG_HIDE_FOOTER);
                }
                handler.sendEmptyMessageDelayed(MSG_HIDE_HEADER, HIDE_DELAY_MS);
                handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, HIDE_DELAY_MS);
                break;
            default:
                break;
        }
    }

    /**
     * Show play button and stop seek bar updates.
     */
    private void showPausedUi() {
        // The poll stops so the label and bars stay at the pause position.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        ivPlayPause.setImageResource(R.mipmap.video_play_play);
        pbCenter.setVisibility(GONE);

        switch (mode) {
            // In mode 1 the footer is not forced visible; if it is already showing, its hide timer
            // restarts.
            case 1:
                ivCenterPlay.setVisibility(VISIBLE);
                if (llFooter.getVisibility() == VISIBLE) {
                    handler.removeMessages(MSG_HIDE_FOOTER);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, HIDE_DELAY_MS);
                }
                break;
            case 2:
                // In mode 2 both hide timers are cancelled and the header and footer are shown, so
                // they stay up for as long as playback is paused.
                handler.removeMessages(MSG_HIDE_HEADER);
                handler.removeMessages(MSG_HIDE_FOOTER);
                ivCenterPlay.setVisibility(VISIBLE);
                pbUnobvious.setVisibility(GONE);
                llHeader.setVisibility(VISIBLE);
                llFooter.setVisibility(VISIBLE);
                break;
            default:
                ivCenterPlay.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Paused ui with the cover shown.
     */
    private void showPausedCover() {
        // Used on error, so the cover replaces the last video frame.
        showPausedUi();
        ivCover.setVisibility(VISIBLE);
    }

    /**
     * Start playing and update the ui by the player state.
     */
    public void resume() {
        // start is called first and the state is read afterwards. State 1 gets the loading UI
        // without polling; any other state gets the playing UI with polling.
        player.start();
        if (player.getState() == 1) {
            updatePlayingUi();
        } else {
            showPlayingUi();
        }
    }

    /**
     * Pause with play-ui state.
     */
    public void pause() {
        // Unlike the footer button, this does not report onPaused to the listener.
        player.pause();
        showPausedUi();
    }

    public void stop() {
        player.stop();
        showPausedUi();
    }

    public void release() {
        // Voice goes off first, so VOICE_OFF is posted and audio focus is abandoned before the
        // player is released.
        turnOffVoice2();
        player.release();
    }

    public int getStatus() {
        // Returns the raw player state, the same codes this view compares against 1 and 2.
        return player.getState();
    }

    public void setListener(VideoStateListener listener) {
        this.listener = listener;
    }

    /**
     * Center-crops the inline video. Assume the view is 1080x608 and the video 720x1280. preScale
     * undoes the default stretch, giving 720x1280 at the origin, and preTranslate by (180, -336)
     * centers it. postScale by max(1.5, 0.475) = 1.5 about the view center then gives 1080x1920,
     * with the top and bottom cropped.
     */
    private void fitTextureView() {
        int w = getWidth();
        int h = getHeight();
        float max = Math.max((float) w / videoWidth, (float) h / videoHeight);
        LogUtil.logDebug(tag, "screen:h*w:" + h + "*" + w + ", video:h*w:" + videoHeight + "*" + videoWidth);
        LogUtil.logDebug(tag, "ratio:" + max);

        Matrix matrix = new Matrix();
        matrix.preTranslate((w - videoWidth) / 2, (h - videoHeight) / 2);
        matrix.preScale((float) videoWidth / w, (float) videoHeight / h);
        matrix.postScale(max, max, getWidth() / 2, getHeight() / 2);
        textureView.setTransform(matrix);
        postInvalidate();
        LogUtil.logDebug(tag, "finally:h*w:" + textureView.getHeight() + "*" + textureView.getWidth());
    }

    /**
     * Uses the screen size instead of the view size, with the screen height as the texture's width
     * and the screen width as its height.
     */
    private void fitFullTextureView() {
        int w = getWidth();
        int h = getHeight();

        w = ScreenSize.getScreenWidth();
        h = ScreenSize.getScreenHeight();

        // Letterbox fit using the smaller ratio. Take a 1080x1920 screen and a 640x480 video:
        // preScale shrinks the stretched content to 640x480 about the center, and min(3, 2.25) =
        // 2.25 enlarges it to 1440x1080, leaving side bars.
        float min = Math.min((float) h / videoWidth, (float) w / videoHeight);
        LogUtil.logDebug(tag, "screen:h*w:" + w + "*" + h + ", video:h*w:" + videoHeight + "*" + videoWidth);
        LogUtil.logDebug(tag, "ratio:" + min);

        Matrix matrix = new Matrix();
        matrix.preScale((float) videoWidth / h, (float) videoHeight / w, h / 2, w / 2);
        matrix.postScale(min, min, h / 2, w / 2);
        fullTextureView.setTransform(matrix);
        postInvalidate();
        LogUtil.logDebug(tag, "finally:h*w:" + fullTextureView.getHeight() + "*" + fullTextureView.getWidth());
    }
/*--------------------------------------------------------------------------------
|-                              render handler                                   -|
--------------------------------------------------------------------------------*/

    class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message here touches views, so this relies on the handler running on the UI
            // looper.
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_HIDE_HEADER:
                    llHeader.setVisibility(GONE);
                    break;
                // Hiding the footer always brings back the thin bar, the reverse of what
                // toggleControls does when it shows the footer.
                case MSG_HIDE_FOOTER:
                    LogUtil.logDebug(tag, "msg what:footer out");

                    llFooter.setVisibility(GONE);
                    pbUnobvious.setVisibility(VISIBLE);
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Pushes the player's position to the label and both bars. It reschedules only
                    // while the state is 2 and position is below duration, so pause, stop or
                    // reaching the end breaks the loop.
                    position = player.getCurrentPosition();
                    tvElapsedTime.setText(TimeUtils.formatMillis(position));
                    seekBar.setProgress(position);
                    pbUnobvious.setProgress(position);
                    if (position < duration && player.getState() == 2) {
                        this.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
                    }
                    // Fires once per load when 3000 ms or less remain. With duration 60000 and
                    // position 57200, 2800 remain and onNearEnd is called. duration > 0 skips the
                    // check before the length is known.
                    if (duration > 0 && duration - position <= 3000 && listener != null && !nearEndNotified) {
                        listener.onNearEnd();
                        nearEndNotified = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

/*--------------------------------------------------------------------------------
|-                              calling listener                                   -|
--------------------------------------------------------------------------------*/

    class PlayerEventListener implements ItemCallback {

        @Override
        public void onSelectionChanged(int mDuration, boolean ready) {
            // Duration in ms becomes the max of both bars, so their progress values equal
            // positions. When ready is true, the secondary progress is filled to the end.
            duration = mDuration;
            tvTotalTime.setText(TimeUtils.formatMillis(duration));
            pbUnobvious.setMax(duration);
            seekBar.setMax(duration);
            if (ready) {
                seekBar.setSecondaryProgress(duration);
                pbUnobvious.setSecondaryProgress(duration);
            }
        }

        @Override
        public void onRefresh() {
            // Treated as the start of playback: position is cleared, the playing UI and polling
            // begin, and the listener gets the duration.
            position = 0;
            showPlayingUi();
            if (listener != null) {
                listener.onPlayStart(duration);
            }
        }

        @Override
        public void onLoadStart() {
            // Spinner visibility follows the player's load start and finish callbacks.
            pbCenter.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadFinish() {
            pbCenter.setVisibility(GONE);
        }

        @Override
        public void onScrolled(int percent, int total) {
            // percent of total becomes the secondary progress, so total 120000 at 25 gives 30000.
            // The product is an int, so total * percent must stay within int range.
            int secondary = total * percent / 100;
            seekBar.setSecondaryProgress(secondary);
            pbUnobvious.setSecondaryProgress(secondary);
        }

        @Override
        public void onError() {
            // show cover image
            showPausedCover();
            // On error the view shows the paused UI with the cover, tells the listener it stopped,
            // and moves position and both bars to duration so the controls read as finished.
            if (listener != null) {
                listener.onStopped();
            }
            // move the position to the end
            position = duration;
            tvElapsedTime.setText(TimeUtils.formatMillis(position));
            seekBar.setProgress(position);
            pbUnobvious.setProgress(position);
        }

        @Override
        public void onRangeChanged(int mWidth, int mHeight) {
            // Both fit methods read videoWidth and videoHeight, so the size must be stored before
            // they run.
            videoHeight = mHeight;
            videoWidth = mWidth;
            TataVideoView.this.fitTextureView();
            TataVideoView.this.fitFullTextureView();
        }
    }
}
