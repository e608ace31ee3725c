/*
 * Holds a message and a View as two public fields.
 */
package com.avoscloud.leanchatlib.event;

import android.view.View;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 点击了图片/视频
 */
public class ImageAndVideoItemClickEvent {
    public AVIMMessage message;
    public View view;
}
