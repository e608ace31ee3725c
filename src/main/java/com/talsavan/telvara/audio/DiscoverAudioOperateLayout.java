/*
 * Wraps an inflated play button, time label and FeedAudioView2 waveform for one FeedItem's audio,
 * which plays through the shared MusicPlayer singleton. bindAudio stores the item and calls
 * refreshUi. refreshUi parses the comma-separated levels into the waveform and matches the button
 * and waveform to MainPageActivity's static playingAudioUrl and audioState. If this item's audio
 * is already the current one, a click posts a stop or pause AudioEvent on the EventBus. Otherwise
 * it starts the audio through MusicPlayer, whose prepared callback starts the waveform and posts a
 * start event. While the waveform runs, each finished draw updates the time label.
 */
package com.talsavan.telvara.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.utility.AudioFocusUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MusicPlayer;
import com.talsavan.telvara.utility.TimeUtils;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.audio.AudioEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverAudioOperateLayout extends FrameLayout {

    private FeedAudioView2 waveView;
    private TextView timeText;
    private MediaPlayer player;
    private ImageView playButton;

    private FeedItem audioData;
    //volume list
    private String trackIds = "";
    private String audioUrl = "";
    private int duration;

    public DiscoverAudioOperateLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DiscoverAudioOperateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DiscoverAudioOperateLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_discover_audio_operate, null);
        addView(view);

        playButton = (ImageView) view.findViewById(R.id.iv_play);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        waveView = (FeedAudioView2) view.findViewById(R.id.feedAudioView);

        // Runs after each waveform draw, and only while the waveform is running. It overwrites the
        // label with the elapsed time, taken from the local player if that is playing, else from
        // MusicPlayer if that is playing, else 0, formatted by TimeUtils.formatMillis.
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
     * Stops only the waveform; the button icon, time label and playback are left as they are.
     */
    public void resetWave() {
        waveView.stop();
    }

    /**
     * Feed entry point with no click target to forward clicks to.
     */
    public void setAudioData4Feed(FeedItem feedItem) {
        bindAudio(feedItem, null);
    }

    /**
     * A null item is ignored and the previous binding stays. The fields are set before refreshUi
     * because it reads them. The click listener is replaced on every call, so a recycled view acts
     * on the item it was bound to last.
     */
    public void bindAudio(final FeedItem feedItem, final View clickTarget) {
        if (feedItem == null) {
            return;
        }
        audioData = feedItem;
        audioUrl = feedItem.audioUrl;
        this.trackIds = feedItem.audioLevels;
        this.duration = feedItem.audioDuration;
        refreshUi();

        if (feedItem.user != null) {
            ImageUtil.getAbsoluteImageUrl(feedItem.user.avatar);
        }

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //same audio
                if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl) && MainPageActivity.playingAudioUrl.equals(audioData.audioUrl)) {
                    //state 2 is shown as paused
                    if (MainPageActivity.audioState == 2) {
                        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_STOP));
                        if (clickTarget != null) {
                            clickTarget.performClick();
                        }
                    } else {
                        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_PAUSE));
                    }
                    // Returning here means a click on the current audio never calls
                    // MusicPlayer.play again.
                    return;
                }

                // A different audio: the click target, if any, is clicked first, then playback is
                // requested.
                if (clickTarget != null) {
                    clickTarget.performClick();
                }
                // Kept in a final local so the callbacks report the clicked item, even if
                // bindAudio rebinds this view to another item before preparation finishes.
                final FeedItem clickedData = audioData;
                MusicPlayer.getInstance().play(clickedData,
                        new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Audio focus is requested and the button and waveform are
                                // switched to playing before the start event is posted. Looping is
                                // turned off for each fresh play.
                                AudioFocusUtil.requestFocus(MusicPlayer.getInstance().getFocusListener());
                                showPlaying();
                                mp.start();
                                waveView.start();
                                MusicPlayer.getInstance().setLooping(false);

                                // Without a user the event carries empty strings and a gid of 0;
                                // the title slot carries the avatar URL and the content slot the
                                // name.
                                String title = "";
                                String content = "";
                                int gid = 0;
                                if (clickedData.user != null) {
                                    title = clickedData.user.avatar;
                                    content = clickedData.user.name;
                                    gid = clickedData.user.id;
                                }
                                EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_START,
                                        title, content, clickedData.text, clickedData.audioUrl, clickedData.id, gid));
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Completion only posts a PAUSE event; this callback does not
                                // reset the button or waveform here.
                                EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_PAUSE));
                            }
                        }, null);
            }
        });
    }

    /**
     * Resets the label to the full duration, then parses levels. Example: "12,30,,x,7" gives [12,
     * 30, 7], and an empty string gives an empty list. isDigitsOnly rejects signs, so "-3" is
     * dropped, while a digit run beyond int range makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void refreshUi() {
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
            // Only the item whose audioUrl equals the shared playingAudioUrl takes its look from
            // audioState. State 1 resumes the waveform at MusicPlayer's current position and
            // copies its looping flag, and state 2 freezes it. Any other state, another URL or no
            // item shows paused with a stopped waveform.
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
     * Puts the label back to the total duration in seconds, replacing any elapsed time written by
     * the draw listener.
     */
    private void showPaused() {
        playButton.setVisibility(VISIBLE);
        timeText.setText(TimeUtils.formatSeconds(duration));
        playButton.setImageResource(R.mipmap.hot_audio_play);
    }

    /**
     * Leaves the label alone; while the waveform runs, the draw listener keeps it updated.
     */
    private void showPlaying() {
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.mipmap.hot_audio_stop);
    }

}
