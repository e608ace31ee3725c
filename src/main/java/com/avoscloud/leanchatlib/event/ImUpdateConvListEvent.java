package com.avoscloud.leanchatlib.event;

/** 通知会聊列表有更新 */
public class ImUpdateConvListEvent {
}
