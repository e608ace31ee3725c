// Stand-in for the Pili player's (PLDroid) com.pili.pldroid.player.widget.PLVideoTextureView: a
// video view that draws no video (no decoding here) but runs a stand-in PLMediaPlayer for the path
// it is given and passes on its listener calls. The buffering indicator shows while preparing; the
// cover view is hidden once playback starts.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

public class PLVideoTextureView extends FrameLayout {
    private AVOptions options = new AVOptions();
    private PLMediaPlayer player;
    private boolean prepared;
    private boolean startRequested;
    private boolean looping;
    /**
     * Aspect ratio and orientation are stored but never read, unlike the real view, which scales
     * and rotates the video by them.
     */
    private int displayAspectRatio;
    private int displayOrientation;
    private View bufferingIndicator;
    private View coverView;
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private PLMediaPlayer.OnInfoListener infoListener;
    private PLMediaPlayer.OnErrorListener errorListener;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
        if (player != null) {
            player.setOnInfoListener(listener);
        }
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        if (player != null) {
            player.setOnErrorListener(listener);
        }
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri == null ? null : uri.toString());
    }

    public void setVideoPath(String path) {
        releasePlayer();
        if (path == null) {
            return;
        }
        player = new PLMediaPlayer(getContext(), options);
        player.setLooping(looping);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp, int preparedTime) {
                prepared = true;
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp, preparedTime);
                }
                if (startRequested || options.getInteger("start-on-prepared", 1) != 0) {
                    start();
                } else if (mp.isPlaying() && coverView != null) {
                    coverView.setVisibility(View.GONE);
                }
            }
        });
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.VISIBLE);
        }
        player.prepareAsync();
    }

    public void start() {
        startRequested = true;
        if (player != null && prepared) {
            player.start();
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    public void pause() {
        startRequested = false;
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        startRequested = false;
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
    }
}
