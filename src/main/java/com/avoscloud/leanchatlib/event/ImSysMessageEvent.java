/*
 * Holds a message and a conversation as two public fields with no constructor logic.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 用来处理收到系统消息
 */
public class ImSysMessageEvent {
    public AVIMMessage message;
    public AVIMConversation conversation;
}
