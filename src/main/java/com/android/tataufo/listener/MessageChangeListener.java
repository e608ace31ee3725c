/*
 * An AppListener that is told of chat message changes, with a group flag.
 */
package com.android.tataufo.listener;

import com.android.telvara.model.MessageItem;

/**
 * 聊天消息变化的监听
 */
public interface MessageChangeListener extends AppListener {
	void onMessageChanged(Boolean isGroup, MessageItem message);
}
