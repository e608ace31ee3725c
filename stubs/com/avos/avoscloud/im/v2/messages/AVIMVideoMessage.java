// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMVideoMessage: a video
// file message (type -4) with its length in seconds.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMVideoMessage extends TimedFileMessage {
    public AVIMVideoMessage() {
    }

    public AVIMVideoMessage(String localPath) throws IOException {
        super(localPath);
    }

    public AVIMVideoMessage(File file) throws IOException {
        super(file);
    }

    @Override
    public int getMessageType() {
        return AVIMReservedMessageType.VideoMessageType.getType();
    }
}
