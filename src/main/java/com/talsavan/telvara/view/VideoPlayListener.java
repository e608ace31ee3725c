/*
 * Overrides the start and pause callbacks with empty bodies, so onStateChanged is reached only
 * through stop or completion.
 */
package com.talsavan.telvara.view;

/**
 * 只关心一条视频播放结束的回调（onCompletion），开始、暂停不再通知 onStateChanged。
 */
public class VideoPlayListener extends VideoStateListener {

    @Override
    public void onPlayStart(int duration) {
    }

    @Override
    public void onPaused() {
    }
}
