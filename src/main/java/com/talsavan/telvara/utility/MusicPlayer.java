/*
 * Plays the audio track of a feed item through a single shared MediaPlayer held in static fields
 * behind a lazily created singleton. play() stops and resets that player, applies the stored
 * looping flag, and prepares the item's URL asynchronously, leaving the start of playback to the
 * caller's prepared listener. stop() clears looping and abandons audio focus with the shared
 * AudioFocusListener, which turns focus loss into an EventBus AudioEvent.
 */
package com.talsavan.telvara.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.audio.AudioEvent;
import com.talsavan.telvara.activity.MainPageActivity;

import java.io.IOException;

public class MusicPlayer {

    private final String tag = getClass().getSimpleName();
    private static MusicPlayer instance = null;
    private static MediaPlayer player;
    private static AudioFocusListener focusListener;
    private static boolean looping = false;

    private MusicPlayer(){}

    public static MusicPlayer getInstance() {
        if (null == instance) {
            // Double-checked creation also builds the MediaPlayer and focus listener, so those
            // static fields are set only once getInstance() has run.
            synchronized (MusicPlayer.class) {
                if (null == instance) {
                    instance = new MusicPlayer();
                    player = new MediaPlayer();
                    focusListener = new AudioFocusListener();
                }
            }
        }

        return instance;
    }


    public void play(FeedProto.FeedItem feed_item, @NonNull MediaPlayer.OnPreparedListener onPreparedListener, @NonNull MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnInfoListener infoListener) {

        player.stop();
        player.reset();
        player.setLooping(looping);
        // A null item or an empty audioUrl leaves the player reset and idle, and no listener is
        // called.
        if (feed_item != null && !TextUtils.isEmpty(feed_item.audioUrl)) {
            if( infoListener != null )
                player.setOnInfoListener(infoListener);
            player.setOnPreparedListener(onPreparedListener);
            player.setOnCompletionListener(completionListener);
            try {
                // The relative audioUrl is made absolute by ImageUtil; an IOException here is only
                // printed, so the prepared listener never fires.
                player.setDataSource(ImageUtil.getAbsoluteImageUrl(feed_item.audioUrl));
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void pause() {
        player.pause();
    }

    public void resume() { player.start();}

    public AudioFocusListener getFocusListener() {
        return focusListener;
    }

    public void stop() {
        player.stop();
        player.reset();
        looping = false;
        // Abandons with the shared focusListener, so it releases focus only for a request made
        // with that same listener.
        AudioFocusUtil.abandonFocus(getInstance().getFocusListener());
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        // Stored statically so the next play() reapplies it; stop() resets it to false.
        MusicPlayer.looping = looping;
        player.setLooping(looping);
    }

    /**
     * 音频焦点改变监听器
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        private AudioFocusListener() {}

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS: // 失去音频焦点时发送事件
                    // Transient and permanent loss are both reported unless
                    // MainPageActivity.audioState equals 2; every other focus change is ignored.
                    if (MainPageActivity.audioState != 2) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AudioEvent(AudioEvent.AUDIO_FOCUS_LOST));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
