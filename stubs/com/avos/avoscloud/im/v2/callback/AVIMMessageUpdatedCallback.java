// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.callback.AVIMMessageUpdatedCallback:
// result of replacing a stored message.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMMessage;

public abstract class AVIMMessageUpdatedCallback {
    public abstract void done(AVIMMessage message, AVException e);
}
