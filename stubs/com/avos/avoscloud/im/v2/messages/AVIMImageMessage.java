// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMImageMessage: an image
// file message (type -2), with the picture's size read from the local file.
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMImageMessage extends AVIMFileMessage {
    private int width;
    private int height;

    public AVIMImageMessage() {
    }

    public AVIMImageMessage(String localPath) throws IOException {
        this(new File(localPath));
    }

    public AVIMImageMessage(File file) throws IOException {
        super(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        width = options.outWidth;
        height = options.outHeight;
    }

    public AVIMImageMessage(AVFile file) {
        super(file);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getMessageType() {
        return AVIMReservedMessageType.ImageMessageType.getType();
    }
}
