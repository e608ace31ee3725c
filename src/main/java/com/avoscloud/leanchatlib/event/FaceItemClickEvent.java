/*
 * Pairs an image message with a long-click flag that defaults to false.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;

public class FaceItemClickEvent {
    public AVIMImageMessage message;
    public boolean isLongClick = false;
}
