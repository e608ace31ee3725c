package com.avoscloud.leanchatlib.controller;

import android.media.MediaPlayer;

import com.avoscloud.leanchatlib.utils.LogUtils;

/**
 * 全局唯一的语音播放器。同一时间只放一段语音，开始新的一段时先结束旧的一段（旧的结束回调会被调用）。
 */
public class AudioHelper {
    private static AudioHelper audioHelper;

    private MediaPlayer mediaPlayer;
    private String audioPath;
    private Runnable finishCallback;
    private boolean prepared;

    public static synchronized AudioHelper getInstance() {
        if (audioHelper == null) {
            audioHelper = new AudioHelper();
        }
        return audioHelper;
    }

    private AudioHelper() {
    }

    /**
     * 播放 path（本地路径或网络地址）。准备好后开始播放并调用 onPreparedListener，放完或出错时调用
     * finishCallback。同一段语音暂停后再次调用时从暂停处接着放。
     */
    public synchronized void playAudio(String path, Runnable finishCallback, final MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mediaPlayer != null && prepared && path != null && path.equals(audioPath) && !mediaPlayer.isPlaying()) {
            this.finishCallback = finishCallback;
            mediaPlayer.start();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
            return;
        }
        Runnable oldCallback = this.finishCallback;
        releasePlayer();
        if (oldCallback != null) {
            oldCallback.run();
        }
        this.audioPath = path;
        this.finishCallback = finishCallback;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    prepared = true;
                    mp.start();
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mediaPlayer) {
                        finish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == mediaPlayer) {
                        finish();
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.logException(e);
            finish();
        }
    }

    private synchronized void finish() {
        Runnable callback = finishCallback;
        releasePlayer();
        if (callback != null) {
            callback.run();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        audioPath = null;
        finishCallback = null;
    }

    /** 停止并释放，不调用结束回调（调用者自己复位界面） */
    public synchronized void stopPlayer() {
        releasePlayer();
    }

    public synchronized void pausePlayer() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized boolean isMediaPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public synchronized String getAudioPath() {
        return audioPath;
    }

    /** 当前播放到的毫秒数 */
    public synchronized int getPlayProgress() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
}
