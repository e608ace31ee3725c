/*
 * Drives one muted MediaPlayer that renders video onto a Surface and forwards its events to an
 * ItemCallback. prepare() resets the player, loads a path asynchronously and installs callbacks;
 * those callbacks and the public control methods all read and write one integer state, which lets
 * a start() made before preparation be deferred to onPrepared and turns calls after release() into
 * no-ops. A Handler bound to the constructing thread's looper can retry a start until preparation
 * finishes. The listener is read at callback time, but the duration is captured only if a listener
 * is present when preparation completes.
 */
package com.talsavan.telvara.utility;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.telvara.tatalib.util.FileUtils;
import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.view.ItemCallback;

import java.io.IOException;

public class VideoPlayer {
    private final String tag = "VideoPlayer";

    private MediaPlayer player;
    private ItemCallback listener;
    /**
     * Cap on handler retries; with 100 ms between posts, ten attempts span about 900 ms.
     */
    private final int maxRetries = 10;
    private int retryCount = 0;

    private boolean startWhenPrepared = false;
    /**
     * Values set in this class: -1 by prepare(), 0 when prepared, 1 by start() on a prepared or
     * unprepared player, 2 once a start is confirmed or the first frame renders, 4 by pause(), 6
     * by stop(), 7 on completion, 8 by release().
     */
    private int state = -1;

    private int duration;
    /**
     * Holds FileUtils.isExistingFile(path) for the current path and is passed unchanged to
     * onSelectionChanged.
     */
    private boolean networkSource;
    /**
     * Created with the no-argument Handler constructor, so the thread building this object must
     * have a Looper.
     */
    private PlayerHandler handler = new PlayerHandler();

    class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 10:
                        // Retries starting playback until the player is prepared
                        retryCount++;
                        // State 0 is set by onPrepared when no start is pending, so the player is
                        // started; otherwise the message reposts itself every 100 ms, and on the
                        // tenth failed attempt retryCount returns to 0 and polling ends.
                        if (state == 0) {
                            player.start();
                        } else {
                            if (retryCount < maxRetries) {
                                handler.sendEmptyMessageDelayed(10, 100);
                            } else {
                                retryCount = 0;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public VideoPlayer() {
        if (player == null)
            player = new MediaPlayer();
    }

    public void prepare(String path, boolean isLooping) {
        if (player != null && !TextUtils.isEmpty(path)) {
            networkSource = FileUtils.isExistingFile(path);

            // Stopping and resetting first lets prepare() replace any previous source; state -1
            // marks the player as loading until onPrepared sets 0.
            player.stop();
            player.reset();
            state = -1;
            player.setLooping(isLooping);
            // Every prepared source starts muted; setVolume2() raises the volume.
            player.setVolume(0, 0);

            try {
                player.setDataSource(path);
                player.prepareAsync();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtil.logDebug(tag, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.logDebug(tag, e.getMessage());
            }

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    state = 0;
                    // start() was called before preparation finished
                    if (startWhenPrepared) {
                        startWhenPrepared = false;
                        try {
                            player.start();
                            state = 2;
                        } catch (IllegalStateException e) {
                            LogUtil.logDebug(tag, e.getMessage());
                        }
                    }
                    if (listener != null) {
                        // Duration is read only when a listener exists, so buffering updates
                        // report 0 if none was set at this point.
                        duration = player.getDuration();
                        listener.onSelectionChanged(duration, networkSource);
                    }
                }
            });

            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Returns true for the three handled codes and false for any other info event.
                    boolean result = true;
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // Display the first frame
                        state = 2;
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    } else {
                        result = false;
                    }
                    return result;
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Completion is reported to the listener through onError(); start() in state 7
                    // restarts playback and calls onRefresh().
                    state = 7;
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });

            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer player, int i) {
                    if (listener != null) {
                        // i is the buffered percentage from MediaPlayer, paired with the cached
                        // duration.
                        listener.onScrolled(duration, i);
                    }
                }
            });

            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (listener != null) {
                        listener.onRangeChanged(width, height);
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener, so errors
                    // also end in state 7 and onError().
                    return false;
                }
            });

        }
    }

    public void setLooping(boolean isLooping) {
        if (player != null) {
            player.setLooping(isLooping);
        }
    }

    public void setSurface(Surface surface) {
        try {
            // An invalid surface is logged and reported to Crashlytics instead of thrown.
            player.setSurface(surface);
        } catch (IllegalArgumentException e) {
            LogUtil.logDebug(tag, e.getMessage());
            Crashlytics.logException(e);
        }
    }

    public void start() {
        try {
            if (player != null && state != 8) {
                // From 0 the player starts and state becomes 1; from 4 or 7 it starts and becomes
                // 2; any other state sets the deferred-start flag for onPrepared and records 1.
                switch (state) {
                    case 0:
                        player.start();
                        state = 1;
                        break;
                    case 4:
                        player.start();
                        state = 2;
                        break;
                    case 7:
                        player.start();
                        state = 2;
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        break;

                    default:
                        startWhenPrepared = true;
                        state = 1;
                        break;
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.logDebug(tag, e.getMessage());
        }
    }

    public void pause() {
        // Skipped before any prepare() and after release(); an IllegalStateException leaves state
        // unchanged.
        if (player != null && state != -1 && state != 8) {
            try {
                player.pause();
                state = 4;
            } catch (IllegalStateException e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
        }
    }

    public void stop() {
        if (player != null && state != -1 && state != 8) {
            try {
                player.stop();
                state = 6;
            } catch (IllegalStateException e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
        }

        // Clearing the deferred flag and pending retries keeps a later onPrepared or message 10
        // from restarting a stopped player.
        startWhenPrepared = false;
        handler.removeMessages(10);
    }

    public void release() {
        if (player != null && state != 8) {
            player.release();
            // Dropping the reference makes prepare() and setLooping() no-ops afterwards, and state
            // 8 blocks start, pause, stop and release.
            player = null;
            state = 8;
        }

        handler.removeMessages(10);
    }

    public void setVolume2(float volume) {

        if (player != null) {
            LogUtil.logDebug(tag, "setVolume()" + volume);
            player.setVolume(volume, volume);
        }
    }

    public void seekTo(int position) {
        // Zero and negative positions are ignored, so this cannot seek back to the very start.
        if (position > 0) {
            player.seekTo(position);
        }
    }

    public int getState() {
        return state;
    }

    public int getCurrentPosition() {
        // Returns 0 after release() or when the player rejects the call in its current state.
        int currentPosition = 0;
        if (player != null) {
            try {
                currentPosition = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
        }

        return currentPosition;
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }
}
