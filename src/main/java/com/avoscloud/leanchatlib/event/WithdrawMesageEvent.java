/*
 * Holds one message that the constructor sets; it is readable only through getMessage because the
 * field is private.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 撤回消息
 */
public class WithdrawMesageEvent {

    private AVIMMessage message;

    public WithdrawMesageEvent(AVIMMessage message) {
        this.message = message;
    }

    public AVIMMessage getMessage() {
        return message;
    }
}
