/*
 * Carries one message, supplied through the constructor and exposed as a public field.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class UpdateMsgEvent {

    public AVIMMessage updatedMsg;

    public UpdateMsgEvent(AVIMMessage updatedMsg) {
        this.updatedMsg = updatedMsg;
    }
}
