// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMAudioMessage: a voice
// file message (type -3) with its length in seconds.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMAudioMessage extends TimedFileMessage {
    public AVIMAudioMessage() {
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(localPath);
    }

    public AVIMAudioMessage(File file) throws IOException {
        super(file);
    }

    @Override
    public int getMessageType() {
        return AVIMReservedMessageType.AudioMessageType.getType();
    }
}
