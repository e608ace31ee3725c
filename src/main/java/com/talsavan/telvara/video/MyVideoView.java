/*
 * Keeps a prepared flag beside a plain VideoView. A listener installed once in init sets the flag
 * and forwards to the caller's listener, and setVideoPath and releasePlayer clear it. isPrepared
 * therefore tells whether the current source has finished preparing.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 多段视频预览用的 VideoView：记录当前视频是否已准备好，换视频时重新准备。
 */
public class MyVideoView extends VideoView {
    private boolean prepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public MyVideoView(Context context) {
        super(context);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Installed through super only once. The overridden setter below only stores the caller's
        // listener, so later calls cannot replace this one and the flag keeps updating.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // Cleared before the new source is opened, so isPrepared stays false until this path's
        // onPrepared arrives.
        prepared = false;
        super.setVideoPath(path);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void startPlay() {
        start();
    }

    public void pausePlay() {
        if (isPlaying()) {
            pause();
        }
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    public void releasePlayer() {
        prepared = false;
        stopPlayback();
    }
}
