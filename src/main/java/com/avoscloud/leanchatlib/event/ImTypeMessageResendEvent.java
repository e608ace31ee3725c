/*
 * Holds a message and an Android Context as two public fields.
 */
package com.avoscloud.leanchatlib.event;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class ImTypeMessageResendEvent {
    public Context context;
    public AVIMMessage message;

}
