// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMException: an IM error raised by
// the in-process IM replacement (AVIMClient, AVIMConversation here).
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {
    public static final int CLIENT_NOT_OPEN = 4101;
    public static final int CONVERSATION_NOT_FOUND = 4401;
    public static final int NOT_A_MEMBER = 4401 + 1;
    public static final int MESSAGE_NOT_FOUND = 4404;

    public AVIMException(int code, String message) {
        super(code, message);
    }
}
