/*
 * Holds at most one PLMediaPlayer. Each play() releases the previous player and builds a new one.
 * stop(), or a failed start with no error listener, drops it and leaves the field null. The
 * listener fields are the wrapper's own copies and are reapplied to whichever player exists.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.Surface;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * One live-room video on a PLMediaPlayer: play() opens the source on a Surface and prepares it
 * (the screen's prepared listener starts it); stop() stops and releases the player. Listeners set
 * before or after play() reach the player.
 */
public class VideoPlayerWrapper {

    /**
     * Stored as the application context, so holding the wrapper does not hold the Activity that
     * created it.
     */
    private final Context context;
    private final String videoSource;
    private PLMediaPlayer player;

    private PLMediaPlayer.OnErrorListener errorListener;
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private PLMediaPlayer.OnCompletionListener completionListener;
    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    public VideoPlayerWrapper(Context context, String videoSource) {
        this.context = context.getApplicationContext();
        this.videoSource = videoSource;
    }

    public void play(Surface surface) {
        // Releasing first lets play() be called again, for example with a new Surface, without
        // leaving the earlier player alive.
        release();
        player = new PLMediaPlayer(context);
        // Listeners are attached before the source is opened, so callbacks raised while preparing
        // reach them.
        applyListeners();
        try {
            player.setDataSource(videoSource);
            player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure with an error listener set, the player is passed to onError with code -1
            // and is not released here, so the listener's code decides whether to call stop().
            // Without a listener, the player is released at once.
            PLMediaPlayer failed = player;
            if (errorListener != null) {
                errorListener.onError(failed, -1);
            } else {
                release();
            }
        }
    }

    /**
     * Hands a new Surface to the running player (the texture was recreated).
     */
    public void updateSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            try {
                // A throwing stop() is only logged, so release() below still runs and clears the
                // field.
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setErrorListener(PLMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        applyListeners();
    }

    public void setPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
        applyListeners();
    }

    public void setCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        applyListeners();
    }

    public void setVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
        applyListeners();
    }

    /**
     * All four listeners are pushed, nulls included, so clearing one through its setter also
     * clears it on the player. Before play() this does nothing, because play() applies them to the
     * new player.
     */
    private void applyListeners() {
        if (player == null) {
            return;
        }
        player.setOnErrorListener(errorListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }
}
