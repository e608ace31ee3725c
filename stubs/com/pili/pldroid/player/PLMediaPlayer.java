// Stand-in for the Pili player's (PLDroid) com.pili.pldroid.player.PLMediaPlayer: plays nothing
// (no decoding here) but goes through a player's states and calls its listeners on the main
// thread: prepareAsync() reports prepared (and starts, unless the option "start-on-prepared" is
// 0); the media counts as empty, so a started player that does not loop completes at once.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * Reads no file and decodes nothing; its state moves only through runnables posted to the main
 * looper, and release() drops any that are still queued.
 */
public class PLMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height, int videoSar, int videoDen);
    }

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, STOPPED = 5,
            COMPLETED = 6, RELEASED = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private int state = IDLE;
    private String dataSource;
    private boolean looping;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    /**
     * The error, info and video-size listeners are kept but this stub never calls them, unlike the
     * real player, which reports errors, info events and the video size through them.
     */
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    public PLMediaPlayer(Context context) {
        this(context, new AVOptions());
    }

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    /**
     * The path is only stored, nothing is opened, so the IOException is never thrown here.
     */
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * The surface is ignored; the real player renders video frames onto it.
     */
    public void setSurface(Surface surface) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void prepareAsync() {
        if (state == RELEASED) {
            return;
        }
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                if (preparedListener != null) {
                    // The prepared time is always 0 here rather than a measured time.
                    preparedListener.onPrepared(PLMediaPlayer.this, 0);
                }
                if (state == PREPARED && options.getInteger("start-on-prepared", 1) != 0) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        state = STARTED;
        if (!looping) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STARTED && !looping) {
                        state = COMPLETED;
                        if (completionListener != null) {
                            completionListener.onCompletion(PLMediaPlayer.this);
                        }
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public void stop() {
        if (state != RELEASED) {
            state = STOPPED;
        }
    }

    public void release() {
        state = RELEASED;
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }
}
