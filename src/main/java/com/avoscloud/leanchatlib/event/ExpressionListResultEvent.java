/*
 * One page of emojis; a null or empty list makes ExpressionAdapter stop paging.
 */
package com.avoscloud.leanchatlib.event;

import com.telvara.tatalib.model.ChatEmoji;

import java.util.List;

public class ExpressionListResultEvent {
    public List<ChatEmoji> chatEmojiList;
}
