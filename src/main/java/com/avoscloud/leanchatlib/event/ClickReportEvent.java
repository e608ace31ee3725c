/*
 * Holds one public message field and nothing else.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 点击消息进行举报
 */
public class ClickReportEvent {
    public AVIMMessage message;
}
