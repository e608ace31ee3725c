/*
 * Carries a conversation id that its single constructor sets.
 */
package com.avoscloud.leanchatlib.event;

public class DeleteConvEvent {

    public String convId;

    public DeleteConvEvent(String convId) {
        this.convId = convId;
    }
}
