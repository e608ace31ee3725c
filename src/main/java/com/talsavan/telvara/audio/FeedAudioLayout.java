/*
 * Shows a voice clip card with an avatar, a blurred avatar backdrop in a rounded bubble, a play
 * button or loading spinner, a time label and a FeedAudioView2 waveform. It has two playback
 * paths, and each replaces the other's click listener. bind plays a URL through this view's own
 * MediaPlayer. bindAudio plays a FeedItem through the shared MusicPlayer and coordinates with
 * other views through EventBus AudioEvents and MainPageActivity's static playingAudioUrl and
 * audioState. Both paths store the URL, levels and duration and then call refreshState, which
 * rebuilds the waveform and picks the paused or playing look. setAvatarBg loads images
 * asynchronously and drops results for a URL that is no longer current.
 */
package com.talsavan.telvara.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AudioFocusUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MusicPlayer;
import com.talsavan.telvara.utility.TimeUtils;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.ChatBubbleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedAudioLayout extends FrameLayout {

    private FeedAudioView2 waveView;
    private TextView timeText;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private ChatBubbleImageView bubbleView;
    private ImageView avatarView;
    private MediaPlayer player;
    private String bgImageUrl;

    private FeedItem audioData;
    //volume list
    private String trackIds = "";
    private String audioUrl = "";
    private int duration;

    public FeedAudioLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FeedAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_feed_audio, null);
        addView(view);

        playButton = (ImageView) view.findViewById(R.id.iv_play);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        waveView = (FeedAudioView2) view.findViewById(R.id.feedAudioView);
        bubbleView = (ChatBubbleImageView) view.findViewById(R.id.iv_background);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Indeterminate tint needs API 21, so older devices keep the default spinner color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingBar.setIndeterminateTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
        }

        float cornerRadius = getResources().getDimension(R.dimen.dp3);
        // Rounds all four bubble corners by the dp3 dimension and makes its background
        // transparent, so only the loaded image fills it.
        bubbleView.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        bubbleView.setBgColor(Color.TRANSPARENT);

        // While the waveform runs, each finished draw sets the label to the elapsed milliseconds
        // from the local player if that is playing, else from MusicPlayer, else 0; otherwise the
        // label is left alone.
        waveView.setOnDrawChangeListener(new FeedAudioView2.OnDrawChangeListener() {
            @Override
            public void onDrawFinished() {
                if (waveView.isRunning()) {
                    int timeValue = 0;
                    if (player != null && player.isPlaying()) {
                        timeValue = player.getCurrentPosition();
                    } else if (MusicPlayer.getInstance().isPlaying()) {
                        timeValue = MusicPlayer.getInstance().getCurrentPosition();
                    }
                    String time = TimeUtils.formatMillis((long) timeValue);
                    timeText.setText(time);
                }
            }
        });
    }

    /**
     * Binds a clip without a FeedItem. The backdrop is the avatar URL stored in UserPrefs, and a
     * null url or trackList keeps the previous value. audioData is cleared, so refreshState shows
     * the paused look with a stopped waveform.
     */
    public void bind(String url, String trackList, int audioDuration) {
        String avatarUrl = ImageUtil.getThumbImageUrl(UserPrefs.getAvatarUrl(getContext()));
        setAvatarBg(avatarUrl);

        if (url != null) {
            this.audioUrl = url;
        }

        if (trackList != null) {
            this.trackIds = trackList;
        }
        duration = audioDuration;
        audioData = null;
        refreshState();

        // Any earlier player is released before a new one is made, so rebinding does not keep two
        // players, and the click handler works on this fresh player.
        release();
        player = new MediaPlayer();

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }


    /**
     * After this call player is null, so togglePlay and stopPlayback need a later bind to create a
     * player again. A second call does nothing.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Needs a non-null player. stop comes before reset, and reset returns the player to the idle
     * state so togglePlay can set a new data source.
     */
    public void stopPlayback() {
        player.stop();
        waveView.stop();
        showPaused();
        player.reset();
    }

    public void resetWave() {
        waveView.stop();
    }

    /**
     * A player that is not playing is reset first, because setDataSource is only accepted in the
     * idle state; this covers a player left completed or stopped. Preparation is asynchronous, so
     * the button keeps its paused look until onPrepared. If setDataSource throws, the exception is
     * printed and nothing else changes.
     */
    private void togglePlay() {
        if (!player.isPlaying()) {
            player.reset();
            try {
                player.setDataSource(audioUrl);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        showPlaying();
                        mp.start();
                        waveView.start();
                        // Posts LOCAL_START, whereas the feed path in bindAudio posts TYPE_START
                        // with item details.
                        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_LOCAL_START));
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is reset as soon as it completes, so the next click takes the
                        // reset and setDataSource branch directly. STOP is posted here, not PAUSE
                        // as in bindAudio.
                        showPaused();
                        mp.reset();
                        waveView.stop();
                        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_STOP));
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopPlayback();
        }
    }

    /**
     * Feed entry point with no click target to forward clicks to.
     */
    public void setAudioData4Feed(FeedItem feedList) {
        bindAudio(feedList, null);
    }

    /**
     * A null item is ignored. Unlike bind, this leaves the local player as it is and only swaps
     * the click listener. The backdrop comes from the item's user avatar when there is a user;
     * otherwise the previous backdrop stays.
     */
    public void bindAudio(final FeedItem feedItem, final View clickTarget) {
        if (feedItem == null) {
            return;
        }
        audioData = feedItem;
        audioUrl = feedItem.audioUrl;
        this.trackIds = feedItem.audioLevels;
        duration = feedItem.audioDuration;
        refreshState();

        if (feedItem.user != null) {
            String imageUrl = feedItem.user.avatar;
            imageUrl = ImageUtil.getThumbImageUrl(imageUrl);
            setAvatarBg(imageUrl);
        }

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //same audio
                if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl) && MainPageActivity.playingAudioUrl.equals(audioData.audioUrl)) {
                    //state 2 is shown as paused
                    if (MainPageActivity.audioState == 2) {
                        showPlaying();
                        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_STOP));
                        if (clickTarget != null) {
                            clickTarget.performClick();
                        }
                    } else {
                        // The waveform and button go to paused here right away, then PAUSE is
                        // posted. Both branches return without calling MusicPlayer.play.
                        waveView.stop();
                        showPaused();
                        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_PAUSE));
                    }
                    return;
                }

                // For a different audio, the click target is clicked, then the button is hidden
                // behind the spinner until onPrepared calls showPlaying.
                if (clickTarget != null) {
                    clickTarget.performClick();
                }
                showLoading();
                // Kept in a final local so the callbacks report the clicked item, even if
                // bindAudio rebinds this view before preparation finishes.
                final FeedItem clickedData = audioData;
                MusicPlayer.getInstance().play(clickedData,
                        new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Audio focus is requested and the UI switched to playing before
                                // the start event goes out. Looping is turned off for each fresh
                                // play.
                                AudioFocusUtil.requestFocus(MusicPlayer.getInstance().getFocusListener());

                                showPlaying();
                                mp.start();
                                waveView.start();
                                MusicPlayer.getInstance().setLooping(false);

                                String title = "";
                                String content = "";
                                int gid = 0;
                                if (clickedData.user != null) {
                                    title = clickedData.user.avatar;
                                    content = clickedData.user.name;
                                    gid = clickedData.user.id;
                                }
                                // Without a user, title and content are empty and gid is 0; the
                                // title slot carries the avatar URL and the content slot the name.
                                EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_START, title, content, clickedData.text, clickedData.audioUrl, clickedData.id, gid));
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On completion the waveform and button return to paused here,
                                // then a PAUSE event is posted.
                                waveView.stop();
                                showPaused();
                                EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_PAUSE));
                            }
                        }, null);
            }
        });
    }


    /**
     * An empty URL is ignored and the current images stay. bgImageUrl records the latest request,
     * and both the bitmap callback and the blur result compare against it. When a recycled view is
     * rebound while a load or blur is still running, the older result is dropped instead of
     * overwriting the newer image.
     */
    private void setAvatarBg(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            bgImageUrl = imageUrl;
            ImageLoader.loadUrlAsBitmapRounded(getContext(), imageUrl, avatarView);

            ImageLoader.loadBitmapTarget(getContext(), imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    if (!imageUrl.equals(bgImageUrl)) {
                        return;
                    }
                    // The sharp bitmap is shown first and then replaced by its blurred copy when
                    // that arrives.
                    bubbleView.setImageBitmap(resource);

                    //blur the image off the main thread
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Bitmap> e) throws Exception {
                            System.currentTimeMillis();
                            Bitmap bitmap = AppHelper.blurBitmap(getContext(), resource, 25);
                            e.onNext(bitmap);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull Bitmap bitmap) {
                                    // Checked again because bgImageUrl may have changed while the
                                    // blur was running.
                                    if (!imageUrl.equals(bgImageUrl)) {
                                        return;
                                    }
                                    bubbleView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // On a blur failure the error is printed and the bubble keeps
                                    // the sharp bitmap.
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            });
        }
    }

    /**
     * Resets the label to the full duration and rebuilds the bars. Example: "12,30,,x,7" gives
     * [12, 30, 7] and an empty string gives no bars. Signed values are skipped, and a digit run
     * beyond int range makes parseInt throw NumberFormatException.
     */
    private void refreshState() {
        timeText.setText(TimeUtils.formatSeconds(duration));
        List<Integer> list = new ArrayList<>();
        String[] temp = trackIds.split(",");
        for (String level : temp) {
            if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level)) {
                list.add(Integer.parseInt(level));
            }
        }
        waveView.setTrackList(list);

        if (audioData != null) {
            // Only a bound item whose audioUrl matches the shared playingAudioUrl follows
            // audioState. State 1 resumes the waveform at MusicPlayer's position and copies its
            // looping flag. Any other case, including the null audioData that bind sets, shows
            // paused with a stopped waveform.
            if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl) && MainPageActivity.playingAudioUrl.equals(audioData.audioUrl)) {
                //state 2 is shown as paused, state 1 as playing
                if (MainPageActivity.audioState == 2) {
                    waveView.pause();
                    showPaused();
                } else if (MainPageActivity.audioState == 1) {
                    showPlaying();
                    waveView.playFrom(MusicPlayer.getInstance().getCurrentPosition());
                    if (MusicPlayer.getInstance().isLooping()) {
                        waveView.setLoop(true);
                    }
                } else {
                    showPaused();
                    waveView.stop();
                }
            } else {
                showPaused();
                waveView.stop();
            }
        } else {
            showPaused();
            waveView.stop();
        }
    }

    /**
     * Setting the button GONE keeps it from being clicked again while MusicPlayer prepares;
     * showPlaying and showPaused bring it back and hide the spinner.
     */
    private void showLoading() {
        playButton.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * Puts the label back to the total duration in seconds, replacing any elapsed time written by
     * the draw listener.
     */
    private void showPaused() {
        playButton.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        timeText.setText(TimeUtils.formatSeconds(duration));
        playButton.setImageResource(R.mipmap.feed_audio_play);
    }

    private void showPlaying() {
        playButton.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        playButton.setImageResource(R.mipmap.feed_audio_stop);
    }

    /**
     * Re-runs refreshState so a caller can resync the view with MainPageActivity's shared playback
     * fields; the levels are parsed again as well.
     */
    public void refresh() {
        refreshState();
    }

}
