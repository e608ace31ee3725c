/*
 * The default callbacks chain into one another: onVideoClick forwards to onVideoClicked, onStopped
 * goes to onCompletion, and start, pause and completion each end in onStateChanged. A subclass
 * that overrides one link without calling super decides whether the later ones still fire.
 */
package com.talsavan.telvara.view;

/**
 * TataVideoView 的播放状态回调，各方法默认空实现，使用处只覆盖关心的回调。
 */
public class VideoStateListener {

    /**
     * 点击了视频画面
     */
    public void onVideoClick() {
        onVideoClicked();
    }

    /**
     * 点击视频画面（同 onVideoClick，由它转调）
     */
    public void onVideoClicked() {
    }

    /**
     * 开始播放，duration 为视频时长（毫秒）
     */
    public void onPlayStart(int duration) {
        onStateChanged();
    }

    public void onPaused() {
        onStateChanged();
    }

    /**
     * 播放停止（封面和播放按钮已经显示，进度已到结尾），视为播放完成
     */
    public void onStopped() {
        onCompletion();
    }

    /**
     * 距离结尾不到 3 秒
     */
    public void onNearEnd() {
    }

    /**
     * 播放完成
     */
    public void onCompletion() {
        onStateChanged();
    }

    /**
     * 开始、暂停、停止、完成时都会调用
     */
    public void onStateChanged() {
    }

    /**
     * 关闭了视频
     */
    public void onClose() {
    }

    /**
     * 从全屏缩回
     */
    public void onShrink() {
    }
}
